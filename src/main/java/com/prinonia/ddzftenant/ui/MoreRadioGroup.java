/*
 * Tracks the checked id in mCheckedId. It is seeded from the layout in onFinishInflate and then
 * updated by one listener shared by every nested RadioButton. mProtectFromCheckedChange stops that
 * listener from acting on callbacks caused by its own unchecking. Buttons added after inflation
 * get no listener and take no part.
 */
package com.prinonia.ddzftenant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以多行排列的单选组：RadioButton 可以放在任意层的子布局里，同一时间只有一个被选中。
 * The buttons are found when the layout has been inflated; checking one (by touch or by
 * setChecked(true)) unchecks the others and calls the listener with its id.
 */
public class MoreRadioGroup extends LinearLayout {
	private int mCheckedId = View.NO_ID;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	
	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks are ignored, so only a button turning on drives a change. Tapping the
			// already checked button gives no call, because CompoundButton reports only real
			// changes.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			uncheckOthers(MoreRadioGroup.this, buttonView);
			mProtectFromCheckedChange = false;
			// Set after the others are cleared, so the group listener sees the final state.
			mCheckedId = buttonView.getId();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MoreRadioGroup.this, mCheckedId);
			}
		}
	};
	
	public MoreRadioGroup(Context context) {
		super(context);
	}
	
	public MoreRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		attachRadioButtons(this);
	}
	
	/**
	 * 给每一层里的 RadioButton 设监听；布局里已选中的，只保留第一个
	 */
	private void attachRadioButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				if (button.isChecked()) {
					// Example: A is checked in the first row and B in the second. A comes first in
					// the walk and wins. B is unchecked before it gets the listener, so no
					// callback fires.
					if (mCheckedId == View.NO_ID) {
						mCheckedId = button.getId();
					} else {
						button.setChecked(false);
					}
				}
				button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			} else if (child instanceof ViewGroup) {
				attachRadioButtons((ViewGroup) child);
			}
		}
	}
	
	private void uncheckOthers(ViewGroup group, CompoundButton checked) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				// The button just checked is skipped by identity; all others at any depth are
				// turned off.
				if (child != checked) {
					((RadioButton) child).setChecked(false);
				}
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, checked);
			}
		}
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
	
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MoreRadioGroup group, int checkedId);
	}
}
