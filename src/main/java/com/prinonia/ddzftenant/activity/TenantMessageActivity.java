/*
 * Edits a tenant's profile: portrait, name, gender, self-introduction and constellation. onCreate
 * reads the "isWhoInter" extra to choose a path. The new-user path takes a token from the intent
 * and fetches OSS credentials in onResume. The existing-user path loads the profile from the
 * server and fills the form through showUI. A portrait goes from user_icon tap to popup, camera or
 * gallery, system crop, then onActivityResult, which uploads the bitmap under the key built in
 * onClick and posts that key. The fields uploadObject, constellation and gender carry state
 * between the listeners, the callbacks and the check_to_next submit.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.GetALiYunOssTokenInfo;
import com.prinonia.ddzftenant.model.bean.GetPersonCenterInfo;
import com.prinonia.ddzftenant.model.bean.IsSuccess;
import com.prinonia.ddzftenant.ui.ConfirmDialog;
import com.prinonia.ddzftenant.ui.ContainsEmojiEditText;
import com.prinonia.ddzftenant.ui.MoreRadioGroup;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.FormatTools;
import com.prinonia.ddzftenant.utils.LoadImage;
import com.prinonia.ddzftenant.utils.ObtainImageTools;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.prinonia.ddzftenant.utils.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so the popup's three rows (camera, album, cancel) share the
 * single onClick handler below.
 */
