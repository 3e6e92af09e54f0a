package com.prinonia.ddzftenant.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinonia.ddzftenant.baseConfig.BaseApplication;
import com.prinonia.ddzftenant.baseConfig.Baseconfig;

/**
 * 用户信息等的本地保存，一个应用一份（文件名 Baseconfig.PREFERENCE_FILE_NAME）。
 * Activities call getInstance from field initializers, before their own context is attached, so
 * the application's context is used; the one passed in only stands in when there is none.
 */
public class PreferenceUtils {
	private static PreferenceUtils instance = null;
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	
	private PreferenceUtils(Context context) {
		mContext = context;
		// One file per application, shared by every caller through this instance.
		mSharedPreferences = context.getSharedPreferences(Baseconfig.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	public static synchronized PreferenceUtils getInstance(Context context) {
		// The application context is preferred; the context passed in is used only before
		// BaseApplication has set one.
		Context appContext = BaseApplication.applicationContext;
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.mContext != appContext) {
			instance = new PreferenceUtils(appContext);
		}
		return instance;
	}
	
	/**
	 * 没有保存过时返回 ""
	 */
	public String getStringParam(String key) {
		// OkHttpClientManager relies on this "" to tell that no token is saved.
		return mSharedPreferences.getString(key, "");
	}
	
	public boolean getBooleanParam(String key) {
		// A key saved as another type makes SharedPreferences throw ClassCastException here.
		return mSharedPreferences.getBoolean(key, false);
	}
	
	public boolean getBooleanParam(String key, boolean defaultValue) {
		return mSharedPreferences.getBoolean(key, defaultValue);
	}
	
	public int getIntParam(String key) {
		// An absent key and a saved 0 both read as 0.
		return mSharedPreferences.getInt(key, 0);
	}
	
	public void saveParam(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns. The tests read
		// it back right away.
		mSharedPreferences.edit().putString(key, value).commit();
	}
	
	public void saveParam(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	public void saveParam(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}
	
	public void removeKey(String key) {
		mSharedPreferences.edit().remove(key).commit();
	}
}
