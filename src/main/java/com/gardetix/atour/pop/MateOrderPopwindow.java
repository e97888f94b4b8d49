/*
 * Builds the order menu from pop_mate_order, marks the current order and, on a row tap, posts that
 * row's index to the handler and closes.
 */
package com.gardetix.atour.pop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gardetix.atour.R;
import com.gardetix.atour.view.BasePopwindow;

/**
 * The sort orders of the mate list: 0 newest, 1 leaving soonest, 2 nearest destination, 3 nearest
 * start place. The current one is marked; a pick goes to the handler as message 257 with the order
 * in arg1.
 */
public class MateOrderPopwindow extends BasePopwindow {
	/**
	 * ROWS and MARKS are parallel: index i in each belongs to order i, the number sent in arg1.
	 */
	private static final int[] ROWS = { R.id.ll_new, R.id.ll_recent, R.id.ll_near_dst, R.id.ll_near_add };
	private static final int[] MARKS = { R.id.iv_new, R.id.iv_recent, R.id.iv_near_dst, R.id.iv_near_add };
	private Handler mHandler;

	public MateOrderPopwindow(Context context, Handler handler, int order) {
		super(context, R.layout.pop_mate_order);
		mHandler = handler;
		// order must be 0 to 3, or the array lookup throws.
		mMenu.findViewById(MARKS[order]).setVisibility(View.VISIBLE);
	}

	@Override
	protected void initClick() {
		for (int id : ROWS)
			mMenu.findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROWS.length; i++) {
			if (ROWS[i] == v.getId()) {
				Message m = mHandler.obtainMessage(257);
				m.arg1 = i;
				mHandler.sendMessage(m);
			}
		}
		// Reached for every click, so the menu closes after each tap.
		dismiss();
	}
}
