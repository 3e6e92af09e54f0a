/*
 * One chat-list entry made of three Strings with plain accessors; unlike BaseHttpBean it does not
 * implement Serializable.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 获取当前用户的消息列表所封装字段
 */
public class ChatListDetailResponseDto {
	private String chatUserName;
	private String memberPortrait;
	private String memberName;

	public String getChatUserName() {
		return chatUserName;
	}

	public void setChatUserName(String chatUserName) {
		this.chatUserName = chatUserName;
	}

	public String getMemberPortrait() {
		return memberPortrait;
	}

	public void setMemberPortrait(String memberPortrait) {
		this.memberPortrait = memberPortrait;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * Prints the three fields in declaration order; a null field shows as the text null rather
	 * than failing.
	 */
	@Override
	public String toString() {
		return "ChatListDetailResponseDto [chatUserName=" + chatUserName + ", memberPortrait=" + memberPortrait + ", memberName=" + memberName + "]";
	}

}
