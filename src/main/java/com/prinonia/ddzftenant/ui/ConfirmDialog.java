/*
 * Custom modal dialog built from the dialog_confirm layout. Callers set the title, message and
 * confirm listener, then show it with the confirm button alone or with confirm and cancel. Cancel
 * dismisses the dialog, while confirm only calls the listener.
 */
package com.prinonia.ddzftenant.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinonia.ddzftenant.R;

/**定制弹窗*/
public class ConfirmDialog extends Dialog {
	private TextView textView,title;
	private Button cancel;
	private View line;
	private OnConfirmListener onConfirmListener;
	/** 弹出窗口
	 * @param context*/
	public ConfirmDialog(Context context) {
		this(context, 0);
	}
	public ConfirmDialog(Context context, int theme) {
		super(context,theme);
		final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		cancel=(Button) contentView.findViewById(R.id.btn_cancel);
		Button confirm=(Button) contentView.findViewById(R.id.btn_confirm);
		textView=(TextView) contentView.findViewById(R.id.agent_tracemessage_et);
		title=(TextView) contentView.findViewById(R.id.tv_dialog_title);
		line=contentView.findViewById(R.id.view_center_line);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener must be set before the user presses confirm, since this calls it
				// directly; the dialog stays open unless the listener dismisses it.
				onConfirmListener.confirm();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ConfirmDialog.this.dismiss();
			}
		});
		RelativeLayout dialogLayout=(RelativeLayout)contentView.findViewById(R.id.rl_confirm_dialog);
		// The back key and outside touches cannot close it, so in confirm-only mode the listener
		// is the only way out.
		setCancelable(false);
		setContentView(dialogLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	/**设置取消原因*/
	public void setPromptMessage(String promptMessage){
		textView.setText(promptMessage);
	}
	/**设置标题*/
	public void setTitle(String titleMessage){
		title.setText(titleMessage);
	}
	/**确认按钮事件*/
	public void setConfirmListener(OnConfirmListener onConfirmListener){
		this.onConfirmListener=onConfirmListener;
	}
	public void showConfirmDialog(){
		// Cancel and the divider are set GONE and nothing makes them visible again, so a later
		// showConfirmAndCancelDialog on the same instance still shows only confirm.
		cancel.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		show();
	}
	public void showConfirmAndCancelDialog(){
		show();
	}
	public interface OnConfirmListener{
		void confirm();
	}
}
