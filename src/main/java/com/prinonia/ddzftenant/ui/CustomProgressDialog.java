/*
 * Loading dialog: createDialog applies the loading_dialog style and the progress layout and
 * centers the window. setMessage writes into that layout's text view.
 */
package com.prinonia.ddzftenant.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.prinonia.ddzftenant.R;

/**加载中的进度框：转圈和一行提示*/
public class CustomProgressDialog extends Dialog {
	
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog_custom_progress);
		// Changes the gravity on the window's current attributes so the dialog sits centered.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
	
	/**设置提示文字*/
	public void setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.tv_loading_msg);
		// Null when the dialog came from the public constructor without the layout; the text is
		// then not shown.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}
}
