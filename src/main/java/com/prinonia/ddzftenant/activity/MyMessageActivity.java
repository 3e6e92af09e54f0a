/*
 * Shows the signed-in user's profile from stored preferences: name, gender, masked phone, intro
 * and portrait. Each item can be edited in a child screen. Each edit row starts a child activity
 * with its own request code, and on RESULT_OK onActivityResult rereads the matching preference and
 * refreshes its view. A portrait goes from the popup to the camera or gallery, then through a
 * crop, and comes back under request code 5. There the bitmap is shown, its bytes are uploaded
 * under the key in uploadObject, and that key is sent to the member update endpoint. uploadObject
 * and strTime are shared state that must be set before the picker starts.
 */
package com.prinonia.ddzftenant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.IsSuccess;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.FormatTools;
import com.prinonia.ddzftenant.utils.ObtainImageTools;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.prinonia.ddzftenant.utils.TimeUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料
 * 
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout myIcon, myName, mySex, myPhone, myAbout;
	private TextView tv_name, tv_gender, tv_phone, tv_intro;
	private ImageView iv_return;
	private static final String testBucket = "fangddzf";
	/**
	 * Request codes for startActivityForResult. onActivityResult tells results apart by them, and
	 * the crop step reuses 5, the same as PIC, so camera and gallery results meet in one branch.
	 */
	private static final int NAME_CODE = 1 ;
	private static final int GENDER_CODE = 2 ;
	private static final int PHONE_CODE = 3 ;
	private static final int CONTENT_CODE = 4 ;
	private static final int PIC = 5 ;
	private static final int CEMERA = 6 ;
	private CircleImageView my_icon ;
	/**
	 * Created anew on each portrait tap in getThePopuWindow. The popup's rows call pw.dismiss() in
	 * onClick, and those rows only exist once the popup has been built.
	 */
	private PopupWindow pw;
	private int screenW ;
	private String Imagepath ;
	/**
	 * Timestamp text set by getTime and read when uploadObject is built.
	 */
	private String strTime ; 
	private OSS oss;
	private String intro ;
	/**
	 * Storage key for the next portrait upload. It is built when camera or gallery is chosen and
	 * read later in onActivityResult.
	 */
	private String uploadObject;
	/**
	 * Masked phone pieces built by showPassPhone. After a parse error the previous values stay and
	 * are shown.
	 */
	private String phoneBack,phoneFront;
	/**
	 * Phone used in the upload key. It is read once when the activity object is constructed and is
	 * not refreshed by the phone edit result.
	 */
	private String phone = PreferenceUtils.getInstance(this).getStringParam("USER_MOBILE");
	/**
	 * File and URI where the camera writes its picture. The same URI is handed to the crop step.
	 */
	private File cameraPic;
	private Uri cameraPicUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		// findViews must run first because listener and getShuJu use the fields it fills.
		// getThePopuWindow runs after listener, so its handler on my_icon replaces the one
		// listener set.
		findViews();
		listener();
		getShuJu();
		LayoutInflater inflater = getLayoutInflater();
		getThePopuWindow(inflater);
	}

	private void getTime() {
		// A 14-digit stamp with second resolution, so two picks within the same second build the
		// same key.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		// 格式化成我们想要的格式
		strTime = formatter.format(curDate);
	}

	/**
	 * 获取数据
	 */
	private void getShuJu() {
		PreferenceUtils pu = PreferenceUtils.getInstance(this);
		String name = pu.getStringParam("USER_NAME");
		String phone = pu.getStringParam("USER_MOBILE");
		intro = pu.getStringParam("USER_INTRO");
		// A missing gender flag reads as false and is shown as 女.
		boolean gender = pu.getBooleanParam("USER_GENDER", false);
		if(gender == true)
			tv_gender.setText("男");
		else
			tv_gender.setText("女");
		tv_name.setText(name);
		// The phone is shown masked, not in full.
		showPassPhone(phone);
		tv_intro.setText(intro);
		String memberPortrait = PreferenceUtils.getInstance(this).getStringParam("USER_PORTRAIT");
		// A portrait stored as null, the text "null" or empty means there is nothing to load.
		// Otherwise the key is appended to the image host and loaded into my_icon.
		if(memberPortrait!=null&&!memberPortrait.equals("null")&&!memberPortrait.equals("")){
			try {
				BitmapToolUtils.setNormalBitmap("http://fangddzf.img-cn-shanghai.aliyuncs.com/"+memberPortrait, my_icon);
				} catch (Exception e) {
					// A failure while starting the load only shows a toast, and the screen stays
					// open.
					Toast.makeText(this, "网络延迟！", Toast.LENGTH_SHORT).show();
				}
		}
	}
	
	private void getThePopuWindow(final LayoutInflater inflater){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The popup spans the full screen width in pixels.
		screenW = metrics.widthPixels;
		// This handler replaces the one set on my_icon by listener(), which runs earlier in
		// onCreate.
		my_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				PreferenceUtils.getInstance(MyMessageActivity.this)
						.getBooleanParam(
								"ISMEMBERAGENT");
					
					// A fresh popup view is inflated on each tap, so its row listeners are
					// attached again below.
					View contentView = inflater.inflate(R.layout.mymessage_icon,null) ;
					pw = new PopupWindow(contentView, screenW,ViewGroup.LayoutParams.WRAP_CONTENT);
					//获取popupwindow焦点
					pw.setFocusable(true);
					//设置popupwindow以外部分的背景颜色，后一个参数是透明度，透明度从0.0到1.0
					WindowManager.LayoutParams params=getWindow().getAttributes();  
					// Dims the activity to half opacity while the popup is up. onDismiss sets it
					// back to 1.
					params.alpha=0.5f;  
					getWindow().setAttributes(params);  
					// A background drawable together with outside-touchable lets a tap outside the
					// popup close it, which also runs the alpha reset.
					ColorDrawable cd = new ColorDrawable(0xffffffff);
					pw.setBackgroundDrawable(cd);
					pw.setOutsideTouchable(true);
					//设置下方弹出动画
					pw.setAnimationStyle(R.style.PopuWindows_money);
					pw.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss(){
							WindowManager.LayoutParams params=getWindow().getAttributes();  
							params.alpha=1f;
							getWindow().setAttributes(params);  
						}
					});
					// All three rows route to this activity's onClick, where their ids select
					// camera, gallery or cancel.
					RelativeLayout pic = (RelativeLayout) contentView.findViewById(R.id.mymessage_icon_Photograph) ;
					pic.setOnClickListener(MyMessageActivity.this);
					RelativeLayout album = (RelativeLayout) contentView.findViewById(R.id.mymessage_icon_Album) ;
					album.setOnClickListener(MyMessageActivity.this);
					RelativeLayout cancel = (RelativeLayout) contentView.findViewById(R.id.mymessage_icon_Cancel) ;
					cancel.setOnClickListener(MyMessageActivity.this);
			}
		});
	}
	/**
	 * 注册监听器
	 */
	private void listener() {
		// Each row and the back icon go through onClick, which switches on the view id.
		myIcon.setOnClickListener(this);
		myName.setOnClickListener(this);
		mySex.setOnClickListener(this);
		myPhone.setOnClickListener(this);
		myAbout.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		my_icon.setOnClickListener(this) ;
	}

	/**
	 * 实例化控件
	 */
	private void findViews() {
		myIcon = (RelativeLayout) findViewById(R.id.myMessage_iconImage);
		myName = (RelativeLayout) findViewById(R.id.myMessage_name);
		mySex = (RelativeLayout) findViewById(R.id.myMessage_sex);
		myPhone = (RelativeLayout) findViewById(R.id.myMessage_phone);
		myAbout = (RelativeLayout) findViewById(R.id.myMessage_about);
		tv_name = (TextView) findViewById(R.id.myMessage_name_myName);
		tv_gender = (TextView) findViewById(R.id.myMessage_sex_mySex);
		tv_phone = (TextView) findViewById(R.id.myMessage_phone_myPhone);
		tv_intro = (TextView) findViewById(R.id.myMessage_intro);
		iv_return = (ImageView) findViewById(R.id.myMessage_titleBar_imageview);
		my_icon = (CircleImageView) findViewById(R.id.myMessage_iconImage_myView) ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back returns RESULT_OK with an empty intent to the caller.
		case R.id.myMessage_titleBar_imageview:
			Intent intent = new Intent() ;
			setResult(RESULT_OK, intent) ;
			finish();
			break;
		case R.id.myMessage_name:
			Intent intents = new Intent(MyMessageActivity.this, MyNameActivity.class);
			// The stored name is passed so the edit screen starts prefilled.
			intents.putExtra("name", PreferenceUtils.getInstance(MyMessageActivity.this).getStringParam("USER_NAME")) ;
			startActivityForResult(intents , NAME_CODE);
			break;
		case R.id.myMessage_sex:
			Intent intent1 = new Intent(MyMessageActivity.this, MyGenderActivity.class);
			startActivityForResult(intent1 , GENDER_CODE);
			break;
		case R.id.myMessage_phone:
			Intent intent2 = new Intent(MyMessageActivity.this, MyPhoneActivity.class);
			startActivityForResult(intent2 , PHONE_CODE);
			break;
		case R.id.myMessage_about:
			Intent intent3 = new Intent(MyMessageActivity.this, PersonaLintroductionActivity.class);
			intent3.putExtra("content", PreferenceUtils.getInstance(this).getStringParam("USER_INTRO")) ;
			startActivityForResult(intent3 , CONTENT_CODE );
			break;
		case R.id.mymessage_icon_Photograph:
			Intent intentPG = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			// The camera writes its picture to my_icon.png at the root of external storage. The
			// same path is used on every capture.
			cameraPic = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/my_icon.png");
			cameraPicUri = Uri.fromFile(cameraPic);
			intentPG.putExtra(MediaStore.EXTRA_OUTPUT,cameraPicUri);
			// getTime must run first because the key below reads strTime. The key has the shape
			// portrait/<day>/<phone><stamp>.png.
			getTime() ;
			uploadObject = "portrait/" + TimeUtils.getTime("yyyyMMdd") + "/" + phone + strTime + ".png";
			startActivityForResult(intentPG, CEMERA);
			pw.dismiss();
			break;
		case R.id.mymessage_icon_Album:
			Intent intentGC = new Intent(Intent.ACTION_GET_CONTENT);// 调用Android系统自带的一个图库  
	        intentGC.setType("image/*");  
			// Asks the gallery for a square 200×200 crop returned as data. The result comes back
			// under PIC, which is 5, the same branch as the crop after a camera shot.
			intentGC.putExtra("return-data", true);
	        intentGC.putExtra("crop", "true");  
	        intentGC.putExtra("aspectX", 1);  
	        intentGC.putExtra("aspectY", 1);  
	        intentGC.putExtra("outputX", 200);  
	        intentGC.putExtra("outputY", 200);
	        getTime();
	        uploadObject = "portrait/" + TimeUtils.getTime("yyyyMMdd") + "/" + phone + strTime + ".png" ;
	        startActivityForResult(intentGC, PIC);
	        pw.dismiss(); 
		    break;
		case R.id.mymessage_icon_Cancel:
			 pw.dismiss();   
			break;
		}
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent() ;
		setResult(RESULT_OK , intent) ;
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The name screen saves USER_NAME before returning, so the label is refreshed from
		// preferences.
		if(requestCode == NAME_CODE && resultCode == RESULT_OK){
			data.getStringExtra("name");
			tv_name.setText(PreferenceUtils.getInstance(MyMessageActivity.this).getStringParam("USER_NAME"));
			Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
		}
		if(requestCode == GENDER_CODE && resultCode == RESULT_OK){
			data.getStringExtra("gender") ;
			// Same mapping as getShuJu: true shows 男, false shows 女.
			boolean flag = PreferenceUtils.getInstance(MyMessageActivity.this).getBooleanParam("USER_GENDER");
			if(flag)
				tv_gender.setText("男");
			else 
				tv_gender.setText("女");
		}
		if(requestCode == PHONE_CODE && resultCode == RESULT_OK){
			data.getStringExtra("phone");
			// Rereads the stored phone and masks it again.
			String passPhone = PreferenceUtils.getInstance(this).getStringParam("USER_MOBILE") ;
			showPassPhone(passPhone) ;
		}
		if(requestCode == CONTENT_CODE && resultCode == RESULT_OK){
			data.getStringExtra("content");
			tv_intro.setText(PreferenceUtils.getInstance(MyMessageActivity.this).getStringParam("USER_INTRO"));
		}
		// A finished shot goes to a 200×200 crop with request code 5, so its result lands in the
		// branch below. A cancelled shot does nothing.
		if (requestCode == CEMERA) {
			if(resultCode == RESULT_OK){
				cropImageUri(cameraPicUri, 200, 200, 5);
			}
		} else if (requestCode == 5 && resultCode==RESULT_OK) {
			// The crop or gallery may return the bitmap inline under "data". If it does not, the
			// image is read from the returned URI.
			Bitmap bmap = (Bitmap) data.getParcelableExtra("data");
			if (bmap == null) { // 相册只回传了图片的地址
				try {
					bmap = FormatTools.getInstance().InputStream2Bitmap(getContentResolver().openInputStream(data.getData()));
				} catch (FileNotFoundException e) {
					// If that URI cannot be opened, the portrait is left as it was and nothing is
					// uploaded.
					return;
				}
			}
			// Order: show the image locally, upload its bytes under uploadObject, then record that
			// same key on the member profile.
			my_icon.setImageBitmap(bmap);
			ObtainImageTools oit = new ObtainImageTools(this) ;
			oit.upLoad(uploadObject, FormatTools.getInstance().Bitmap2Bytes(bmap));
			upLoadMyIcon(uploadObject);
		}
	}
	
	/**
	 * Builds a square crop request for uri. The cropped image is written back to the same uri and
	 * also returned inline, and the result arrives in onActivityResult under requestCode.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
		
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", outputX);
	    intent.putExtra("outputY", outputY);
	    intent.putExtra("scale", true);
	    intent.putExtra("output", uri);
	    intent.putExtra("return-data", true);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    intent.putExtra("noFaceDetection", true); // no face detection
	    startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Posts the new portrait key with the other fields left empty. The key is stored in
	 * USER_PORTRAIT only after the server reports success, so getShuJu shows it on the next visit.
	 */
	private void upLoadMyIcon(final String uploadObjects){
		//获取请求地址
    	String url = "https://203.0.113.10:32981/ddzf-renter/member/update";
    	//封装请求的参数
    	Map<String, String> param = new HashMap<String, String>();
    	param.put("memberId", "0");
    	param.put("memberPortrait", uploadObjects);
    	param.put("memberName", "");
    	param.put("gender", "");
    	param.put("intro", "");
    	OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<IsSuccess>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(MyMessageActivity.this, "失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(IsSuccess response) {
				boolean success = response.isSuccess();
				String clientError = response.getClientError() ;
				// Success needs both the flag and no client error, where null, the text "null" and
				// empty all count as no error.
				if(success && (clientError == null||clientError.equals("null")||clientError.equals(""))){
					Toast.makeText(MyMessageActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					PreferenceUtils.getInstance(MyMessageActivity.this).saveParam("USER_PORTRAIT", uploadObjects);
				}else{
					// Otherwise the server's error text is shown as is.
					Toast.makeText(MyMessageActivity.this, clientError, Toast.LENGTH_SHORT).show();
				}
			}
		}, param);
	}
	
	/**
	 * Keeps the first three characters and those from index 7 on, hiding indices 3 to 6. For
	 * "12345678901" it shows "123****8901".
	 */
	private void showPassPhone(String phone){
		List<String> before = new ArrayList<String>();
		List<String> after = new ArrayList<String>();
		try {
			for(int i=0;i<phone.length();i++){
				if(i<3)
					before.add(String.valueOf(phone.charAt(i)));
				else if(i>6)
					after.add(String.valueOf(phone.charAt(i)));
			}
			// toString gives "[1, 2, 3]". Stripping the brackets and splitting on ", " yields 1,
			// 2, 3, which the loop joins to "123". An empty list gives one empty string.
			String[] aNum = before.toString().replaceAll("\\[|\\]", "").split(", "); 
			phoneFront = aNum[0];
			for(int i=1;i<aNum.length;i++){
				phoneFront += aNum[i];
			}
			String[] bNum = after.toString().replaceAll("\\[|\\]", "").split(", ");
			phoneBack = bNum[0];
			for(int i=1;i<bNum.length;i++){
				phoneBack += bNum[i];
			}
		} catch (Exception e) {
			// A null phone throws in the loop and is only logged, so the halves from an earlier
			// call are shown.
			Log.i("aa", "错误：："+e.toString());
		}
		tv_phone.setText(phoneFront+"****"+phoneBack);
	}
}
