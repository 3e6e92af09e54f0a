/*
 * Opens a DIY home page whose address is fetched from the server. downLoadDIYHome posts to the
 * endpoint while a progress dialog shows, and a non-null address is handed to downLoadWB, which
 * loads it in the WebView with JavaScript on. Both the back icon and the back key step back
 * through the WebView history first, and they close the activity only when there is no history.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.StringSuccess;
import com.prinonia.ddzftenant.ui.CustomProgressDialog;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;

/**
 *DIY家页面
 */
public class DIYHouseActivity extends Activity {

    /**
     * 访问的页面
     */
    @ViewInject(R.id.wb_diyHouse)
    private WebView wb;

    @ViewInject(R.id.diyHouse_finish)
    private ImageView iv_finish;

    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diyhouse);
        ViewUtils.inject(this);
        downLoadDIYHome();

    }
    /**
     * Builds the dialog only when the field is null; stopProgressDialog clears the field, so each
     * load gets a new dialog.
     */
    private void startProgressDialog(){
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在加载中...");
        }

        progressDialog.show();
    }

    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    private void downLoadDIYHome(){
        startProgressDialog();
        String url = "https://203.0.113.10:32981/ddzf-renter/common/loadDIYHome";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<StringSuccess>() {
            @Override
            public void onError(Request request, Exception e) {
                stopProgressDialog();
            }
            @Override
            public void onResponse(StringSuccess response) {

                // A success reply with a null address shows a no-page toast. Every response path
                // closes the dialog at the end.
                if(response.getClientError() == null && response.isSuccess()){

                    if (response.getData() != null) {

                        String URL = response.getData();

                        downLoadWB(URL);
                    } else {
                        Toast.makeText(DIYHouseActivity.this, "暂无界面", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(DIYHouseActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();

                }
                stopProgressDialog();

            }
        });
    }

    /**
     * 加载DIY页面
     * @param URL 页面地址
     */
    public void downLoadWB(String URL) {

        wb.getSettings().setJavaScriptEnabled(true);
        wb.loadUrl(URL);
        // Loading the url in the same view and returning true keeps followed links inside this
        // WebView rather than handing them to another app.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @OnClick(R.id.diyHouse_finish)
    public void finishActivity(View v){
        // Same history rule as the back key.
        if (wb.canGoBack()) {
            wb.goBack();
        } else {
            finish();
        }
    }

    /**
     * 监听是点击后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key goes straight to the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (wb.canGoBack() ) {

            wb.goBack();
            // Returns without calling super, so the press is not passed on to the default back
            // handling, which would close the activity.
            return false;
        } else {

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
