// Replacement for baoyz SwipeMenuListView: a left swipe on an adapter row shows the creator's menu at its right; an item tap calls the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int mSlop;
	private SwipeMenuCreator mCreator;
	private OnMenuItemClickListener mListener;
	private RowLayout mTouchRow, mOpenRow;
	private float mDownX, mDownY;
	private boolean mSwiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			down(ev);
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && isSwipe(ev)) {
				mSwiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping)
				return true;
			break;
		case MotionEvent.ACTION_UP:
			// The row snaps open or shut only on release; baoyz's list slides the row with the
			// finger during the move.
			if (mSwiping || isSwipe(ev)) {
				mSwiping = false;
				if (ev.getX() < mDownX && mTouchRow.open())
					mOpenRow = mTouchRow;
				else
					mTouchRow.close();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		View v = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
		mTouchRow = v instanceof RowLayout ? (RowLayout) v : null;
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			mOpenRow.close();
			mOpenRow = null;
		}
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		return mCreator != null && mTouchRow != null && dx > mSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	/** A row: the adapter's view with the menu (hidden until opened) at its right. */
	private class RowLayout extends FrameLayout {
		final RowAdapter adapter;
		final LinearLayout menu;
		View content;
		int position;

		RowLayout(RowAdapter adapter) {
			super(SwipeMenuListView.this.getContext());
			this.adapter = adapter;
			menu = new LinearLayout(getContext());
			menu.setVisibility(GONE);
			addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		}

		void bind(int position, View view) {
			this.position = position;
			if (view != content) {
				removeView(content);
				content = view;
				addView(view, 0);
			}
			close();
		}

		boolean open() {
			// The creator is called again on every open, while baoyz's adapter builds each row's
			// menu when the row view is made.
			final SwipeMenu m = new SwipeMenu(adapter.getItemViewType(position));
			mCreator.create(m);
			menu.removeAllViews();
			int width = 0;
			for (int i = 0; i < m.items.size(); i++) {
				SwipeMenuItem item = m.items.get(i);
				TextView tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setBackground(item.background);
				tv.setText(item.title);
				tv.setTextSize(item.titleSize);
				tv.setTextColor(item.titleColor);
				final int index = i;
				tv.setOnClickListener(v -> {
					close();
					if (mListener != null)
						mListener.onMenuItemClick(position, m, index);
				});
				menu.addView(tv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				width += item.width;
			}
			if (m.items.isEmpty())
				return false;
			menu.setVisibility(VISIBLE);
			content.setTranslationX(-width);
			return true;
		}

		void close() {
			menu.setVisibility(GONE);
			content.setTranslationX(0);
		}
	}

	private class RowAdapter implements WrapperListAdapter {
		final ListAdapter a;

		RowAdapter(ListAdapter a) {
			this.a = a;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(this);
			row.bind(position, a.getView(position, row.content, parent));
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return a;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return a.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return a.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			a.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			a.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return a.getCount();
		}

		@Override
		public Object getItem(int position) {
			return a.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return a.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return a.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return a.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return a.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return a.isEmpty();
		}
	}
}
