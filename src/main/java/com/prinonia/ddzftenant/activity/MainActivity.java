/*
 * Shows a looping full-screen video behind a start button that opens the login screen, and
 * forwards straight to TenantActivity when a non-empty USER_TOKEN is stored. The MediaPlayer is
 * created in onCreate, bound to the surface in surfaceCreated, released in surfaceDestroyed and
 * created again when the surface comes back. onCompletion restarts playback, which makes the video
 * loop.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 广告页进入的地方；
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener {
	private SurfaceHolder holder;
	private MediaPlayer mp;
	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;
	private SurfaceView view;

	@OnClick(R.id.bt_start_login)
	public void loginApp(View view) {
		Intent intent = new Intent(this, LogininterfaceActivity.class);
		intent.putExtra("num", 1);
		// The activity finishes right after launching the login screen, so the login screen is not
		// returning to it.
		this.startActivityForResult(intent, 1);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		ViewUtils.inject(this);
		
		/** 进行自动登陆操作 */
		if (PreferenceUtils.getInstance(this).getStringParam("USER_TOKEN")!=null&&!PreferenceUtils.getInstance(this).getStringParam("USER_TOKEN").equals("")) {
			Intent intent = new Intent(this, TenantActivity.class);
			intent.putExtra("isWhat", false);
			startActivity(intent);
			this.finish();
		}
		view = (SurfaceView) findViewById(R.id.surfaceview);
		// Created before the surface exists; it is attached to the display only once
		// surfaceCreated runs.
		mp = MediaPlayer.create(getApplication(), R.raw.view);
		//得到屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSurfaceViewWidth = dm.widthPixels;
        mSurfaceViewHeight = dm.heightPixels;
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		//设置SurfaceView的宽高
		lp.width = mSurfaceViewWidth * 4;
		lp.height = mSurfaceViewHeight;
		Resources resources = getResources();
		lp.setMargins(resources.getDimensionPixelSize(R.dimen.match_withd_video), 0,
				resources.getDimensionPixelSize(R.dimen.match_withd_video), 0);
		view.setLayoutParams(lp);
		holder = view.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mp == null) { // 回到前台：surfaceDestroyed 已释放了上一个
			mp = MediaPlayer.create(getApplication(), R.raw.view);
		}
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setDisplay(holder);
		mp.setOnVideoSizeChangedListener(this);
		// Playback starts before the completion listener is set; the listener set afterwards still
		// catches the end of this first run and restarts it.
		mp.start();
		mp.setOnPreparedListener(this);
		mp.setOnCompletionListener(this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mp != null) {
			mp.release();
			// Nulling the player is what makes surfaceCreated build a new one when the surface
			// returns.
			mp = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Height 0 means the size is not known yet, and the next line would divide by zero.
		if (height == 0) { // 大小还不知道
			return;
		}
		// The width the video would have if scaled to the screen height with its aspect ratio
		// kept, e.g. height 1920 and a 1280×720 video give 1920*1280/720 = 3413.
		int w = mSurfaceViewHeight * width / height;
		int margins = (int) ((mSurfaceViewWidth - w) / 1.2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
		}
	}
}
