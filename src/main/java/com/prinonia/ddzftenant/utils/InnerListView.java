/*
 * A ListView that, once it is given its enclosing ScrollView, keeps that ScrollView from taking
 * over a gesture that starts on the list, so the list scrolls itself. Until a parent is set, it
 * behaves as a plain ListView.
 */
package com.prinonia.ddzftenant.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的 ListView：手指按在列表上时，外面的 ScrollView 不拦截触摸，列表自己滚动
 */
public class InnerListView extends ListView {
	private ScrollView parentScrollView;
	
	public InnerListView(Context context) {
		super(context);
	}
	
	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setParentScrallView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// On the first finger down, the ScrollView is told not to intercept the rest of
				// this gesture.
				parentScrollView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The flag is released on up or cancel, so the ScrollView can scroll again on the
				// next gesture.
				parentScrollView.requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
