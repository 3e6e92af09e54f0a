/*
 * Lets the user bind an email address in two steps. The get-code button checks the typed address
 * with JudgeAnythings.isEmail and, if it passes, posts a captcha request; a successful reply hides
 * the second panel and shows the third so the code can be entered. The confirm button then posts
 * the address together with the typed code. On success it saves the address under USER_EMAIL in
 * preferences, returns RESULT_OK and closes. The address passes between the two steps through
 * emailNum, which only sendEmailCaptcha sets, so the captcha request has to run first.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.IsSuccess;
import com.prinonia.ddzftenant.utils.JudgeAnythings;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/*
* 绑定邮箱页面
* */
public class MyEnterpriseActivity extends Activity implements View.OnClickListener {


    private Button btn_return;

    private Button btnGet_code;
    private Button btnSure;
    private RelativeLayout rl_second;
    private RelativeLayout rl_third;
    private EditText etEnter_code;
    private EditText etEnter_mailbox;
    private Button btnChange_mailbox;
    private RelativeLayout rl_first;
    /**
     * Address captured when the captcha is requested. bindingEmail sends this value rather than
     * the field's current text, so editing the field after the code was sent does not change which
     * address is bound.
     */
    private String emailNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because findViewById searches the content view.
        setContentView(R.layout.activity_my_enterprise);
        findViews();
        listener();
    }

    private void listener() {
        // Only these three views use this activity as their listener; onClick tells them apart by
        // view id.
        btnGet_code.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btn_return.setOnClickListener(this);
    }

    private void findViews() {
        etEnter_mailbox = (EditText) findViewById(R.id.myEnterprise_relative_edittext_yan);
        etEnter_code = (EditText) findViewById(R.id.myEnterprise_relative_edittext_enter);
        btnGet_code = (Button) findViewById(R.id.myEnterprise_btn_get);
        btnSure = (Button) findViewById(R.id.myEnterprise_btn_sure);
        rl_second = (RelativeLayout) findViewById(R.id.myEnterprise_second);
        rl_third = (RelativeLayout) findViewById(R.id.myEnterprise_third);
        btn_return = (Button) findViewById(R.id.myEnterprise_titleBar_return);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myEnterprise_titleBar_return:
                finish();
                break;
            case R.id.myEnterprise_btn_get:
                // The trim applies to the check only; sendEmailCaptcha reads the field again
                // without trimming.
                boolean isEmail = JudgeAnythings.isEmail(etEnter_mailbox.getText().toString().trim());
                if (isEmail) {
                    sendEmailCaptcha();
                } else {
                    Toast.makeText(MyEnterpriseActivity.this, "请输入正确的邮箱号码", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.myEnterprise_btn_sure:
                bindingEmail();
                break;
            default:
                break;
        }
    }

    private void bindingEmail() {
        // The code is sent exactly as typed, without trimming.
        String emailCaptcha = etEnter_code.getText().toString();
        Map<String, String> param = new HashMap<String, String>();
        param.put("email", emailNum);
        param.put("captcha", emailCaptcha);
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/member/bindingEmail", new OkHttpClientManager.ResultCallback<IsSuccess>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyEnterpriseActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(IsSuccess response) {
                // Success needs the success flag plus a client error that is null, the literal
                // text "null", or empty. Any other error text counts as failure and is shown to
                // the user unchanged.
                if (response.isSuccess() && (response.getClientError() == null || response.getClientError().equals("null") || response.getClientError().equals(""))) {
                    Toast.makeText(MyEnterpriseActivity.this, "更改成功！！", Toast.LENGTH_SHORT).show();
                    // The address is stored only after the server confirms. The result intent
                    // carries no extras, so the new address is available to others only through
                    // this preference.
                    PreferenceUtils.getInstance(MyEnterpriseActivity.this).saveParam("USER_EMAIL", emailNum);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(MyEnterpriseActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
                }
            }
        }, param);
    }

    private void sendEmailCaptcha() {
        emailNum = etEnter_mailbox.getText().toString();
        Map<String, String> param = new HashMap<String, String>();
        // The account, its type and the captcha purpose are sent as form fields; the reply is
        // checked the same way as in bindingEmail.
        param.put("account", emailNum);
        param.put("accountType", "EMAIL");
        param.put("captchaType", "BINDINGEMAIL");
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/captcha/sendCaptcha", new OkHttpClientManager.ResultCallback<IsSuccess>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyEnterpriseActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(IsSuccess response) {
                if (response.isSuccess() && (response.getClientError() == null || response.getClientError().equals("null") || response.getClientError().equals(""))) {
                    Toast.makeText(MyEnterpriseActivity.this, "已发送验证码至邮箱，请注意查收！", Toast.LENGTH_SHORT).show();
                    // The code-entry panel appears only after the server accepts the request. On
                    // failure the second panel stays visible so the address can be corrected and
                    // the request sent again.
                    rl_second.setVisibility(View.GONE);
                    rl_third.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MyEnterpriseActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
                }
            }
        }, param);
    }
}
