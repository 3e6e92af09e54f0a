/*
 * Lets the user edit a short self-introduction, with a 20-character counter, and saves it. The
 * current text comes in as the "content" extra. On finish the trimmed text is stored in
 * preferences under USER_INTRO, returned to the caller with RESULT_OK and posted to the member
 * update endpoint, and then the screen closes.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.IsSuccess;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class PersonaLintroductionActivity extends Activity implements View.OnClickListener {

	private Button btn_return;
	private TextView tv_finish, tv_num;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persona_lintroduction);

		findViews();
		listener();

		String content = this.getIntent().getStringExtra("content");
		// An empty introduction shows a hint instead; otherwise the old text is filled in with the
		// cursor at its end. The extra must not be null, since length() is called on it first.
		if (content.length() == 0 || content.equals("")) {
			et.setHint("请您对自己进行简单描述");
		} else {
			et.setText(content);
			et.setSelection(content.length());
		}
	}

	private void listener() {
		btn_return.setOnClickListener(this);
		tv_finish.setOnClickListener(this);

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 监听简介
				if (s.length() > 20) {
					// Past 20 characters this only shows a toast; the text is kept and the counter
					// keeps its last value, such as 20/20.
					Toast.makeText(PersonaLintroductionActivity.this,
							"不能超过20个字！！", Toast.LENGTH_SHORT).show();
				} else {
					// The counter shows the current length over the limit, for example 12/20.
					tv_num.setText(s.length() + "/20");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 方法：找到控件
	private void findViews() {
		btn_return = (Button) findViewById(R.id.personLintroduction_titleBar_return);
		tv_finish = (TextView) findViewById(R.id.personLintroduction_titleBar_text03);
		tv_num = (TextView) findViewById(R.id.personLintroduction_etNum);
		et = (EditText) findViewById(R.id.personLintroduction_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personLintroduction_titleBar_return:
			finish();
			break;

		case R.id.personLintroduction_titleBar_text03:
			// The trimmed text is saved locally, handed back to the caller and sent to the server,
			// in that order, before the screen closes.
			String content = et.getText().toString().trim();
			PreferenceUtils.getInstance(this).saveParam("USER_INTRO", content);

			Intent intent = new Intent();
			intent.putExtra("content", content);
			setResult(Activity.RESULT_OK, intent);
            down(content);
			finish();
			break;

		default:
			break;
		}
	}
    private void down(String content){
        Map<String, String> param = new HashMap<>();
        // Only the introduction carries data; memberId is sent as 0, and gender, name and portrait
        // are sent as empty strings.
        param.put("memberId", "0");
        param.put("gender", "");
        param.put("memberName", "");
        param.put("memberPortrait", "");
        param.put("intro", content);
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/member/update", new OkHttpClientManager.ResultCallback<IsSuccess>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PersonaLintroductionActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(IsSuccess response) {
                // Success needs both the success flag and a true data value; anything else, like a
                // network error, shows the failure toast.
                if(response.isSuccess() && response.getData())
                    Toast.makeText(PersonaLintroductionActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

                else
                    Toast.makeText(PersonaLintroductionActivity.this, "失败", Toast.LENGTH_SHORT).show();

            }
        }, param);
    }
}
