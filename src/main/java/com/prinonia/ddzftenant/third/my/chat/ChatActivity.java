/*
 * Chat screen for one conversation. onCreate reads the peer's userId and memberName from the
 * Intent and its own chat name from preferences, then lists the text of every stored message in
 * that conversation from EMChatManager. send passes the input to EMChatManager.sendMessage,
 * appends the returned message's text, scrolls to it and clears the input. back just finishes.
 */
package com.prinonia.ddzftenant.third.my.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：与 userId 的会话，对方名字 memberName
 */
public class ChatActivity extends Activity {

    @ViewInject(R.id.chat_name) private TextView tv_name;     //对方名字
    @ViewInject(R.id.chat_list) private ListView lv_chat;     //消息列表
    @ViewInject(R.id.chat_input) private EditText et_input;   //输入框
    private String userId;      //对方的聊天账号
    private String myChatName;  //自己的聊天账号
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Fills the @ViewInject fields and binds the @OnClick methods, so it must follow
        // setContentView and come before any field use.
        ViewUtils.inject(this);

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        tv_name.setText(intent.getStringExtra("memberName"));
        myChatName = PreferenceUtils.getInstance(this).getStringParam("USER_HXUSERNAME");

        //显示已有的消息
        List<String> texts = new ArrayList<String>();
        // Only each message's text is listed, with no sender, so own and peer messages look the
        // same.
        for (EMMessage message : EMChatManager.getInstance(this).getConversation(userId).getAllMessages()) {
            texts.add(message.getText());
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
        lv_chat.setAdapter(adapter);
        // Scrolls to the newest message; an empty list is skipped because there is no row to
        // select.
        if (adapter.getCount() > 0) {
            lv_chat.setSelection(adapter.getCount() - 1);
        }
    }

    /* 发送 */
    @OnClick(R.id.chat_send)
    private void send(View view) {
        String text = et_input.getText().toString();
        EMMessage message = EMChatManager.getInstance(this).sendMessage(myChatName, userId, text);
        // ArrayAdapter.add also updates its list and refreshes the view, so no extra notify is
        // needed.
        adapter.add(message.getText());
        lv_chat.setSelection(adapter.getCount() - 1);
        // Cleared after sending so the next message starts empty.
        et_input.setText("");
    }

    /* 返回 */
    @OnClick(R.id.chat_back)
    private void back(View view) {
        finish();
    }
}
