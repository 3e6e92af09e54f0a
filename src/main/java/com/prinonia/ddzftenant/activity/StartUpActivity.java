package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.utils.PreferenceUtils;

/**
 * 启动页 等1秒
 */
public class StartUpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        Handler handler = new Handler();
        handler.postDelayed(new Start(), 1000);
    }

    /**
     * Runs one second after launch, unless Back has closed the splash screen by then. With no
     * stored token, or an empty one, it opens MainActivity; otherwise it opens TenantActivity with
     * isWhat=false. Both branches finish this screen so Back does not come back to it.
     */
    private class Start implements Runnable {

        @Override
        public void run() {
            if (isFinishing()) { // 用户已经退出了启动页
                return;
            }
            if(PreferenceUtils.getInstance(StartUpActivity.this).getStringParam("USER_TOKEN")==null||PreferenceUtils.getInstance(StartUpActivity.this).getStringParam("USER_TOKEN").equals("")){
                Intent intent = new Intent();
                intent.setClass(StartUpActivity.this, MainActivity.class);
                startActivity(intent);
                StartUpActivity.this.finish();
            }else{
                Intent intent = new Intent(StartUpActivity.this,TenantActivity.class);
                intent.putExtra("isWhat", false);
                startActivity(intent);
                StartUpActivity.this.finish();
            }
        }
    }
}
