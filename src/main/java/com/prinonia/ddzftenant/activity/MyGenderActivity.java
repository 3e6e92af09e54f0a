/*
 * Lets the user pick a gender and save it. onCreate reads the stored USER_GENDER boolean into flag
 * and shows the matching check icon. Tapping either row moves the icon and sets flag, and the save
 * button turns flag into a result extra, a new stored value and a server update before closing.
 * flag is the one piece of state shared by these steps: a row click writes it and save reads it.
 * The finish button closes without saving anything.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.IsSuccess;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class MyGenderActivity extends Activity implements View.OnClickListener{
    private Button tv_preservation;   // 保存
    private ImageView iv_man, iv_woman; // 选男，选女
    private Button tv_finish; //完成
    private RelativeLayout rl_man, rl_woman; //选择
    /**
     * Boxed Boolean loaded from preferences in onCreate. After a row click it is true for the
     * woman row and false for the man row.
     */
    private Boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gender);
        findViews();
        listener();

        flag = PreferenceUtils.getInstance(MyGenderActivity.this).getBooleanParam("USER_GENDER");
        // A stored true shows the man icon and false shows the woman icon.
        if(flag) {
            iv_woman.setVisibility(View.GONE);
            iv_man.setVisibility(View.VISIBLE);
        }else{
            iv_woman.setVisibility(View.VISIBLE);
            iv_man.setVisibility(View.GONE);
        }
    }

    private void listener() {
        tv_finish.setOnClickListener(this);
        tv_preservation.setOnClickListener(this);
        rl_man.setOnClickListener(this);
        rl_woman.setOnClickListener(this);
    }

    private void findViews() {
        tv_finish = (Button) findViewById(R.id.myGender_titleBar_text02);
        tv_preservation = (Button) findViewById(R.id.myGender_titleBar_text03);
        iv_man = (ImageView) findViewById(R.id.myGender_choose_isMan_iv);
        iv_woman = (ImageView) findViewById(R.id.myGender_choose_isWoMan_iv);
        rl_man = (RelativeLayout) findViewById(R.id.myGender_choose_man);
        rl_woman = (RelativeLayout) findViewById(R.id.myGender_choose_woMan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.myGender_titleBar_text02:
                finish();
                break;
            case R.id.myGender_titleBar_text03:
                // With flag true, save returns "女" to the caller and stores and uploads false.
                // With flag false, it returns "男" and stores and uploads true. For example,
                // tapping the woman row sets flag true, so save yields "女" and USER_GENDER false.
                if(flag){
                    Intent intent = new Intent();
                    intent.putExtra("gender","女");
                    setResult(RESULT_OK, intent);
                    PreferenceUtils.getInstance(MyGenderActivity.this).saveParam("USER_GENDER",false);
                    updateUserInfo(false);
                    // finish is called without waiting for the reply to updateUserInfo, so the
                    // success or failure toast can appear after the screen has started closing.
                    finish();

                }else{
                    Intent intent = new Intent();
                    intent.putExtra("gender","男");
                    setResult(RESULT_OK, intent);
                    PreferenceUtils.getInstance(MyGenderActivity.this).saveParam("USER_GENDER",true);
                    updateUserInfo(true);
                    finish();
                }
                break;
            case R.id.myGender_choose_man:
                // Both rows enable and colour the save button, so any tap, even on the current
                // choice, makes saving possible.
                tv_preservation.setTextColor(Color.parseColor("#06a6fa"));
                tv_preservation.setEnabled(true);
                flag = false;
                iv_woman.setVisibility(View.GONE);
                iv_man.setVisibility(View.VISIBLE);
                break;
            case R.id.myGender_choose_woMan:
                tv_preservation.setTextColor(Color.parseColor("#06a6fa"));
                tv_preservation.setEnabled(true);
                flag = true;
                iv_woman.setVisibility(View.VISIBLE);
                iv_man.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    private void updateUserInfo(boolean gender){
        Map<String,String> param=new HashMap<String,String>();
        // Apart from gender, every field is sent as a fixed value: memberId "0" and an empty name,
        // portrait and intro.
        param.put("memberId","0");
        // The boolean is sent as the text "true" or "false".
        param.put("gender",String.valueOf(gender));
        param.put("memberName","");
        param.put("memberPortrait","");
        param.put("intro","");
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/member/update", new OkHttpClientManager.ResultCallback<IsSuccess>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyGenderActivity.this,"失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(IsSuccess response) {
                // Unlike the email screen, success here needs both the success flag and a true
                // data value; anything else shows the same generic failure text as a network
                // error.
                if (response.isSuccess() && response.getData()) {
                    Toast.makeText(MyGenderActivity.this,"成功",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(MyGenderActivity.this,"失败",Toast.LENGTH_SHORT).show();
                }
            }
        },param);
    }
}
