/*
 * Shows a web page whose address arrives in the launching Intent's url extra, keeping link
 * navigation inside the WebView. The finish icon and the Back key follow one rule: step back
 * through the WebView's history while there is any, and close the activity only when none is left.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prinonia.ddzftenant.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RenterClubActivity extends Activity {

    @ViewInject(R.id.wb_renterclub)
    private WebView wb;            //加载网页的控件
    @ViewInject(R.id.renterclub_finish)
    private ImageView iv_finish;   //finish键
    
    private String URL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renter_club);
        ViewUtils.inject(this);
        
        /*得到传递过来的URL值*/
        Intent intent =getIntent();
        // Read before downLoadWB, which loads this address.
        URL = intent.getStringExtra("url");
        downLoadWB();
    }
    
    /*加载网页*/
    public void downLoadWB(){
        // JavaScript is switched on so scripted pages work inside the view.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.loadUrl(URL);
        // Loading the clicked address in the same view and returning true keeps links inside the
        // app instead of passing them to a browser.
        wb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    
    /*点击finish*/
    @OnClick(R.id.renterclub_finish)
    public void finishActivity(View v){
        if(wb.canGoBack()){
            wb.goBack();
        }else{
            RenterClubActivity.this.finish();
        }
        
    }
    
    /*点击返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if(wb.canGoBack()){
            wb.goBack();
            // After stepping back one page, the activity stays open.
            return false;
        }else{
            // With no history left, the activity is finished before default handling runs.
            RenterClubActivity.this.finish();
            return super.onKeyDown(keyCode, event);
        }
    }
    
    

}
