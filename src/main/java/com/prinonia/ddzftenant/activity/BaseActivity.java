/*
 * Base for screens: onCreate puts each instance into one static list and then calls the initData
 * and initView hooks, in that order, so subclasses can load data before building views. onDestroy
 * takes the instance off the list, and killAll finishes every screen still on it.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类：先initData再initView，并记下打开的界面以便一起关闭
 */
public class BaseActivity extends Activity {
    private static final List<Activity> activities = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        initData();
        initView();
    }

    protected void initData() {
    }

    protected void initView() {
    }

    /**
     * 关闭所有打开的界面（退出登录、更换手机号）
     */
    public void killAll() {
        // Loops over a copy, so changes to the shared list during the loop cannot disturb it; any
        // instance can close all screens.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }
}
