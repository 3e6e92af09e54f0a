/*
 * Forum tab fragment: after inflating and injecting its views it posts a task to the main-thread
 * handler that loads the cached user portrait into the round avatar, and its send button opens the
 * release screen.
 */
package com.prinonia.ddzftenant.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.activity.ReleaseActivity;
import com.prinonia.ddzftenant.baseConfig.Baseconfig;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForumFrame extends Fragment {
    @ViewInject(R.id.imageView1)
    private CircleImageView user_icon;

    private Handler handler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_forum,null);
        ViewUtils.inject(this,view);
        // Posted rather than run directly, so the portrait load happens after onCreateView
        // returns, when the injected avatar view is already set.
        handler.post(runnable);
        return view;
    }

    //发布按钮点击事件
    @OnClick(R.id.btn_zhaiyuan_mylease_send)
    private void release(View view){
        //activity跳转
        Intent intent = new Intent(getActivity(),ReleaseActivity.class);
        startActivity(intent);
    }
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showIcon(PreferenceUtils.getInstance(getActivity()).getStringParam("USER_PORTRAIT"));
        }
    };
    /**
     * Skips loading when the stored portrait is null, empty, or the literal text "null"; otherwise
     * the path is appended to the image base address.
     */
    private void showIcon(String memberPortrait) {
        if (memberPortrait != null && !memberPortrait.equals("null")&& !memberPortrait.equals("")) {
            BitmapToolUtils.setNormalBitmap(Baseconfig.OSS_URL_GET_BITMAP+memberPortrait,user_icon);
        }
    }


}
