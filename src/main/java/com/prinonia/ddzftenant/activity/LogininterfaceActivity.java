/*
 * Runs the SMS-code login screen: a stored non-empty USER_TOKEN skips straight to TenantActivity,
 * the phone field enables the code button only at 11 characters, and the code field enables login
 * only at 4. Requesting a code checks the number and the network, posts it through getYZM and
 * starts a 59-second countdown. The countdown is driven by handler messages and shares the time
 * field with the text watcher and both response callbacks, any of which can reset it. login posts
 * the number and code; a response carrying data saves the chat credentials, then either stores the
 * token and opens TenantActivity or hands the token to TenantMessageActivity when the profile is
 * incomplete.
 */
package com.prinonia.ddzftenant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.GetLoginInfo;
import com.prinonia.ddzftenant.model.bean.IsSuccess;
import com.prinonia.ddzftenant.ui.CustomProgressDialog;
import com.prinonia.ddzftenant.utils.JudgeAnythings;
import com.prinonia.ddzftenant.utils.JudgeNetworkAvailable;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class LogininterfaceActivity extends BaseActivity implements View.OnClickListener {
	private static final int WHAT = 1;
	private static final int TIME = 1000;
	private CustomProgressDialog progressDialog = null;
	private Button btn_login;
	private EditText et_phoneNum;
	private EditText et_mobileCaptcha;
	private Button btn_getCaptcha;
	/**
	 * Seconds left on the resend countdown; 59 is both the starting value and the value every
	 * reset path writes back.
	 */
	private int time = 59;
	private String phoneNum;
	private String mobileCaptcha;
	/**
	 * Only assigned inside saveUserMessage, so it is null until a login response with data has
	 * arrived.
	 */
	private PreferenceUtils pu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logininterface);
		/** 进行自动登陆操作 */
		if (PreferenceUtils.getInstance(this).getStringParam("USER_TOKEN")!=null&&!PreferenceUtils.getInstance(this).getStringParam("USER_TOKEN").equals("")) {
			Intent intent = new Intent(this, TenantActivity.class);
			intent.putExtra("isWhat", false);
			startActivity(intent);
			this.finish();
		}
		// finish() does not end onCreate, so views and listeners are still bound even when the
		// stored token has already forwarded to TenantActivity.
		findViews();
		listener();
	}

	/**
	 * 弹出框请稍后
	 */
	private void startProgressDialog() {
		// The dialog is created lazily and reused while shown; stopProgressDialog nulls it, so
		// each login gets a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 弹出框隐藏
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 注册监听器
	 */
	private void listener() {
		btn_login.setOnClickListener(this);
		btn_getCaptcha.setOnClickListener(this);
		et_phoneNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reaching exactly 11 characters cancels any running countdown and re-arms the
				// button, so editing the number lets a new code be requested at once; any other
				// length disables the button.
				if (s.length()==11) {
					time = 59;
					handler.removeMessages(WHAT);
					btn_getCaptcha.setText("获取验证码");
					btn_getCaptcha.setEnabled(true);
					btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_s);
					btn_getCaptcha.setTextColor(Color.parseColor("#ffffff"));
					btn_getCaptcha.setEnabled(true);
				}else {
					btn_getCaptcha.setEnabled(false);
					btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_d);
					btn_getCaptcha.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {		
			}
		});
		
		et_mobileCaptcha.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Login is allowed only with exactly 4 characters in the code field; login()
				// itself does no further checking.
				if (s.length()==4) {
					btn_login.setEnabled(true);
					btn_login.setTextColor(Color.parseColor("#ffffff"));
					btn_login.setBackgroundResource(R.drawable.btn_login);					
				}else {
					btn_login.setEnabled(false);
					btn_login.setBackgroundResource(R.drawable.btn_an);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * 绑定控件
	 */
	private void findViews() {
		btn_login = (Button) this.findViewById(R.id.login_btn_next);
		btn_getCaptcha = (Button) this.findViewById(R.id.login_get_ma);
		et_phoneNum = (EditText) this.findViewById(R.id.login_et);
		et_mobileCaptcha = (EditText) this.findViewById(R.id.login_et2);
	}
	/**
	 * 隐藏键盘
	 */
	private void hintKbOne() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's visibility, so it hides the keyboard opened while
		// typing the number.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_get_ma:
			// 校验输入的手机号码
			boolean flag = JudgeAnythings.checkPhone(et_phoneNum
					.getText().toString().trim());
			// 监测网络连接情况
			boolean isNet = JudgeNetworkAvailable
					.checkNetworkAvailable(this);
			if (flag) {
				if (isNet) {
					getYZM();
					hintKbOne();
					// The button is disabled before the first tick so it cannot be pressed again
					// during the countdown; the first label shows the current time, normally 59.
					btn_getCaptcha.setEnabled(false);
					btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_d);
					btn_getCaptcha.setText(time + "秒后重发");
					btn_getCaptcha.setTextColor(Color.parseColor("#ffffff"));
					// Schedules the first tick one second ahead; each tick then schedules the next
					// one itself.
					handler.sendEmptyMessageDelayed(WHAT, TIME);
				} else {
					Toast.makeText(this, "网络连接失败，请重试！！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "请输入正确的手机号码！！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.login_btn_next:
			login();
			break;
		}

	}

	/**
	 * 登陆操作
	 */
	private void login() {
		startProgressDialog();
		phoneNum=et_phoneNum.getText().toString();
		mobileCaptcha=et_mobileCaptcha.getText().toString();
		Map<String, String> param = new HashMap<String, String>();
		param.put("mobile", phoneNum);
		param.put("mobileCaptcha", mobileCaptcha);
		OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/member/loginSystem",
				new OkHttpClientManager.ResultCallback<GetLoginInfo>() {

			@Override
			public void onError(Request request, Exception e) {
				stopProgressDialog();
			}

			@Override
			public void onResponse(GetLoginInfo response) {
				// A response counts as success only when there is no client error and the success
				// flag is set; otherwise the client error text is shown.
				if (response.getClientError() == null
						&& response.isSuccess()) {
					// Success without data is treated as a failed registration, so the countdown
					// is cancelled and the code button re-armed for a new request.
					if (response.getData() == null) {
						Toast.makeText(LogininterfaceActivity.this,"注册失败，请重新获取验证码注册！", Toast.LENGTH_SHORT).show();
						time = 59;
						handler.removeMessages(WHAT);
						btn_getCaptcha.setText("获取验证码");
						btn_getCaptcha.setEnabled(true);
						btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_s);
						btn_getCaptcha.setTextColor(Color.parseColor("#ffffff"));
						btn_getCaptcha.setEnabled(true);
					} else {
						String mobile = response.getData().getMobile();
						String hxUsername = response.getData().getHxUsername();
						String hxPassword = response.getData().getHxPassword();
						String token = response.getData().getToken();
						String accessToken = response.getData().getHxToken().getAccessToken();
						boolean isInfoFull=response.getData().isInfoFullOrNot();
						response.getData().getHxToken().getExpiredAt();
						// saveUserMessage must run first because it is what assigns pu, which the
						// next branch uses to store the token.
						saveUserMessage(mobile, hxUsername, hxPassword, accessToken);
						if (isInfoFull) {
							Intent intent = new Intent(LogininterfaceActivity.this, TenantActivity.class);
							// Only a complete profile stores USER_TOKEN, so only that path gets
							// auto-login on the next launch.
							pu.saveParam("USER_TOKEN", token);
							intent.putExtra("isWhat", false);
							startActivity(intent);
							LogininterfaceActivity.this.finish();
						} else {
							Intent intent = new Intent(LogininterfaceActivity.this, TenantMessageActivity.class);
							// With an incomplete profile the token goes along as an extra instead
							// of being saved.
							intent.putExtra("isWhoInter", true);
							intent.putExtra("token", token);
							startActivity(intent);
							LogininterfaceActivity.this.finish();
						}
					}
				} else {
					Toast.makeText(LogininterfaceActivity.this,response.getClientError(), Toast.LENGTH_SHORT).show();
				}
				// Runs after every response branch; onError also stops the dialog, so it never
				// stays up once the request ends.
				stopProgressDialog();
			}
		}, param);
	}

	/**
	 * 保存用户信息
	 */
	private void saveUserMessage(String mobile, String hxUsername,String hxPassword, String accessToken) {
		pu  = PreferenceUtils.getInstance(this);
		pu.saveParam("USER_MOBILE", mobile);
		pu.saveParam("USER_HXUSERNAME", hxUsername);
		pu.saveParam("USER_HXUSERPASSWORD", hxPassword);
		pu.saveParam("USER_HXACCESSTOKEN", accessToken);
	}

	/**
	 * Each WHAT message is one countdown tick on the main thread. Starting from 59, the label
	 * counts 58, 57 … 0 about once a second, and the button is re-armed after 59 ticks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT:
				time--;
				btn_getCaptcha.setText(time + "秒后重发");
				// The next tick is queued before the zero check, so at zero removeMessages cancels
				// the tick just queued and the countdown stops.
				handler.sendEmptyMessageDelayed(WHAT, TIME);
				if (time <= 0) {
					time=59;
					btn_getCaptcha.setEnabled(true);
					btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_s);
					btn_getCaptcha.setText("获取验证码");		
					btn_getCaptcha.setTextColor(Color.parseColor("#ffffff"));
					handler.removeMessages(WHAT);
				}
				break;
			}
		};
	};

	/**
	 * 获取验证码操作
	 */
	private void getYZM() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("mobile", et_phoneNum.getText().toString());
		OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/captcha/sendMobileCaptcha",
				new OkHttpClientManager.ResultCallback<IsSuccess>() {

					@Override
					public void onError(Request request, Exception e) {
						// A transport error is only logged; the countdown keeps running and the
						// button unlocks when it reaches zero.
						Log.i("aa", "错误：" + e.toString());
					}

					@Override
					public void onResponse(IsSuccess response) {
						// If the server refuses the request, the countdown is cancelled so a code
						// can be requested again at once.
						if (response.getClientError() == null && response.isSuccess()) {
							Toast.makeText(LogininterfaceActivity.this, "已向手机发送！请注意查收", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LogininterfaceActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
							time = 59;
							btn_getCaptcha.setEnabled(true);
							btn_getCaptcha.setBackgroundResource(R.drawable.login_btn_ma_s);
							btn_getCaptcha.setText("获取验证码");		
							btn_getCaptcha.setTextColor(Color.parseColor("#ffffff"));
							handler.removeMessages(WHAT);
						}
					}
				}, param);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued tick so the handler does not touch this activity's views after it is
		// destroyed.
		handler.removeMessages(WHAT);
	}
}
