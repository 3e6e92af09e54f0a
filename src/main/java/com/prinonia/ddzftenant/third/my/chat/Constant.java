/*
 * Shared string keys for the chat layer: reserved username values that mark group, robot,
 * new-friend and chat-room entries in list results, plus message attribute names for the message
 * type and for voice or video calls.
 */
package com.prinonia.ddzftenant.third.my.chat;

public class Constant {

    public static final String ACCOUNT_REMOVED = "account_removed";

    /** 群组返回的username字段的值*/
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROBOT = "item_robots";
    /** 申请与通知返回的username字段的值*/
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /** 聊天室返回的username字段的值*/
    public static final String CHAT_ROOM = "item_chatroom";

    /** 消息attribute里，暂时消息类型值*/
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";


    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
