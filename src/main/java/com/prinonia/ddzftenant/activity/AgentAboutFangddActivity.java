/*
 * Static about screen whose click handlers are bound by ViewUtils.inject. The back icon finishes
 * it, and tapping the center area opens AboutWelcomeActivity to play the video.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinonia.ddzftenant.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AgentAboutFangddActivity extends
        Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_about_fangdd);
        // Injection must follow setContentView so the annotated view ids resolve.
        ViewUtils.inject(this);
    }

    @OnClick(R.id.tenantaboutfangdd_iv_back)
    public void ivBack(View view){
        finish();
    }

    @OnClick(R.id.tenantaboutfangdd_center_rl)
    public void welcome(View view){
        startActivity(new Intent(AgentAboutFangddActivity.this,AboutWelcomeActivity.class));
    }
}
