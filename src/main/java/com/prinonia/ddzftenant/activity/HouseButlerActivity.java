/*
 * Fetches the tenant's assigned housing butler from the server when the screen opens, shows the
 * butler's name, greeting and portrait, and opens a chat with that butler when tapped. onCreate
 * injects the views and then calls loadMessage once. Its async callback fills the three string
 * fields and the injected views. toChat later reads those fields, so a tap before the response
 * arrives sends empty strings. Chat is refused when the butler's chat user name equals the user's
 * own stored one.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.GetServiceInfo;
import com.prinonia.ddzftenant.third.my.chat.ChatActivity;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;

public class HouseButlerActivity extends Activity {

    @ViewInject(R.id.imageview_service) private ImageView userIcon;
    @ViewInject(R.id.butler_name) private TextView userName; //管家姓名
    @ViewInject(R.id.butler_info) private TextView userInfo;//管家
    /**
     * Starts as "" rather than null so that the equals call in toChat cannot throw before the
     * server response has filled it.
     */
    private String chatUserName="";
    private String name="";
    private String portrait="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_butler);
        // Must run before loadMessage, because the response callback writes into the injected
        // TextViews and ImageView.
        ViewUtils.inject(this);
        loadMessage();
    }

    //加载信息
    private void loadMessage(){
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/member/getServiceInf", new OkHttpClientManager.ResultCallback<GetServiceInfo>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(GetServiceInfo response) {
                // Both a non-null data object and the success flag are required; otherwise the
                // server's client error text is shown as a toast.
                if (response.getData() != null && response.isSuccess()) {
                    chatUserName=response.getData().getChatUserName();
                    name=response.getData().getName();
                    portrait=response.getData().getPortrait();

                    userName.setText("我是"+name);
                    userInfo.setText("我是离你最近的租房管家"+name+"，如果您有问题，可以随时联系我");
                    // The portrait is passed on as stored, and showIcon decides whether it can be
                    // loaded.
                    showIcon(portrait);
                } else {
                    Toast.makeText(HouseButlerActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //显示图片
    private void showIcon(String memberPortraits){
        // Skips null, the literal text "null" and "". Only then is the value treated as a relative
        // path and appended to the image host base address.
        if (memberPortraits!=null && !memberPortraits.equals("null") && !memberPortraits.equals("")){
            BitmapToolUtils.setNormalBitmap("http://oss.images.example/"+memberPortraits, userIcon);
        }
    }

    @OnClick(R.id.titleBar_imageview)
    private void returnButton(View view){
        finish();
    }

    @OnClick(R.id.chat)
    private void toChat(View view){
        String mineChatUserName= PreferenceUtils.getInstance(this).getStringParam("USER_HXUSERNAME");
        // If the profile has not loaded yet, chatUserName is "" and is compared with the stored
        // name as is.
        if (chatUserName.equals(mineChatUserName)){
            Toast.makeText(this, "不能与自己聊天!!", Toast.LENGTH_SHORT).show();
        }else {
            Intent intents=new Intent(this, ChatActivity.class);
            // ChatActivity receives the butler's chat id, display name and portrait path under
            // these extra keys.
            intents.putExtra("userId", chatUserName);
            intents.putExtra("memberName", name);
            intents.putExtra("memberportrait", portrait);
            startActivity(intents);
        }
    }
}
