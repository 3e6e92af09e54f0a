/*
 * Shows the logged-in user's invite-friends web page and lets the user share the invite via
 * WeChat, WeChat Moments or SMS. onCreate first starts an async fetch of the share title, text and
 * portrait into fields. It then wires the back and share buttons, builds URL from the stored
 * token, and loads that page into the WebView with JavaScript enabled. The share button opens a
 * bottom popup that dims the window. Each popup option builds a ShareAction from the fetched
 * fields and URL, then closes the popup. Until the fetch response arrives, title, context and
 * memberPortrait stay null.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.InviteShareResponseInfo;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class InvateFriendsActivity extends Activity implements OnClickListener
{
	@ViewInject(R.id.invate_titleBar_imageview)
	private ImageView iv_finish;
	@ViewInject(R.id.wb_invate_friend)
	private WebView wb;
	@ViewInject(R.id.share)
	private ImageView share;
	private PopupWindow pw;
	/**
	 * The same token-bearing address is loaded into the WebView and also used as the share target
	 * link in all three share methods.
	 */
	private String URL;
	/**
	 * Screen width in pixels, read in sharePopu so that the popup spans the full width.
	 */
	private int screenW;
	private String title;
	private String context;
	private String memberPortrait;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invate_friends);
		ViewUtils.inject(this);
		// 下载数据
		downLaodData();
		// 监听事件
		listener();
		//分享
		LayoutInflater inflater = getLayoutInflater();
		// Runs after listener(), so the share button's listener set here replaces the activity as
		// its click listener. The activity's onClick therefore only ever handles the back icon.
		sharePopu(inflater);

		//跳入邀请好友页面
		String token=PreferenceUtils.getInstance(this).getStringParam("USER_TOKEN");
		// The user token is passed as a query parameter, so the invite page and the shared link
		// both identify the inviting user.
		URL="http://invite.example/invite_friends.html?token="+token;
		downLoadWb();
	}

	// 点击事件
	private void listener()
	{
		iv_finish.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	// 分享
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(InvateFriendsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(InvateFriendsActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(InvateFriendsActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.invate_titleBar_imageview:
				finish();
				break;
			default:
				break;
		}

	}

	/**
	 * 下载数据
	 */
	public void downLaodData()
	{
		// An empty parameter map, so the request is posted with no form fields. The server
		// identifies the member in some other way.
		Map<String, String> map=new HashMap<>();
		OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/member/getInviteShareInfo", new OkHttpClientManager.ResultCallback<InviteShareResponseInfo>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(InviteShareResponseInfo response) {
				// Fields are filled only when the call succeeded and carries no client error.
				// Otherwise they keep their previous values, null on first load.
				if (response.isSuccess() && response.getClientError()==null){
					memberPortrait=response.getData().getMemberPortrait();
					title = response.getData().getShareTitle();
					context = response.getData().getShareContent();
				}
			}
		},map);
	}

	/**
	 * 下载网页
	 */
	public void downLoadWb()
	{
		WebSettings wbSetting = wb.getSettings();
		wbSetting.setJavaScriptEnabled(true);
		wb.loadUrl(URL);
		wb.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loads every followed link inside this WebView instead of handing it to an
				// external browser; returning true marks the URL as handled.
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 创建popuWindow
	 */
	public void sharePopu(final LayoutInflater inflater)
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		share.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 监听点击事件，弹出分享popu
				final View contentView = inflater.inflate(R.layout.share_popuwindow, null);
				// A fresh popup and content view are built on every tap, full screen width and as
				// tall as its content.
				pw = new PopupWindow(contentView, screenW,
						LayoutParams.WRAP_CONTENT);
				pw.setFocusable(true);
				// 使popuWindow获取焦点时改变背景颜色
				WindowManager.LayoutParams params = getWindow().getAttributes();
				// Dims the whole activity window to half opacity while the popup shows. The
				// dismiss listener sets it back to 1.
				params.alpha = 0.5f;
				getWindow().setAttributes(params);
				ColorDrawable dw = new ColorDrawable(Color.WHITE);
				// A background drawable is set together with outside touchability, so that
				// touching outside the popup dismisses it and runs the alpha restore.
				pw.setBackgroundDrawable(dw);
				pw.setOutsideTouchable(true);
				pw.setAnimationStyle(R.style.PopuWindows_money);
				pw.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// 当popuWindow消失时恢复背景颜色
				pw.setOnDismissListener(new OnDismissListener()
				{
					@Override
					public void onDismiss()
					{
						WindowManager.LayoutParams params = getWindow()
								.getAttributes();
						params.alpha = 1f;
						getWindow().setAttributes(params);
					}
				});
				// 寻找控件
				RadioButton rb_weixin = (RadioButton) contentView
						.findViewById(R.id.share_weixin);
				rb_weixin.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// 调用微信分享
						shareWeiXin();
						pw.dismiss();
					}
				});
				RadioButton rb_weixinCir = (RadioButton) contentView
						.findViewById(R.id.share_pengyouquan);
				rb_weixinCir.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						shareWeiXinCir();
						pw.dismiss();
					}
				});
				RadioButton rb_SMS = (RadioButton) contentView
						.findViewById(R.id.share_sms);
				rb_SMS.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						shareSMS();
						pw.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 分享微信
	 */
	public void shareWeiXin()
	{
		// 图片
		UMImage image = new UMImage(this, "http://img.images.example/"+memberPortrait);
		// Sends title, text, image and link to WeChat chat. The image address is the portrait path
		// appended to the image host base.
		new ShareAction(InvateFriendsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener)
				.withText(context)
				.withTitle(title)
				.withTargetUrl(URL)
				.withMedia(image)
				.share();
	}

	/**
	 * 分享朋友圈
	 */
	public void shareWeiXinCir()
	{
		// 图片
		UMImage image = new UMImage(this, "http://img.images.example/"+memberPortrait);
		// Same payload as shareWeiXin but targets WeChat Moments.
		new ShareAction(InvateFriendsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener)
				.withText(context)
				.withTitle(title)
				.withTargetUrl(URL)
				.withMedia(image)
				.share();

	}

	/**
	 * 分享短信
	 */
	public void shareSMS()
	{
		// The SMS share carries no image. The invite link is appended to the message text after a
		// prompt to open it for the invite code, so the recipient gets the link in the plain text
		// body.
		new ShareAction(InvateFriendsActivity.this).setPlatform(SHARE_MEDIA.SMS)
				.setCallback(umShareListener)
				.withText(context+"点击链接，获取邀请码："+URL)
				.withTitle(title)
				.withTargetUrl(URL)
				.share();

	}
}
