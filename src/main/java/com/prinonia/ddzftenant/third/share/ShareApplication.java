/*
 * Application subclass that, on process start, stores itself in two static fields and registers
 * WeChat app credentials with the Umeng share configuration, so they are in place before any
 * activity starts.
 */
package com.prinonia.ddzftenant.third.share;

import android.app.Application;
import android.content.Context;

import com.umeng.socialize.PlatformConfig;

public class ShareApplication extends Application {
    private static Context context;
    private static ShareApplication mInstance = null;


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        mInstance = this;
        UMengShare();
    }
    public void UMengShare(){
        // 微信appid
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }
}
