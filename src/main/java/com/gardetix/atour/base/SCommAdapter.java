/*
 * CommonAdapter for rows that all share one layout. bindView gets the row from ViewHolder.get,
 * which inflates the layout only for a new row and otherwise reuses the holder tagged on the
 * recycled one, then passes that holder and the item to bindData. The one-argument constructor
 * starts with an empty ArrayList.
 */
package com.gardetix.atour.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A CommonAdapter whose rows all use one layout; subclasses only fill a ViewHolder in bindData.
 */
public abstract class SCommAdapter<T> extends CommonAdapter<T> {
	private int mLayoutId;

	public SCommAdapter(Context context, int layoutId) {
		this(context, new ArrayList<T>(), layoutId);
	}

	public SCommAdapter(Context context, List<T> datas, int layoutId) {
		super(context, datas);
		mLayoutId = layoutId;
	}

	public abstract void bindData(ViewHolder helper, T item);

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position, null);
		bindData(holder, getItem(position));
		return holder.getView();
	}
}
