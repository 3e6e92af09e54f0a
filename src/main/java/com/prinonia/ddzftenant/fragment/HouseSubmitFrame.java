/*
 * Fragment that shows a house-submission page. On creation it sets the window's keyboard mode and
 * asks the server for the page address; when a non-null address comes back, it loads it into a
 * JavaScript-enabled WebView. Server errors are shown as toasts and network failures are ignored.
 */
package com.prinonia.ddzftenant.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.baseConfig.Baseconfig;
import com.prinonia.ddzftenant.model.bean.StringSuccess;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Request;

public class HouseSubmitFrame extends Fragment {
    @ViewInject(R.id.wb_housesubmit)
    private WebView wb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_housesubmit, null);
        ViewUtils.inject(this, view);
        setSoftInput();
        downLoadHouseSubmit();
        return view;
    }

    /**
     * Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
     * hidden on entry.
     */
    private void setSoftInput() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }


    private void downLoadHouseSubmit() {
        String httpUrl = Baseconfig.URL + "/common/loadSimpleHouseSubmit";
        OkHttpClientManager.postAsyn(httpUrl, new OkHttpClientManager.ResultCallback<StringSuccess>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(StringSuccess response) {
                // The reply is asynchronous; if the fragment has been detached by then,
                // getActivity is null and the toast or WebView work has no context, so the
                // callback stops.
                if (getActivity() == null) { // 已离开界面
                    return;
                }
                if (response.getClientError() == null && response.isSuccess()) {
                    {
                        // Success with no data means the server has no page configured, so a
                        // notice is shown instead.
                        if (response.getData() != null) {
                            String URL = response.getData();
                            downLoadWB(URL);
                        } else {
                            Toast.makeText(getActivity(), "暂无界面", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), response.getClientError(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * The client installed here reloads each followed link in this same WebView and returns true,
     * so navigation does not hand off to an external browser.
     */
    public void downLoadWB(String URL){
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wb.loadUrl(URL);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在WebView中而不是默认浏览器中显示页面
                view.loadUrl(url);
                return true;
            }

        });
    }

}
