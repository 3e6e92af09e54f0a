/*
 * Shows a service's web page under a title, both taken from the launching Intent's name and url
 * extras, which ServiceOfApartmentActivity sends. Links open inside the same WebView, and the
 * finish icon closes the screen at once without stepping back through web history.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinonia.ddzftenant.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ServiceDetailsActivity extends Activity {

    private String URL;
    @ViewInject(R.id.wb_servicedetails)
    private WebView wb;
    @ViewInject(R.id.servicedetails_finish)
    private ImageView iv_finish;
    @ViewInject(R.id.tv)    //标题
    private TextView tv_name;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        ViewUtils.inject(this);
        Intent intent =getIntent();
        // Title text comes from the name extra.
        tv_name.setText(intent.getStringExtra("name"));
        URL = intent.getStringExtra("url");
        downLoadWB();
    }
    
    public void downLoadWB(){
        wb.getSettings().setJavaScriptEnabled(true);
        wb.loadUrl(URL);
        // Loading clicked links in the same view and returning true keeps navigation inside the
        // app.
        wb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    @OnClick(R.id.servicedetails_finish)
    public void finishActivity(View v){
        this.finish();
    }

}
