/*
 * Shows one reply per row by handing each TBbsReplyF to the row's root view, which must be a
 * BbsReplyItemLayout.
 */
package com.gardetix.atour.adapter;

import android.content.Context;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TBbsReplyF;
import com.gardetix.atour.view.BbsReplyItemLayout;

public class BbsReplyAdapter extends SCommAdapter<TBbsReplyF> {

	public BbsReplyAdapter(Context context) {
		super(context, R.layout.item_bbs_reply);
	} 

	@Override
	public void bindData(ViewHolder helper, TBbsReplyF item) {
		try {
			// If the root view is another type the cast fails, the exception is swallowed and the
			// row stays unbound.
			BbsReplyItemLayout view = helper.getView();
			view.initView(item);
		} catch (Exception e) {}
	}
}
