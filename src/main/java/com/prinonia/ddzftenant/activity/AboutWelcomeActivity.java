/*
 * Plays a bundled raw video on a SurfaceView and restarts it whenever it ends, so it loops until
 * the screen is left. The player is created in onCreate but is only attached and started in
 * surfaceCreated. surfaceDestroyed releases it and nulls the field, and the next surfaceCreated
 * builds a new one, which is how playback resumes after returning to the foreground. The surface
 * is laid out four screen widths wide and one screen height tall, with side margins taken from a
 * dimension resource.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 视频播放的类
 */
public class AboutWelcomeActivity extends Activity implements
        SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer mp;
    private SurfaceHolder holder;
    private SurfaceView view;
    private int mSurfaceViewHeight;
    private int mSurfaceViewWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_welcome);
        ViewUtils.inject(this);

        view = (SurfaceView) findViewById(R.id.surfaceview_welcome);
        // MediaPlayer.create returns a player that is already prepared, so surfaceCreated can call
        // start without waiting for onPrepared.
        mp = MediaPlayer.create(this.getApplication(), R.raw.view);

        DisplayMetrics dm =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSurfaceViewWidth =dm.widthPixels;
        mSurfaceViewHeight =dm.heightPixels;
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        // For a 1080 by 1920 pixel screen this gives a surface 4320 pixels wide and 1920 pixels
        // tall.
        lp.width= mSurfaceViewWidth *4;
        lp.height= mSurfaceViewHeight;
        Resources resources = this.getResources();
        int offset=resources.getDimensionPixelSize(R.dimen.match_withd_video);
        lp.setMargins(offset,0,offset,0);

        view.setLayoutParams(lp);

        holder = view.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    @OnClick(R.id.aboutwelcome_iv_back)
    public void ivBack(View view){
        finish();
    }

    /**
     * 视频显示的大小
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (height == 0) // 大小还不知道
            return;
        // Scales the video width to the screen height: a 1280x720 video on a 1920-pixel-tall
        // screen gives 1920*1280/720 = 3413. The zero check above keeps this from dividing by
        // zero.
        int w = mSurfaceViewHeight*width/height;
        int extraUnit =(int)((mSurfaceViewWidth-w)/1.2);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // 实现循环播放
        mediaPlayer.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int bufferingProgress) {
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        if (mp == null) { // 回到前台：surfaceDestroyed 已释放了上一个
            mp = MediaPlayer.create(this.getApplication(), R.raw.view);
        }
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 视频显示在SurfaceView上
        mp.setDisplay(surfaceholder);
        mp.setOnVideoSizeChangedListener(this);
        // Playback starts before the completion listener is attached; that listener then restarts
        // the same player each time it finishes.
        mp.start();
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (mp!= null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is already null if surfaceDestroyed ran first, and release is then skipped.
        if (mp != null)
            mp.release();
    }

}
