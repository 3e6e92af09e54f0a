/*
 * Shows the tenant's "my" page, where contact details and the avatar come from stored preferences
 * and rows open the personal info, enterprise and about screens. findViews must run before
 * listener and showMessage, because both dereference the view fields it fills. Name and avatar are
 * reloaded in onResume, so edits made in TenantMessageActivity show on return. Cache clearing runs
 * on a background thread and reports back through the handler. Logout posts to the server and, on
 * success, clears the stored token and portrait and opens the login screen; one lazily created
 * progress dialog is shared by both operations.
 */
package com.prinonia.ddzftenant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.IsSuccess;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.ui.ConfirmDialog;
import com.prinonia.ddzftenant.ui.CustomProgressDialog;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.DataCleanManager;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

// 我的
public class AboutMyActivity extends BaseActivity implements View.OnClickListener {

    private String memberPortrait;

    /**
     * Request code passed with both routes into TenantMessageActivity.
     */
    private static final int CODE= 1;

    /**
     * These four values are read from preferences once, when the activity object is constructed,
     * so values saved later are not seen by this instance.
     */
    public String accessKeyId = PreferenceUtils.getInstance(this).getStringParam("ALIYUN_ACCESSKEYID");
    public String accessKeySecret = PreferenceUtils.getInstance(this).getStringParam("ALIYUN_ACCESSKEYSECRET");
    public String securityToken = PreferenceUtils.getInstance(this).getStringParam("ALIYUN_SECURITYTOKEN");
    public String expiration = PreferenceUtils.getInstance(this).getStringParam("ALIYUN_EXPIRATION");

    // 控件
    private RelativeLayout myMessage;
    private RelativeLayout myEnterprise;
    private RelativeLayout mySystem;
    private RelativeLayout myAbout;

    private TextView tv_email;

    private ImageView iv_return;
    private Button btn_quit;
    private CircleImageView iv_userIcon;


