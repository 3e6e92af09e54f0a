/*
 * Edits the user's name. The box starts with the name from the "name" extra, the save label
 * changes colour while text is present, and an empty name is refused. A saved name goes to
 * USER_NAME in preferences and into the result intent before the screen closes.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.utils.PreferenceUtils;

/**
 * 名字的修改
 */
public class MyNameActivity extends Activity implements View.OnClickListener {

	private TextView tv_finish,tv_preservation;
	private EditText name_et;
	private ImageView iv_delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_name);
		findViews() ;
		listener() ;
		String name = getIntent().getStringExtra("name");
		// An empty incoming name leaves the box blank with a hint. Otherwise the text is filled in
		// and the cursor is put at its end.
		if(name.length() == 0 || name.equals("")){
			name_et.setHint("名称的修改");
		}else{
			name_et.setText(name);
			name_et.setSelection(name.length()) ;
		}
	}
	
	/**
	 * 注册监听器
	 */
	private void listener(){
		tv_finish.setOnClickListener(this) ;
		tv_preservation.setOnClickListener(this);
		name_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The save label's colour follows whether the box has any text.
				if(s.length() > 0)
					tv_preservation.setTextColor(Color.parseColor("#06a6fa"));
				else
					tv_preservation.setTextColor(Color.parseColor("#2174a4"));
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		iv_delete.setOnClickListener(this) ;
	}
	
	/**
	 * 实例化控件
	 */
	private void findViews() {
		tv_finish = (TextView) findViewById(R.id.myName_titleBar_text02);
		tv_preservation = (TextView) findViewById(R.id.myName_titleBar_text03);
		name_et = (EditText) findViewById(R.id.myName_et) ;
		iv_delete = (ImageView) findViewById(R.id.myName_delete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myName_titleBar_text02:	
			// Cancel closes without setResult, so the caller gets RESULT_CANCELED and refreshes
			// nothing.
			finish() ;
			break;
		case R.id.myName_titleBar_text03:	
			String name = name_et.getText().toString() ;
			// Only an exactly empty string is refused, so whitespace alone passes.
			if(name.equals("")){
				Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
			}else{
				down(name);
			}
			
			break;
		case R.id.myName_delete:
			name_et.setText("");
			break;
		}
		
	}

	/**
	 * 保存名字并返回结果
	 * @param name 新的名字
	 */
	private void down(String name) {
		// Written before finishing because the caller rereads USER_NAME, not the extra, to update
		// its label.
		PreferenceUtils.getInstance(this).saveParam("USER_NAME", name) ;
		Intent intent = new Intent() ;
		intent.putExtra("name", name);
		setResult(RESULT_OK, intent) ;
		finish() ;
	}
}
