// Stand-in for Easemob's EMConversation: the messages with one user, as kept on this device by EMChatManager.
package com.easemob.chat;

import java.util.List;

public class EMConversation {

    private final EMChatManager manager;
    private final String username;

    EMConversation(EMChatManager manager, String username) {
        this.manager = manager;
        this.username = username;
    }

    /** The messages with this user, oldest first, as stored now. */
    public List<EMMessage> getAllMessages() {
        return manager.load(username);
    }
}
