/*
 * Shows a house's detail page and lets the user call, chat with, or share it to the listed
 * contact. onCreate reads house and contact fields from the launching Intent and builds two URLs
 * from houseId: one without the stored user token for sharing, and one with it for the embedded
 * WebView. It then starts an async request whose success fills title and shareContent, which the
 * share methods read later; until that response arrives they stay null. The share icon opens a
 * bottom popup whose three options each build a Umeng ShareAction with the common umShareListener.
 * onActivityResult hands results back to the share SDK.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.NewestHouseListDescInfo;
import com.prinonia.ddzftenant.third.my.chat.ChatActivity;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.ui.ConfirmDialog;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * 房源描述页面
 */
public class NewestHouseListDescActivity extends Activity {

    /**
     * Replaced with a new popup on every share-icon click; the option listeners dismiss it through
     * this field.
     */
    private PopupWindow pw;
    /**
     * Set once in sharePopu from the display metrics and used as the popup width, so the popup
     * spans the full screen.
     */
    private int screenW;
    @ViewInject(R.id.tv_house_desc_title)
    private TextView tv_title;
    @ViewInject(R.id.wb_newest_house_desc)
    private WebView wb;
    private String houseId;
    private String houseImage;
    @ViewInject(R.id.iv_house_list_share)
    private ImageView share;
    private String name;
    private String portrait;
    /**
     * Chat account of the house contact from the Intent; chat() compares it with the current
     * user's stored account.
     */
    private String HXName;
    @ViewInject(R.id.iv_house_list_desc_header)
    private CircleImageView iv_header;
    @ViewInject(R.id.tv_house_list_desc_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_house_list_desc_phoneNum)
    private TextView tv_phoneNum;
    private String mobile;
    private String communityName;
    /**
     * shareURL plus "&token=" and the stored token; only the WebView loads it.
     */
    private String URL;
    /**
     * Token-free page link given to every share target as the target URL, and appended to the SMS
     * text.
     */
    private String shareURL;
    /**
     * title and shareContent are null until downLaodData gets a successful response, and stay null
     * on error.
     */
    private String title;
    private String shareContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newest_house_list_desc);
        // Must come after setContentView: injection looks the @ViewInject ids up in the inflated
        // layout, and the views used just below would be null without it.
        ViewUtils.inject(this);

        Intent intent=getIntent();
        PreferenceUtils pu=PreferenceUtils.getInstance(this);
        String token=pu.getStringParam("USER_TOKEN");
        communityName = intent.getStringExtra("communityName");
        tv_title.setText(communityName);
        houseId = intent.getStringExtra("houseId");
        mobile=intent.getStringExtra("mobile");
        HXName=intent.getStringExtra("chatUserName");
        name=intent.getStringExtra("name");
        portrait=intent.getStringExtra("portrait");
        houseImage=intent.getStringExtra("houseImage");
        tv_phoneNum.setText(mobile);
        tv_name.setText(name);
        // Loads the avatar only when the extra is present, non-empty and not the literal text
        // "null".
        if(portrait!=null&&!portrait.equals("null")&&!portrait.equals("")){
            BitmapToolUtils.setNormalBitmap("http://images.example/"+portrait, iv_header);
        }
        // With houseId "42" and token "abc", shareURL ends in "houseId=42" and URL ends in
        // "houseId=42&token=abc".
        shareURL="http://house-web.example/houseDetail.html?houseId="+houseId;
        URL=shareURL+"&token="+token;
        // The data request is asynchronous, so the page and popup are set up before its response
        // arrives.
        downLaodData();
        downLoadWB();
        LayoutInflater inflater=getLayoutInflater();
        sharePopu(inflater);
    }

    public void downLoadWB() {
        // JavaScript is switched on before the page loads so the page's scripts run.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.loadUrl(URL);
        // Returning true after loading the URL in the same view keeps followed links inside this
        // WebView instead of handing them to another app.
        wb.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    public void downLaodData() {
        // houseId is sent both as a form field and at the end of the request path.
        Map<String, String> map = new HashMap<>();
        map.put("houseId", houseId);
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/House/getHouseShareInfo/"+houseId,new OkHttpClientManager.ResultCallback<NewestHouseListDescInfo>(){
            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(NewestHouseListDescInfo response) {
                // Both conditions are required, no client error and a success flag; otherwise a
                // "data fetch failed" toast is shown.
                if(response.getClientError()==null&&response.isSuccess()){
                    title=response.getData().getShareTitle();
                    shareContent=response.getData().getShareContent();
                }else{
                    Toast.makeText(NewestHouseListDescActivity.this, "数据获取失败",Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
    }

    /**
     * 实现打电话
     * @param view
     */
    @OnClick(R.id.ll_house_list_desc)
    public void callPhone(View view) {
        // On confirm, ACTION_DIAL opens the dialer with "tel:" plus mobile filled in, and the user
        // places the call there.
        final ConfirmDialog confirmDialog=new ConfirmDialog(this,R.style.loading_dialog);
        confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobile);
                intent.setData(data);
                startActivity(intent);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setTitle("拨打提示");
        confirmDialog.setPromptMessage("确定要拨打电话吗");
        confirmDialog.showConfirmAndCancelDialog();
    }
    /**
     * 实现聊天
     * @param view
     */
    @OnClick(R.id.rl_house_list_desc)
    public void chat(View view) {
        PreferenceUtils pu = PreferenceUtils.getInstance(this);
        String myHXName = pu.getStringParam("USER_HXUSERNAME");
        // Opens chat only when the stored account differs from the contact's; otherwise a toast
        // says you cannot chat with yourself.
        if (!myHXName.equals(HXName) && myHXName != HXName) {
            Intent intents = new Intent(this, ChatActivity.class);
            intents.putExtra("userId", HXName);
            intents.putExtra("memberName", name);
            intents.putExtra("flag", true);
            intents.putExtra("memberportrait", portrait);
            startActivity(intents);
        } else {
            Toast.makeText(this, "不能和自己聊天哦~亲", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回到上一个页面
     * @param view
     */
    @OnClick(R.id.iv_house_list_desc_back)
    public void ivBack(View view) {
        finish();
    }
    /*分享内容*/
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(NewestHouseListDescActivity.this, " 分享成功" ,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NewestHouseListDescActivity.this, " 分享失败" ,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NewestHouseListDescActivity.this, " 分享取消" ,Toast.LENGTH_SHORT).show();
        };
    };
    /*实现分享界面弹出*/
    public void sharePopu(final LayoutInflater inflater) {
        // Measured when onCreate calls this method, then captured by the click listener for every
        // later popup.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Inflated again on each click, so each popup gets its own views and listeners.
                final View contentView=inflater.inflate(R.layout.share_popuwindow, null);
                pw=new PopupWindow(contentView,screenW,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Focusable plus a background drawable and outside-touchable lets back presses and
                // touches outside the popup close it.
                pw.setFocusable(true);
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                // Dims the activity window to half opacity while the popup shows; the dismiss
                // listener sets it back to 1, so every way of closing the popup undoes the dim.
                lp.alpha=0.5f;
                getWindow().setAttributes(lp);
                pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                pw.setOutsideTouchable(true);
                pw.setAnimationStyle(R.style.PopuWindows_money);
                pw.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                pw.setOnDismissListener(new PopupWindow.OnDismissListener(){
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp=getWindow().getAttributes();
                        lp.alpha=1f;
                        getWindow().setAttributes(lp);
                    }
                });

                RadioButton rb_weixin= (RadioButton) contentView.
                        findViewById(R.id.share_weixin);
                rb_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareWeiXin();
                        // Dismissing after starting the share also triggers the dismiss listener,
                        // which restores the window's alpha.
                        pw.dismiss();
                    }

                });
                RadioButton rb_weixinCir= (RadioButton) contentView.
                        findViewById(R.id.share_pengyouquan);
                rb_weixinCir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareWeiXinCir();
                        pw.dismiss();
                    }

                });
                RadioButton rb_SMS= (RadioButton) contentView.
                        findViewById(R.id.share_sms);
                rb_SMS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareSMS();
                        pw.dismiss();
                    }

                });
            }
        });


    }
    /*分享给微信好友*/
    public void shareWeiXin(){
        // houseImage must be non-null here; it holds image paths joined by "&&", and only the
        // first is shared, e.g. "a.jpg&&b.jpg" gives "a.jpg". split returns at least one element,
        // so the length check always passes.
        UMImage photo=null;
        String[] pictures = houseImage.split("&&");
        if (pictures.length >= 1) {
            photo=new UMImage(this, "http://images.example/"+pictures[0]);
        }
        new ShareAction(NewestHouseListDescActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .withText(shareContent)
                .withTitle(title)
                .withTargetUrl(shareURL)
                .withMedia(photo)
                .share();
    }
    /*分享到朋友圈*/
    public void shareWeiXinCir(){
        UMImage photo=null;
        String[] pictures = houseImage.split("&&");
        if (pictures.length >= 1) {
            photo=new UMImage(this, "http://images.example/"+pictures[0]);
        }
        // Same as shareWeiXin except for the WEIXIN_CIRCLE platform.
        new ShareAction(NewestHouseListDescActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withText(shareContent)
                .withTitle(title)
                .withTargetUrl(shareURL)
                .withMedia(photo)
                .share();
    }
    /*短信分享*/
    public void shareSMS(){
        // No image is attached, and the link is appended directly to the text body.
        new ShareAction(NewestHouseListDescActivity.this).setPlatform(SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .withText(shareContent+shareURL)
                .withTitle(title)
                .withTargetUrl(shareURL)
                .share();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so the share SDK can finish its flow and report to
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
