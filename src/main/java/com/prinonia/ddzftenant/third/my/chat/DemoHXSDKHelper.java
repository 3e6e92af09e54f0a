/*
 * Eagerly created singleton. isLogined reports a login when both stored values, USER_HXUSERNAME
 * and USER_HXUSERPASSWORD, are non-empty.
 */
package com.prinonia.ddzftenant.third.my.chat;

import com.prinonia.ddzftenant.baseConfig.BaseApplication;
import com.prinonia.ddzftenant.utils.PreferenceUtils;

/**
 * 环信帮助类：登录时保存的聊天账号在不在
 */
public class DemoHXSDKHelper {

    private static DemoHXSDKHelper instance = new DemoHXSDKHelper();

    private DemoHXSDKHelper() {
    }

    public static DemoHXSDKHelper getInstance() {
        return instance;
    }

    /** 登录时保存的环信账号和密码都不为空即为已登录 */
    public boolean isLogined() {
        // Uses the context saved by BaseApplication, so it must run after BaseApplication.onCreate
        // has set it.
        PreferenceUtils pu = PreferenceUtils.getInstance(BaseApplication.applicationContext);
        return pu.getStringParam("USER_HXUSERNAME").length() > 0
                && pu.getStringParam("USER_HXUSERPASSWORD").length() > 0;
    }
}