    private TextView tv_userName;
    private TextView tv_userMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_my);
        findViews();
        // Set to 1 on each creation; a successful logout in quite resets NUM_CODE_AGENT to 0.
        PreferenceUtils.getInstance(this).saveParam("NUM_CODE_AGENT", 1);
        listener();
        showMessage();
    }

    /**
     * 清理缓存和退出登录时显示的进度框
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Creates the dialog only when none exists, so the message is set once per dialog. Because
     * stopProgressDialog nulls the field, the next call builds a fresh one. The text set here is
     * also what the logout request shows.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在清理...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示信息
     */
    private void showMessage() {
        // Mobile and email are filled only once per creation, unlike the name and avatar, which
        // onResume refreshes.
        String  mobile =PreferenceUtils.getInstance(this).getStringParam("USER_MOBILE");
        PreferenceUtils.getInstance(this).getBooleanParam("USER_COMPANY");
        memberPortrait = PreferenceUtils.getInstance(AboutMyActivity.this).getStringParam("USER_PORTRAIT");
        String emailNum = PreferenceUtils.getInstance(this).getStringParam("USER_EMAIL");
        tv_userMobile.setText(mobile);
        tv_email.setText(emailNum);
    }

    // 监听
    private void listener() {
        myMessage.setOnClickListener(this);
        myEnterprise.setOnClickListener(this);
        mySystem.setOnClickListener(this);
        myAbout.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
        iv_userIcon.setOnClickListener(this);
    }

    private void findViews() {
        myMessage = (RelativeLayout) findViewById(R.id.my_message_relative);
        myEnterprise = (RelativeLayout) findViewById(R.id.my_enterprise_relative);
        mySystem = (RelativeLayout) findViewById(R.id.my_system_relative);
        myAbout = (RelativeLayout) findViewById(R.id.my_about_relative);
        tv_email = (TextView) findViewById(R.id.myEmailNum);
        iv_return = (ImageView) findViewById(R.id.my_fragment_finish);
        btn_quit = (Button) findViewById(R.id.my_fragment_btn_finish);
        iv_userIcon = (CircleImageView) findViewById(R.id.my_fragment_imageview);
        tv_userName = (TextView) findViewById(R.id.my_fragment_username);
        tv_userMobile = (TextView) findViewById(R.id.my_fragment_userphone);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the personal info row launch the same screen with the same extra and
            // request code.
            case R.id.my_fragment_imageview:
                // 点击头像进入个人信息
                Intent intent2=new Intent(this,TenantMessageActivity.class);
                intent2.putExtra("isWhoInter",false);
                startActivityForResult(intent2, CODE);
                break;

            case R.id.my_message_relative:
                // 个人信息
                Intent intent1=new Intent(this,TenantMessageActivity.class);
                intent1.putExtra("isWhoInter",false);
                startActivityForResult(intent1, CODE);
                break;

            case R.id.my_fragment_finish:
               // 返回
                Intent intent3=new Intent();
                setResult(RESULT_OK, intent3);
                finish();
                break;

            case R.id.my_enterprise_relative:
                // 企业信息
                Intent intentEnterprise = new Intent(this, MyEnterpriseActivity.class);
                startActivity(intentEnterprise);
                break;

            case R.id.my_system_relative:
                // 清理缓存
                relativespace();
                break;
            case R.id.my_about_relative:
                // 关于房多多
                Intent intentAbout = new Intent(this, AgentAboutFangddActivity.class);
                startActivity(intentAbout);

                break;

            case R.id.my_fragment_btn_finish:
                // Logout asks for confirmation first. quite runs only from the confirm button, and
                // the dialog is dismissed once the request has been started, not when it
                // completes.
                final ConfirmDialog confirmDialog = new ConfirmDialog(this, R.style.loading_dialog);
                confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        quite();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setTitle("退出提示");
                confirmDialog.setPromptMessage("确定要退出登录吗");
                confirmDialog.showConfirmAndCancelDialog();

                break;
        }

    }

    // 清理缓存
    private void relativespace() {
        // The dialog is shown on the calling UI thread before the worker starts, so it stays
        // visible throughout the fixed delay.
        startProgressDialog();
        new Thread(){
            public void run(){
                // 延时后再清理，让进度框显示一会儿
                try {
                    Thread.sleep(1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Clearing and the success message share one try block. If either cache call
                    // throws, the exception is only printed and no message reaches the handler, so
                    // the dialog stays up and no toast appears.
                    DataCleanManager.getTotalCacheSize(AboutMyActivity.this);
                    DataCleanManager.clearAllCache(AboutMyActivity.this);
                    // Dialogs and toasts must be touched from the UI thread, so the worker only
                    // posts message code 1 and the handler does the rest.
                    Message msg=Message.obtain();
                    msg.what=1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so handleMessage runs on the main looper. Only code 1 is acted on.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    stopProgressDialog();
                    Toast.makeText(AboutMyActivity.this, "清理成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets RESULT_OK on every destruction, matching the result the back arrow sets.
        Intent intent=new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 名字
        String name1 =PreferenceUtils.getInstance(this).getStringParam("USER_NAME");
        tv_userName.setText(name1);
        // 头像
        String memberPortraits = PreferenceUtils.getInstance(AboutMyActivity.this).getStringParam("USER_PORTRAIT");
        // Skips a missing portrait, the literal text "null" and the empty string. Any other value
        // is treated as a relative path appended to the media host, so "p/1.jpg" becomes the host
        // prefix followed by "p/1.jpg".
        if(memberPortraits!=null && !memberPortraits.equals("null") && !memberPortraits.equals("")){
            try{
                String img_path_true="http://media.example/"+memberPortraits;
                BitmapToolUtils.setNormalBitmap(img_path_true, iv_userIcon);
            }catch(Exception e)
            {
                // Any exception while starting the image load is shown as a network delay toast
                // rather than rethrown.
                Toast.makeText(AboutMyActivity.this,"网络延迟！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 退出
    private void quite() {
        startProgressDialog();
        // Logout is posted without parameters. A transport error only closes the progress dialog
        // and shows no message to the user.
        String url = "https://203.0.113.10:32981/ddzf-renter/member/logout";
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<IsSuccess>() {
                @Override
                public void onError(Request request, Exception e) {
                    stopProgressDialog();
                }

                @Override
                public void onResponse(IsSuccess response) {

                    // Success needs both the success flag and no client error. The token and
                    // portrait are removed and NUM_CODE_AGENT is set to 0; then the login screen
                    // is started in a new task before killAll is called.
                    if(response.isSuccess() && response.getClientError() == null){
                        PreferenceUtils.getInstance(AboutMyActivity.this).removeKey("USER_TOKEN");
                        PreferenceUtils.getInstance(AboutMyActivity.this).removeKey("USER_PORTRAIT");
                        PreferenceUtils.getInstance(AboutMyActivity.this).saveParam("NUM_CODE_AGENT", 0);
                        Toast.makeText(AboutMyActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AboutMyActivity.this, LogininterfaceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        killAll();
                    }else {
                        // An expired token gets its own dialog that offers only confirm. This
                        // branch stops the progress dialog and returns early, so the generic toast
                        // below is skipped. Confirming removes only the token, whereas a normal
                        // logout also removes the portrait and resets NUM_CODE_AGENT.
                        if("token is invalid!".equals(response.getClientError())) {
                            final ConfirmDialog confirmDialog = new ConfirmDialog(AboutMyActivity.this, R.style.loading_dialog);
                            confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void confirm() {
                                    confirmDialog.dismiss();
                                    PreferenceUtils.getInstance(AboutMyActivity.this).removeKey("USER_TOKEN");
                                    Intent intent1 = new Intent(AboutMyActivity.this, LogininterfaceActivity.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent1);
                                    killAll();
                                }
                            });

                            confirmDialog.setPromptMessage("您的权限已过期，请重新登录！！");
                            confirmDialog.showConfirmDialog();
                            stopProgressDialog();
                            return;
                        }
                        // Any other failure shows the server's client error text as a toast.
                        Toast.makeText(AboutMyActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
                    }
                    // Reached on the success path and the generic failure path; the expired-token
                    // branch has already closed the dialog.
                    stopProgressDialog();

                }
            });
    }


}
