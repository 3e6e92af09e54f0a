/*
 * Main screen with bottom tabs. initView sets the layout, listens to the tab group and checks the
 * house tab. Each tab change then swaps a fresh fragment into the content container. initData runs
 * first, so the getAliyunOssToken call goes out before any fragment exists.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Fragment;
import android.widget.RadioGroup;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.fragment.ForumFrame;
import com.prinonia.ddzftenant.fragment.HouseSubmitFrame;
import com.prinonia.ddzftenant.fragment.My_Frame;
import com.prinonia.ddzftenant.fragment.NewestHouseListFragment;

/**
 * 登录后的主界面：底部四个标签切换最新房源、求租、论坛、我的
 */
public class TenantActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /** 登录后的每次启动都取一次阿里云的token，上传头像、论坛照片要用 */
    @Override
    protected void initData() {
        TenantMessageActivity.getAliyunOssToken(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tenant);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.tenant_tabs);
        tabs.setOnCheckedChangeListener(this);
        // The listener is set first, so this check runs onCheckedChanged and the first fragment
        // appears.
        tabs.check(R.id.tenant_tab_house);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment;
        if (checkedId == R.id.tenant_tab_submit) {
            fragment = new HouseSubmitFrame();
        } else if (checkedId == R.id.tenant_tab_forum) {
            fragment = new ForumFrame();
        } else if (checkedId == R.id.tenant_tab_my) {
            fragment = new My_Frame();
        } else {
            fragment = new NewestHouseListFragment();
        }
        // Each switch builds a new instance and replace drops the old one, so a tab's fragment
        // state is not kept between switches.
        getFragmentManager().beginTransaction().replace(R.id.tenant_content, fragment).commit();
    }
}
