// Stand-in for Easemob's EMLog: writes to android.util.Log.
package com.easemob.util;

public class EMLog {

    private EMLog() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
