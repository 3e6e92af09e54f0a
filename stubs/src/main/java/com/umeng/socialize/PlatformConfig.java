// Stand-in for Umeng share's PlatformConfig: keeps the WeChat app id and secret the app registers at start.
// WeChat itself is not here (ShareAction hands shares to Android), so nothing sends them anywhere.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
