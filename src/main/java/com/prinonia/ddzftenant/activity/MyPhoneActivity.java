/*
 * Lets a signed-in user rebind their account to a new mobile number in two server round trips:
 * first request an SMS captcha for the typed number, then submit that captcha. Text watchers
 * control the buttons: an 11-character phone enables the captcha button, and a 4-character code
 * enables confirm. A Handler runs a 59-second resend countdown on the captcha button, and it
 * shares the time field with the phone watcher and the send callback, both of which can reset it.
 * The number used for the send is kept in phoneNum and reused by the bind call. On success, stored
 * session keys are cleared, the login screen is opened, and the new number is saved and returned
 * as the activity result.
 */
package com.prinonia.ddzftenant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.IsSuccess;
import com.prinonia.ddzftenant.utils.JudgeAnythings;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class MyPhoneActivity extends BaseActivity implements View.OnClickListener{

    private Button  btn_return;
    private Button  btn_getCaptcha;
    private Button  btn_sure;
    
    private EditText et_phone;
    private EditText et_password;
    
    private TextView  tv_myPhone;
    
    /**
     * Seconds left on the resend countdown. It is shown on the button at click time, drops by one
     * per tick, and is set back to 59 whenever the countdown ends or is cancelled.
     */
    private int time =59;
    private static final int WHAT = 1;
    private static final int TIME = 1000;
    private String phoneNum;
    
    /**
     * Each WHAT message is one countdown tick: it decrements time, relabels the button and queues
     * the next tick TIME (1000 ms) later. Starting from 59, the 59th tick brings time to 0, so the
     * button is re-enabled and the tick just queued is removed, ending the loop about 59 seconds
     * after the click.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT:
                time = time - 1;
                btn_getCaptcha.setText(time + "秒后重发");
                handler.sendEmptyMessageDelayed(WHAT, TIME);
                if (time <= 0) {
                    time = 59;
                    btn_getCaptcha.setEnabled(true);
                    btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_s);
                    btn_getCaptcha.setText("获取验证码");
                    btn_getCaptcha.setTextColor(Color.parseColor("#ffffff"));
                    // Cancels the tick queued a few lines above; without it the next tick would
                    // take time from 59 to 58 and the label would start counting down again.
                    handler.removeMessages(WHAT);
                }
                break;
            default:
                break;
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_phone);
        findViews();
        listener();
    }
    

    private void listener() {
        btn_return.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_getCaptcha.setOnClickListener(this);
        
        // Shows the number stored under USER_MOBILE, which down() rewrites after a successful
        // rebind.
        tv_myPhone.setText(PreferenceUtils.getInstance(this).getStringParam("USER_MOBILE"));
        
        //输入的电话号码
        et_phone.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching exactly 11 characters cancels any running countdown and re-enables the
                // captcha button, so a new number can be sent at once. Any other length, shorter
                // or longer, disables it.
                if (s.length()==11) {
                    time =59;
                    MyPhoneActivity.this.handler.removeMessages(WHAT);
                    btn_getCaptcha.setText("获取验证码");
                    btn_getCaptcha.setEnabled(true);
                    btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_s);
                    btn_getCaptcha.setTextColor(Color.parseColor("#ffffff"));
                    btn_getCaptcha.setEnabled(true);
                }else{
                    btn_getCaptcha.setEnabled(false);
                    btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_d);
                    btn_getCaptcha.setEnabled(false);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        
        et_password.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled only at exactly 4 characters; this is the only check on the
                // captcha's length.
                if (s.length()==4) {
                    btn_sure.setEnabled(true);
                    btn_sure.setTextColor(Color.parseColor("#ffffff"));
                    btn_sure.setBackgroundResource(R.drawable.btn_liang);
                }else{
                    btn_sure.setEnabled(false);
                    btn_sure.setBackgroundResource(R.drawable.btn_an);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    
    private void findViews() {
        btn_return = (Button) findViewById(R.id.myPhone_titleBar_return);
        btn_sure = (Button) findViewById(R.id.my_phone_btn);
        btn_getCaptcha = (Button) findViewById(R.id.myPhone_relative_password_get_ma);
        et_phone  = (EditText) findViewById(R.id.myPhone_relative_edittext);
        et_password  = (EditText) findViewById(R.id.myPhone_relative_password_edittext);
        tv_myPhone = (TextView) findViewById(R.id.tv_nowPhone);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.myPhone_titleBar_return:
            finish();
            break;
            
        //验证码
        case R.id.myPhone_relative_password_get_ma://验证码
            // The trimmed number must pass JudgeAnythings.checkPhone before anything is sent. On
            // success the button is disabled and the first tick is queued, so the countdown starts
            // before the server replies.
            boolean flag = JudgeAnythings.checkPhone(et_phone.getText().toString().trim());
            if (flag) {
                btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_d);
                btn_getCaptcha.setText(time + "秒后重发");
                btn_getCaptcha.setTextColor(Color.parseColor("#ffffff"));
                handler.sendEmptyMessageDelayed(WHAT, TIME);
                btn_getCaptcha.setEnabled(false);
                
                //发送验证码到手机
                sendMobileCaptcha();
            } else {
                Toast.makeText(MyPhoneActivity.this, "请输入正确的手机号码！！", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.my_phone_btn:
            String phoneCapcha = et_password.getText().toString();
            // Only an empty entry or the literal text "null" is rejected here; the button is
            // already disabled unless the watcher saw 4 characters.
            if (phoneCapcha == null ||phoneCapcha.equals("null")||phoneCapcha.equals("")) {
                Toast.makeText(MyPhoneActivity.this, "请输入验证码！！", Toast.LENGTH_SHORT).show();
            } else {
                down();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 发送验证码到手机
     */
    private void sendMobileCaptcha(){
        // phoneNum is assigned only here, so it holds the number the captcha was sent to. down()
        // binds this value even if the field has been edited since.
        phoneNum = et_phone.getText().toString();
        Map<String, String> param = new HashMap<String, String>();
        param.put("account", phoneNum);
        param.put("accountType", "MOBILE");
        param.put("captchaType", "BINDINGMOBILE");
        // Asks the server to send a captcha of type BINDINGMOBILE to the typed number as a MOBILE
        // account.
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/captcha/sendCaptcha", new OkHttpClientManager.ResultCallback<IsSuccess>() {

            @Override
            public void onError(Request request, Exception e) {
                // A transport failure only shows a toast; the countdown keeps running, so the
                // button stays locked until it ends.
                Toast.makeText(MyPhoneActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(IsSuccess response) {
                // Success needs the flag plus a clientError that is null, empty or the text
                // "null". Anything else is a refusal: its message is shown and the countdown is
                // cancelled so the user can retry at once.
                if (response.isSuccess()&&(response.getClientError()==null||response.getClientError().equals("null")||response.getClientError().equals(""))) {
                    Toast.makeText(MyPhoneActivity.this, "已发送验证码至手机，请注意查收！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyPhoneActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
                    time =59;
                    MyPhoneActivity.this.handler.removeMessages(WHAT);
                    btn_getCaptcha.setText("获取验证码");
                    btn_getCaptcha.setEnabled(true);
                    btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_s);
                    btn_getCaptcha.setTextColor(Color.parseColor("#ffffff"));
                    btn_getCaptcha.setEnabled(true);
                }
            }
        },param);
    }
    
    /**
     * 修改手机
     */
    private void down() {
        // The captcha is read fresh from the field, while phoneNum stays null if no captcha was
        // requested in this activity instance.
        String phoneCapcha = et_password.getText().toString();
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", phoneNum);
        param.put("captcha", phoneCapcha);
        
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/member/bindingMobile", new OkHttpClientManager.ResultCallback<IsSuccess>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyPhoneActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(IsSuccess response) {
                // Unlike the send callback, only a null clientError counts as success here; an
                // empty string goes to the else branch and shows an empty toast.
                if (response.isSuccess()&&response.getClientError()==null) {
                    Toast.makeText(MyPhoneActivity.this, "修改成功！！", Toast.LENGTH_SHORT).show();
                    // Order matters: removeShuJu deletes USER_MOBILE along with the other session
                    // keys, and the save that follows puts back just the new number.
                    removeShuJu();
                    //更新手机：服务器绑定的是获取验证码时的号码
                    PreferenceUtils.getInstance(MyPhoneActivity.this).saveParam("USER_MOBILE", phoneNum);
                    //回传数据
                    Intent intent = new Intent();
                    intent.putExtra("phone", phoneNum);
                    // The result carries the new number under "phone" for an activity that started
                    // this one for a result.
                    setResult(RESULT_OK, intent);
                    MyPhoneActivity.this.killAll(); //退出登录（removeShuJu 已打开登录界面）
                } else {
                    Toast.makeText(MyPhoneActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
                }
            }
            
        },param);
    }
    
    /**
     * 退出登录清除数据
     */
    private void removeShuJu() {
        // Removes the profile and token keys plus the USER_HX* keys one at a time; the two log
        // lines after the removals print what remains for USER_NAME and USER_MOBILE.
        PreferenceUtils.getInstance(this).removeKey("USER_MOBILE");
        PreferenceUtils.getInstance(this).removeKey("USER_NAME");
        PreferenceUtils.getInstance(this).removeKey("USER_GENDER");
        PreferenceUtils.getInstance(this).removeKey("USER_PORTRAIT");
        PreferenceUtils.getInstance(this).removeKey("USER_COMPANY");
        PreferenceUtils.getInstance(this).removeKey("USER_INTRO");
        PreferenceUtils.getInstance(this).removeKey("USER_TOKEN");
        PreferenceUtils.getInstance(this).removeKey("USER_EMAIL");
        PreferenceUtils.getInstance(this).removeKey("USER_HXUSERNAME");
        PreferenceUtils.getInstance(this).removeKey("USER_HXUSERPASSWORD");
        PreferenceUtils.getInstance(this).removeKey("USER_HXACCESSTOKEN");
        PreferenceUtils.getInstance(this).removeKey("USER_AGENT");
        PreferenceUtils.getInstance(this).removeKey("ISMEMBERAGENT");
        
        Log.i("aa", "名字："+PreferenceUtils.getInstance(this).getStringParam("USER_NAME"));
        Log.i("aa", "手机："+PreferenceUtils.getInstance(this).getStringParam("USER_MOBILE"));
        
        //退出登录跳转到登录界面
        startActivity(new Intent(this, LogininterfaceActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so the handler stops relabelling the button once the screen is
        // destroyed.
        handler.removeMessages(WHAT);
    }
    
}
