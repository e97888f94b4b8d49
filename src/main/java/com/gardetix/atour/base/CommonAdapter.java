/*
 * Rows come from the subclass's bindView. getView then attaches, on every call, the child-click
 * listeners registered by view id, so a recycled row's listeners are bound to its current
 * position. The list passed in is used directly and changed in place by add, addAll, remove and
 * clear, each of which notifies the list view; setList swaps in another list. uninit empties both
 * the data and the listeners.
 */
package com.gardetix.atour.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mDatas. Subclasses build rows in bindView; clicks on registered child ids of a
 * row go to their onInternalClickListener with the row's position and item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected LayoutInflater mInflater;
	/**
	 * Keyed by child view id. Registering the same id again replaces the earlier listener.
	 */
	private SparseArray<onInternalClickListener> mListeners = new SparseArray<onInternalClickListener>();

	public interface onInternalClickListener {
		void OnClickListener(View parentV, View v, Integer position, Object values);
	}

	public CommonAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(position, convertView, parent);
		// Runs after bindView on every call, so a recycled row gets new listeners for its new
		// position and item.
		addInternalClick(view, position);
		return view;
	}

	private void addInternalClick(final View parentV, final int position) {
		for (int i = 0; i < mListeners.size(); i++) {
			final onInternalClickListener l = mListeners.valueAt(i);
			View v = parentV.findViewById(mListeners.keyAt(i));
			// A row that lacks a registered id is left alone.
			if (v != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is fetched when the click happens, so it reflects the list at
						// that moment, not at draw time.
						l.OnClickListener(parentV, v, position, getItem(position));
					}
				});
			}
		}
	}

	public void setOnInViewClickListener(Integer viewId, onInternalClickListener l) {
		mListeners.put(viewId, l);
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
		// The id is simply the position.
		return position;
	}

	public List<T> getList() {
		return mDatas;
	}

	public void setList(List<T> list) {
		mDatas = list;
		notifyDataSetChanged();
	}

	public void add(T item) {
		mDatas.add(item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> list) {
		// A null list is ignored, and no notify is sent.
		if (list != null) {
			mDatas.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void remove(int position) {
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	/**
	 * Drops the data and the listeners when the screen goes away.
	 */
	public void uninit() {
		mDatas.clear();
		mListeners.clear();
	}
}
