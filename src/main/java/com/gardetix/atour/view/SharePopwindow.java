/*
 * Popup that shows the pop_share layout; tapping lv_share shows a short toast and closes the
 * popup.
 */
package com.gardetix.atour.view;

import android.content.Context;
import android.view.View;

import com.gardetix.atour.R;

public class SharePopwindow extends BasePopwindow{

	public SharePopwindow(Context context) {
		super(context,R.layout.pop_share);
	}

	@Override
	protected void initClick() {
		super.initClick();
		View v=mMenu.findViewById(R.id.lv_share);
		v.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		ShowToast("click....");
		
		this.dismiss();
	}
	
}
