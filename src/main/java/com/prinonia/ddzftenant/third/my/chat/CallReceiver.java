/*
 * Receives incoming-call broadcasts. It returns at once unless the chat helper reports a logged-in
 * user; otherwise it reads the caller and call-type extras and logs that a call arrived.
 */
package com.prinonia.ddzftenant.third.my.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      	if(!DemoHXSDKHelper.getInstance().isLogined())
      		return;
      	
      	String from = intent.getStringExtra("from");
      	String type = intent.getStringExtra("type");
	    EMLog.d("CallReceiver", "app received a incoming call");
    }

}
