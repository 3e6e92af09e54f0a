/*
 * Shows one picture, fetched from the url extra, as the background of a layout. showIcon downloads
 * it on a new thread and posts the bitmap to handler with what set to 1; handler, created on the
 * main thread, turns it into a drawable and sets it, since views may only be changed there. A
 * failed download is only logged, leaving the layout without the picture.
 */
package com.prinonia.ddzftenant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.utils.FormatTools;
import com.prinonia.ddzftenant.utils.LoadImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.utils.Log;

public class ShowImageViewActivity extends Activity{

    /**
     * Address of the picture, read from the url extra in onCreate.
     */
    private String contractPath;//合同的图片路径
    
    @ViewInject(R.id.rlImageView)
    private RelativeLayout rlImageView;
    @ViewInject(R.id.ibtn_return)
    private ImageView ibtn_return;//返回按钮
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_view);
        ViewUtils.inject(this);
        contractPath = getIntent().getStringExtra("url");
        showIcon();//把获得的图片显示出来
    }

    private void showIcon() {
        // The download runs off the main thread, since network access is not allowed there.
        new Thread(){public void run() {
            try {
                Bitmap bitmap = LoadImage.loadImageFromUrl(contractPath);
                // The bitmap travels in obj, and what=1 is the only case the handler acts on.
                Message msg= Message.obtain();
                msg.obj = bitmap;
                msg.what = 1;
                handler.sendMessage(msg);
            } catch (Exception e) {
                // Errors are only logged, so nothing is posted and the background stays unchanged.
                Log.i("aa", e.toString());
            }};}.start();
    }
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may update views.
     */
    private Handler handler = new Handler(){
        @SuppressLint("NewApi") @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            Bitmap bm = (Bitmap) msg.obj;
            switch (msg.what) {
            case 1:
                // setBackground needs API 16 or later, which is why the NewApi lint warning is
                // suppressed above.
                rlImageView.setBackground(FormatTools.getInstance().bitmap2Drawable(bm));
                break;
            }
        };
    };
    
    /**
     * Bound to the return icon by ViewUtils.inject in onCreate.
     */
    @OnClick(R.id.ibtn_return)
    private void returnButton(View view){
        finish();
    }
}
