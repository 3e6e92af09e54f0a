// Stand-in for Easemob's EMChatManager, with no network: a text sent to a user is appended to the conversation
// with that user, kept in the app's SharedPreferences (file "easemob_chat", one JSON array per user) so it is still
// there for a later chat screen. Nothing arrives from the other side. Also names the SDK's incoming-call broadcast.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {

    private static final String PREFS_NAME = "easemob_chat";
    private static final String KEY_PREFIX = "conversation_";

    private final Context context;

    private EMChatManager(Context context) {
        this.context = context;
    }

    /** The state is all in the app's preferences, so any context of the app will do. */
    public static EMChatManager getInstance(Context context) {
        // Each call here gives a new manager, unlike the Easemob SDK's single shared one; only the
        // preferences file is shared between them.
        return new EMChatManager(context.getApplicationContext());
    }

    /** The broadcast sent for an incoming call: the app's package + ".action.INCOMING_CALL", extras "from" and "type". */
    public String getIncomingCallBroadcastAction() {
        return context.getPackageName() + ".action.INCOMING_CALL";
    }

    public EMConversation getConversation(String username) {
        return new EMConversation(this, username);
    }

    /** Sends text from one user to another: it is appended to the conversation with the receiver. */
    public EMMessage sendMessage(String from, String to, String text) {
        EMMessage message = new EMMessage(from, to, text);
        List<EMMessage> messages = load(to);
        messages.add(message);
        save(to, messages);
        return message;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    List<EMMessage> load(String username) {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        String stored = prefs().getString(KEY_PREFIX + username, null);
        if (stored == null) {
            return messages;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                messages.add(new EMMessage(o.optString("from", null), o.optString("to", null), o.optString("text", null)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("stored conversation with " + username + " is not readable", e);
        }
        return messages;
    }

    private void save(String username, List<EMMessage> messages) {
        JSONArray array = new JSONArray();
        try {
            for (EMMessage m : messages) {
                JSONObject o = new JSONObject();
                o.put("from", m.getFrom());
                o.put("to", m.getTo());
                o.put("text", m.getText());
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs().edit().putString(KEY_PREFIX + username, array.toString()).commit();
    }
}
