// Stand-in for Umeng share's UMShareAPI: the activity result hook the app forwards to. ShareAction here hands each
// share to Android with startActivity and reports it at once, so no share waits for an activity result: nothing to do.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Empty in this stub; the Umeng SDK passes the result on to the platform handler waiting for
     * it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