public class TenantMessageActivity extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.check_to_next)
	private ImageView check_to_next;
	@ViewInject(R.id.tenantMessage_title_icon)
	private ImageView user_icon;
	@ViewInject(R.id.tenantMessage_intro_edittext002)
	private ContainsEmojiEditText et_name;
	@ViewInject(R.id.tenantMessage_intro_edittext)
	private ContainsEmojiEditText editText;
	@ViewInject(R.id.tenantMessage_intro_changeNum)
	private TextView editTextNum;
	@ViewInject(R.id.tenantMessage_nameShow)
	private TextView userName;
	@ViewInject(R.id.tenantMessage_name)
	private RelativeLayout rl_name;
	private PopupWindow pw;
	@ViewInject(R.id.tenantMessage_genderRg)
	private RadioGroup chooseGender_rg;
	@ViewInject(R.id.tenantMessage_chooseConstellation_rg)
	private MoreRadioGroup chooseConstellation_rg;
	/**
	 * True for the boy button, false for the girl button; only the gender listener and showUI set
	 * it, so a form never touched submits false.
	 */
	private boolean gender;
	/**
	 * Mobile number read from preferences under USER_MOBILE when the object is built; it becomes
	 * part of every portrait object key made in onClick.
	 */
	private String phone = PreferenceUtils.getInstance(this).getStringParam("USER_MOBILE");
	private Uri cameraPicUri;
	private File cameraPic;
	/**
	 * Request codes for onActivityResult: NAME_CODE for a name-edit result, CEMERA for camera
	 * capture, PIC1 for a gallery pick, and PIC for the crop that both camera and gallery results
	 * are routed into.
	 */
	private static final int NAME_CODE = 1;
	private static final int CEMERA = 6;
	private static final int PIC = 5;
	private static final int PIC1 = 7;
	private int screenW;
	/**
	 * Set only on the new-user path; written to USER_TOKEN just before each update request and
	 * removed again if that request fails.
	 */
	private String token;
	/**
	 * Overwritten in onCreate by the intent extra, which defaults to false when absent, so this
	 * initial true never takes effect.
	 */
	private boolean isWhoInter = true;
	/**
	 * uploadObject is the portrait's object key, either loaded in showUI or newly built when a
	 * camera or gallery pick starts; constellation holds the sign name sent to the server and
	 * stays empty until one is chosen.
	 */
	private String uploadObject, constellation = "";
	@ViewInject(R.id.tenantMessage_chooseConstellation_aries)
	private RadioButton rb_chooseAries;
	@ViewInject(R.id.tenantMessage_chooseConstellation_taurus)
	private RadioButton rb_chooseTaurus;
	@ViewInject(R.id.tenantMessage_chooseConstellation_gemini)
	private RadioButton rb_chooseGemini;
	@ViewInject(R.id.tenantMessage_chooseConstellation_cancer)
	private RadioButton rb_chooseCancer;
	@ViewInject(R.id.tenantMessage_chooseConstellation_leo)
	private RadioButton rb_chooseLeo;
	@ViewInject(R.id.tenantMessage_chooseConstellation_virgo)
	private RadioButton rb_chooseVirgo;
	@ViewInject(R.id.tenantMessage_chooseConstellation_libra)
	private RadioButton rb_chooseLibra;
	@ViewInject(R.id.tenantMessage_chooseConstellation_scorpio)
	private RadioButton rb_chooseScorpio;
	@ViewInject(R.id.tenantMessage_chooseConstellation_sagittarius)
	private RadioButton rb_chooseSagittarius;
	@ViewInject(R.id.tenantMessage_chooseConstellation_capricorn)
	private RadioButton rb_chooseCapricorn;
	@ViewInject(R.id.tenantMessage_chooseConstellation_aquarius)
	private RadioButton rb_chooseAquarius;
	@ViewInject(R.id.tenantMessage_chooseConstellation_pisces)
	private RadioButton rb_choosePisces;
	@ViewInject(R.id.rb_chooseBoy)
	private RadioButton rb_chooseBoy;
	@ViewInject(R.id.rb_chooseGirl)
	private RadioButton rb_chooseGirl;
	@ViewInject(R.id.scrollView)
	private ScrollView mScrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tenant_message);
		// Fills every @ViewInject field and binds the @OnClick methods; all later view access
		// depends on this running after setContentView.
		ViewUtils.inject(this);

		Intent intent = getIntent();
		isWhoInter = intent.getBooleanExtra("isWhoInter", false);
		LayoutInflater inflater = getLayoutInflater();
		// Must come after inject, because it reads the screen width and attaches the portrait
		// popup to the injected user_icon.
		getThePopuWindow(inflater);

		// 两个不同的入口显示不同的东西
		if (isWhoInter) {
			showNewMessage();
			// The token is only read on the new-user path; upLoadMessage and upLoadMyIcon store it
			// in preferences before posting.
			token = intent.getStringExtra("token");
		} else {
			saveOldMessage();
		}
		listener();
		// Resets the scroll position so the form opens at its top.
		mScrollView.smoothScrollTo(0, 0);
	}
	

	/**
	 * Posts the whole form to the update endpoint with memberId fixed at "0" and gender sent as
	 * the text "true" or "false". On success the values go to preferences and the screen finishes,
	 * first opening TenantActivity on the new-user path; on failure the new user's token is
	 * removed again.
	 */
	private void upLoadMessage(){
		//保存新用户的token
		if(isWhoInter){
			// The token is saved before the request; both failure branches below remove it, so a
			// failed save leaves no stored token for a new user.
			PreferenceUtils.getInstance(this).saveParam("USER_TOKEN", token);
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("memberId", "0");
		param.put("memberPortrait", uploadObject);
		param.put("memberName", et_name.getText().toString());
		param.put("gender", gender+"");
		param.put("intro",editText.getText().toString());
		param.put("constellation", constellation);
		OkHttpClientManager.postAsyn("https://203.0.113.9:32981/ddzf-renter/member/update", new OkHttpClientManager.ResultCallback<IsSuccess>() {
			@Override
			public void onError(Request request, Exception e) {
				if(isWhoInter){
					PreferenceUtils.getInstance(TenantMessageActivity.this).removeKey("USER_TOKEN");
				}
			}
			@Override
			public void onResponse(IsSuccess response) {
				// Success needs both no client error and isSuccess true; anything else falls to
				// the else branch, which toasts the client error text.
				if(response.getClientError() == null && response.isSuccess()){
					//保存正确信息
					saveUserMessage(uploadObject, et_name.getText().toString(), gender, editText.getText().toString(), constellation);
					if(isWhoInter){
					//跳转
					Intent intent = new Intent(TenantMessageActivity.this,TenantActivity.class);
					startActivity(intent);
					}else{
						Toast.makeText(TenantMessageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					}
					finish();
				}else{
					if(isWhoInter){
						PreferenceUtils.getInstance(TenantMessageActivity.this).removeKey("USER_TOKEN");
					}
					Toast.makeText(TenantMessageActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
				}
			}
		}, param);
	}
	
	/**
	 * Mirrors the submitted profile into preferences under the USER_* keys; gender is stored as a
	 * boolean and the rest as strings.
	 */
	private void saveUserMessage(String uploadObject, String name, boolean gender, String intro, String constellation){
		PreferenceUtils pu = PreferenceUtils.getInstance(this);
		pu.saveParam("USER_PORTRAIT", uploadObject);
		pu.saveParam("USER_NAME", name);
		pu.saveParam("USER_GENDER", gender);
		pu.saveParam("USER_INTRO", intro);
		pu.saveParam("USER_CONSTELLATION", constellation);
	}
	/**
	 * Existing-user path: swaps the submit button image and fetches the current profile; on
	 * success showUI fills the form, otherwise the client error or the exception text is toasted.
	 */
	private void saveOldMessage(){
		check_to_next.setImageResource(R.drawable.zukexin_img_60_2x);
		OkHttpClientManager.postAsyn("https://203.0.113.9:32981/ddzf-renter/member/loadPersonInfo", new OkHttpClientManager.ResultCallback<GetPersonCenterInfo>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(TenantMessageActivity.this, e.toString(),Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(GetPersonCenterInfo response) {
				if(response.getClientError() == null && response.isSuccess()){
					String mobile = response.getData().getMobile(); //手机号
					String name = response.getData().getName();//昵称
					String memberPortrait = response.getData().getMemberPortrait();//头像
					String intro = response.getData().getIntro();//个人介绍
					String constellation = response.getData().getConstellation();//星座
					boolean gender = response.getData().getGender();//性别
					showUI(mobile, name, memberPortrait, intro, constellation, gender);
				}else{
					Toast.makeText(TenantMessageActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Fills the form from the loaded profile and seeds uploadObject and constellation, so an
	 * unchanged profile can be resubmitted without picking a new portrait or sign.
	 */
	private void showUI(String mobile, String name, final String memberPortraits, String intro, String constellations, boolean gender){
		//给界面控件填值
		et_name.setText(name);
		editText.setText(intro);
		uploadObject = memberPortraits;
		if(gender){
			rb_chooseBoy.setChecked(true);
		}else{
			rb_chooseGirl.setChecked(true);
		}
		// Null, the text "null" and empty all mean no sign. A name matching none of the twelve
		// leaves every sign button unchecked and constellation at its old value, which is empty on
		// first load, so submitting then gives the choose-constellation toast.
		if(constellations != null && !constellations.equals("null") && !constellations.equals("")){
			if(constellations.equals("白羊座")){
				rb_chooseAries.setChecked(true);
				constellation = "白羊座";
			}else if(constellations.equals("金牛座")){
				rb_chooseTaurus.setChecked(true);
				constellation = "金牛座";
			}else if(constellations.equals("双子座")){
				rb_chooseGemini.setChecked(true);
				constellation = "双子座";
			}else if(constellations.equals("巨蟹座")){
				rb_chooseCancer.setChecked(true);
				constellation = "巨蟹座";
			}else if(constellations.equals("狮子座")){
				rb_chooseLeo.setChecked(true);
				constellation = "狮子座";
			}else if(constellations.equals("处女座")){
				rb_chooseVirgo.setChecked(true);
				constellation = "处女座";
			}else if(constellations.equals("天秤座")){
				rb_chooseLibra.setChecked(true);
				constellation = "天秤座";
			}else if(constellations.equals("天蝎座")){
				rb_chooseScorpio.setChecked(true);
				constellation = "天蝎座";
			}else if(constellations.equals("射手座")){
				rb_chooseSagittarius.setChecked(true);
				constellation = "射手座";
			}else if(constellations.equals("摩羯座")){
				rb_chooseCapricorn.setChecked(true);
				constellation = "摩羯座";
			}else if(constellations.equals("水瓶座")){
				rb_chooseAquarius.setChecked(true);
				constellation = "水瓶座";
			}else if(constellations.equals("双鱼座")){
				rb_choosePisces.setChecked(true);
				constellation = "双鱼座";
			}
		}
		// Uses the same null/"null"/empty test. The image is loaded on a background thread and the
		// rounded bitmap is handed to handler as what=1; any failure is only logged, leaving the
		// icon as it was.
		if(memberPortraits != null && !memberPortraits.equals("null") && !memberPortraits.equals("")){ //加载头像
			new Thread(){
				@Override
				public void run() {
					try{
						Bitmap bitmap = LoadImage.loadImageFromUrl("http://portrait-images.example/" + memberPortraits);
						Bitmap circleBit = BitmapToolUtils.toRoundBitmap(bitmap);
						Message msg = Message.obtain();
						msg.obj = circleBit;
						msg.what = 1;
						handler.sendMessage(msg);
				     } catch (Exception e) {
				        Log.i("aa", e.toString());
				     }
				}
			}.start();
		}
	}
	/**
	 * Built on the main thread during construction, so handleMessage runs there and may touch
	 * user_icon; only what=1 is acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap bm = (Bitmap) msg.obj;
			switch (msg.what) {
			case 1:
				user_icon.setImageBitmap(bm);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 展示新用户的界面
	 */
	private void showNewMessage(){
		// New-user path only changes the submit button image; the form stays empty.
		check_to_next.setImageResource(R.drawable.zukexin_img_58_2x);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//若为新用户，获取一次阿里云的token
		if(isWhoInter){
			getAliyunOssToken(this);
		}
		// Refreshes the header name from USER_NAME on each resume, which picks up a name stored by
		// saveUserMessage or elsewhere.
		userName.setText(PreferenceUtils.getInstance(TenantMessageActivity.this).getStringParam("USER_NAME"));
	}
	
	/**
	 * 监听：文本框修改，控制/30的显示
	 */
	private void listener(){
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Shows the current length over 30, e.g. 12 characters display as "12/30"; it
				// changes only when the text changes.
				editTextNum.setText(editText.length()+"/30");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		//选择星座监听
		chooseConstellation_rg.setOnCheckedChangeListener(new MoreRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MoreRadioGroup group, int checkedId) {
				// Maps each sign button id to the sign name stored in constellation; showUI
				// matches the same twelve names, so both lists must stay in step.
				switch(checkedId){
					case R.id.tenantMessage_chooseConstellation_aries:
						constellation = "白羊座";
						break;
					case R.id.tenantMessage_chooseConstellation_taurus:
						constellation = "金牛座";
						break;
					case R.id.tenantMessage_chooseConstellation_gemini:
						constellation = "双子座";
						break;
					case R.id.tenantMessage_chooseConstellation_cancer:
						constellation = "巨蟹座";
						break;
					case R.id.tenantMessage_chooseConstellation_leo:
						constellation = "狮子座";
						break;
					case R.id.tenantMessage_chooseConstellation_virgo:
						constellation = "处女座";
						break;
					case R.id.tenantMessage_chooseConstellation_libra:
						constellation = "天秤座";
						break;
					case R.id.tenantMessage_chooseConstellation_scorpio:
						constellation = "天蝎座";
						break;
					case R.id.tenantMessage_chooseConstellation_sagittarius:
						constellation = "射手座";
						break;
					case R.id.tenantMessage_chooseConstellation_capricorn:
						constellation = "摩羯座";
						break;
					case R.id.tenantMessage_chooseConstellation_aquarius:
						constellation = "水瓶座";
						break;
					case R.id.tenantMessage_chooseConstellation_pisces:
						constellation = "双鱼座";
						break;
					default:
						break;
				}
				
			}
		});
		//选择性别监听
		chooseGender_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Boy sets true and girl false; any other id leaves gender as it was.
				switch(checkedId){
					case R.id.rb_chooseBoy:
						gender = true;
						break;
					case R.id.rb_chooseGirl:
						gender = false;
						break;
					default:
						break;
				}
				
			}
		});
	}
	
	/**
	 * Checks portrait key, then name, then constellation, each rejecting null, empty and the text
	 * "null", and toasts the first one missing; only when all three pass does upLoadMessage run.
	 * Example: name filled and portrait set but no sign chosen gives the choose-constellation
	 * toast.
	 */
	@OnClick(R.id.check_to_next)
	private void returnButton(View view) {
		String name = et_name.getText().toString();
		if(uploadObject != null && !uploadObject.equals("") && !uploadObject.equals("null")){
			if(name != null && !name.equals("") && !name.equals("null")){
				if(constellation != null && !constellation.equals("") && !constellation.equals("null")){
					upLoadMessage();
				}else{
					Toast.makeText(this, "请选择星座", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "请选择头像", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 修改头像/获取相机获取图片 使用popupWindow
	 * 
	 * @param inflater
	 */
	private void getThePopuWindow(final LayoutInflater inflater) {
		// 获取屏幕的宽度
		// 得到屏幕管理者对象
		WindowManager manager = getWindowManager();
		// 拿到一个用于描述屏幕属性的对象
		DisplayMetrics metrics = new DisplayMetrics();
		// 给metrics对象赋值
		manager.getDefaultDisplay().getMetrics(metrics);
		// 拿到屏幕的宽度
		screenW = metrics.widthPixels;
		
		// Each tap inflates a fresh popup as wide as the screen, dims the window to alpha 0.5 and
		// restores 1.0 when the popup is dismissed; the newest popup is kept in pw so onClick can
		// dismiss it.
		user_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View c) {
				// 获取popuwindow对应的view对象
				View contentView = inflater.inflate(
						R.layout.mymessage_icon, null);
				
				// 使用contentView和要在popuwindow中显示的组件大小实例化一个PopuWindow对象
				pw = new PopupWindow(contentView, screenW, LayoutParams.WRAP_CONTENT);
				// 使pw聚焦点
				pw.setFocusable(true);
				// 设置使屏幕有半透明的效果
				final WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
				// 设置pw消失时屏幕的阴影回复
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp2 = getWindow().getAttributes();
						lp2.alpha = 1.0f;
						getWindow().setAttributes(lp2);
					}
				});
				
				// A background drawable plus outside-touchable lets a touch outside the popup
				// dismiss it, which also triggers the alpha restore above.
				pw.setBackgroundDrawable(new ColorDrawable(0xffffffff));
				pw.setOutsideTouchable(true);
				// 添加动画效果
				pw.setAnimationStyle(R.style.PopuWindows_money);
				// 通过showAtLocation来设置popuwindow在屏幕的位置
				pw.showAtLocation(c, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// 控制范围
				RelativeLayout photograph = (RelativeLayout) contentView.findViewById(R.id.mymessage_icon_Photograph);// 拍照
				// All three rows route to this activity's onClick, which tells them apart by view
				// id.
				photograph.setOnClickListener(TenantMessageActivity.this);
				RelativeLayout album = (RelativeLayout) contentView.findViewById(R.id.mymessage_icon_Album);// 相册
				album.setOnClickListener(TenantMessageActivity.this);
				RelativeLayout cancel = (RelativeLayout) contentView.findViewById(R.id.mymessage_icon_Cancel);// 取消
				cancel.setOnClickListener(TenantMessageActivity.this);
			}
		});
	}

	@Override
	public void onClick(View c) {
		// Camera and album both build a new uploadObject key of the form
		// portrait/<day>/<phone><timestamp>.png before launching, and both dismiss the popup after
		// starting the next screen.
		switch (c.getId()) {
		case R.id.mymessage_icon_Photograph:
			// 启动相机
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 拍照把照片给output指向的文件
			cameraPic = new File(Environment.getExternalStorageDirectory()
					.getAbsoluteFile() + "/" + "my_icon.png");
			// The camera writes the full image to my_icon.png in external storage; the URI is kept
			// in cameraPicUri for the later crop step.
			cameraPicUri = Uri.fromFile(cameraPic);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicUri);
			//要上传到阿里云的路径
			uploadObject = "portrait/" + TimeUtils.getTime("yyyyMMdd") + "/" + phone + TimeUtils.getTime("yyyyMMddHHmmss") + ".png";
			// The key built above is reused unchanged by the PIC branch for the upload and both
			// saves, so it must not be rebuilt between launch and result.
			startActivityForResult(cameraIntent, CEMERA);
			pw.dismiss();
			break;
		case R.id.mymessage_icon_Album:
			Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			albumIntent.setType("image/*");
			// 设置剪裁
			albumIntent.putExtra("return-data", true);
			albumIntent.putExtra("crop", "true");
			albumIntent.putExtra("aspectX", 1);
			albumIntent.putExtra("aspectY", 1);

			// 从相册选择图片
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			// 要上传到阿里云的路径
			uploadObject = "portrait/" + TimeUtils.getTime("yyyyMMdd") + "/" + phone + TimeUtils.getTime("yyyyMMddHHmmss") + ".png";
			// Only pickIntent is launched; its result arrives as PIC1 and is then sent to
			// cropImageUri.
			startActivityForResult(pickIntent, PIC1);
			
			pw.dismiss();
			break;
		case R.id.mymessage_icon_Cancel:
			pw.dismiss();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		
		// Name-edit results are handled in their own if, separate from the image chain below.
		if (requestCode == NAME_CODE) {// 姓名修改界面返回
			if (resultCode == RESULT_OK) {
				String name = data.getStringExtra("name");
				userName.setText(name); //更改导航栏名字
				Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		// Camera (CEMERA) and gallery (PIC1) results are both sent to the cropper with request
		// code PIC, so the PIC branch handles a portrait from either source.
		if (requestCode == CEMERA) {// 照相返回
			if (resultCode == RESULT_OK) {
				// 对照的图片进行剪裁
				cropImageUri(cameraPicUri, 200, 200, PIC);
			}
		} else if (requestCode == PIC) {// 相册、照相剪裁返回
			if (resultCode == RESULT_OK) {
				// The crop was asked for return-data, so the 200×200 bitmap comes back in the
				// "data" extra rather than as a file.
				Bitmap bmap = data.getParcelableExtra("data");
				user_icon.setImageBitmap(BitmapToolUtils.toRoundBitmap(bmap));
				ObtainImageTools oit = new ObtainImageTools(this);
				// Uploads the cropped bitmap's bytes under uploadObject, then stores the key
				// locally and posts it to the server.
				oit.upLoad(uploadObject, FormatTools.getInstance().Bitmap2Bytes(bmap));
				//保存头像信息
				PreferenceUtils.getInstance(TenantMessageActivity.this).saveParam("USER_PORTRAIT", uploadObject);
				
				//保存头像信息到网络
				upLoadMyIcon(uploadObject);
				
			}
		} else if (requestCode == PIC1) {
			if (resultCode == RESULT_OK) {
				// 对相册的图片进行剪裁
				cropImageUri(data.getData(), 200, 200, PIC);
			}
		}
	}
	
	/**
	 * 上传头像到网络
	 */
	private void upLoadMyIcon(final String portrait){
		//保存新用户的token
		if(isWhoInter){
			PreferenceUtils.getInstance(this).saveParam("USER_TOKEN", token);
		}
		// Sends only the portrait key; the other fields go as empty strings and memberId is fixed
		// at "0". Token handling matches upLoadMessage: saved before posting, removed on error or
		// failure.
		Map<String, String> param = new HashMap<String, String>();
		param.put("memberId", "0");
		param.put("memberPortrait", portrait);
		param.put("memberName", "");
		param.put("gender", "");
		param.put("intro","");
		param.put("constellation", "");
		OkHttpClientManager.postAsyn("https://203.0.113.9:32981/ddzf-renter/member/update", new OkHttpClientManager.ResultCallback<IsSuccess>() {
			@Override
			public void onError(Request request, Exception e) {
				if(isWhoInter){
					PreferenceUtils.getInstance(TenantMessageActivity.this).removeKey("USER_TOKEN");
				}
			}
			@Override
			public void onResponse(IsSuccess response) {
				if(response.getClientError() == null && response.isSuccess()){
					//保存头像信息
					PreferenceUtils.getInstance(TenantMessageActivity.this).saveParam("USER_PORTRAIT", portrait);
					Toast.makeText(TenantMessageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				}else{
					if(isWhoInter){
						PreferenceUtils.getInstance(TenantMessageActivity.this).removeKey("USER_TOKEN");
					}
					Toast.makeText(TenantMessageActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
				}
			}
		}, param);
	}
	
	/**
	 * 打开系统剪裁
	 * 
	 * @param uri
	 *            图片的uri路径
	 * @param outputX
	 *            过载的图片宽
	 * @param outputY
	 *            过载的图片高
	 * @param requestCode
	 *            活动请求码
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Square 1:1 aspect and the given output size, 200×200 from onActivityResult; scale and
		// return-data make the cropper return a bitmap in the result extras under the given
		// request code.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	@OnClick(R.id.iv_back)
	public void ivBack(View v){
		// Closes the screen without saving any form changes.
		finish();
	}
	
	/**
	 * 获取阿里云的token（主界面 TenantActivity 也用它）
	 */
	static void getAliyunOssToken(final Activity activity){
		// Static so other activities can pass themselves in; transport errors are ignored and
		// nothing is stored.
		OkHttpClientManager.getAsyn("https://203.0.113.9:32981/ddzf-renter/common/getAliyunOssToken", new OkHttpClientManager.ResultCallback<GetALiYunOssTokenInfo>() {
			@Override
			public void onError(Request request, Exception e) {
			}
			@Override
			public void onResponse(GetALiYunOssTokenInfo response) {
				if(response.getClientError() == null && response.isSuccess()){
					//获取各个json属性
					String expiration = response.getData().getExpiration();
					String accessKeyId = response.getData().getAccessKeyId();
					String accessKeySecret = response.getData().getAccessKeySecret();
					String securityToken = response.getData().getSecurityToken();
					//保存
					PreferenceUtils pu = PreferenceUtils.getInstance(activity);
					pu.saveParam("ALIYUN_EXPIRATION", expiration);
					pu.saveParam("ALIYUN_ACCESSKEYID", accessKeyId);
					pu.saveParam("ALIYUN_ACCESSKEYSECRET", accessKeySecret);
					pu.saveParam("ALIYUN_SECURITYTOKEN", securityToken);
					
				}else{
					// Only the exact client error "token is invalid!" opens the confirm dialog;
					// confirming removes USER_TOKEN, opens LogininterfaceActivity and finishes the
					// passed activity. Any other error is toasted.
					if("token is invalid!".equals(response.getClientError())){
						final ConfirmDialog confirmDialog = new ConfirmDialog(
								activity, R.style.loading_dialog);
						confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
							@Override
							public void confirm() {
								confirmDialog.dismiss();
								PreferenceUtils.getInstance(activity).removeKey("USER_TOKEN");
								// 切换账号，重新登录
								activity.startActivity(new Intent(activity,LogininterfaceActivity.class));
								activity.finish();
							}
						});
						confirmDialog.setPromptMessage("您的权限已过期，请重新登录！！");
						confirmDialog.showConfirmDialog();
					}else{
						Toast.makeText(activity, response.getClientError(), Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
	}
  
}
