/*
 * Base list adapter over a list owned by the caller. getView gets a ViewHolder (new, or the one
 * tagged on the recycled row), then hands it and the item to the subclass's convert, which fills
 * the row.
 */
package com.prinonia.ddzftenant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：子类只需在convert里把一条数据填进ViewHolder
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		// The list is stored by reference, not copied, so the caller's changes show after
		// notifyDataSetChanged.
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(position, holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(int position, ViewHolder holder, T item);
}
