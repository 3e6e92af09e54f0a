/*
 * Application subclass that stores itself in a static field before ShareApplication's startup
 * runs, so applicationContext can already be read from code reached from there.
 */
package com.prinonia.ddzftenant.baseConfig;

import android.content.Context;

import com.prinonia.ddzftenant.third.share.ShareApplication;

/**
 * 应用入口：保存全局的Context，分享的初始化在ShareApplication里
 */
public class BaseApplication extends ShareApplication {
    public static Context applicationContext;

    @Override
    public void onCreate() {
        applicationContext = this;
        super.onCreate();
    }
}
