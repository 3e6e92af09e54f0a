/*
 * Reports whether the device has an active network that is connected right now.
 */
package com.prinonia.ddzftenant.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络是否可用
 */
public class JudgeNetworkAvailable {
	
	@SuppressWarnings("deprecation")
	public static boolean checkNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives a null info, which counts as unavailable, just as a missing
		// service does.
		return info != null && info.isConnected();
	}
}
