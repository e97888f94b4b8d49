/*
 * Shows at most three trip images, each key turned into a URL by ResUrl.getMateUrl.
 */
package com.gardetix.atour.adapter;

import android.content.Context;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.path.ResUrl;

import java.util.List;

public class MateImgAdapter extends SCommAdapter<String> {
	private int mMaxCount = 3;
	  
	public MateImgAdapter(Context context) {
		super(context, R.layout.item_image);
	}

	public MateImgAdapter(Context context, List<String> mDatas) {
		super(context, mDatas, R.layout.item_image);
	} 
  
	@Override
	public int getCount() {
		// The cap is fixed at 3, so a list of five keys shows three cells and the last two are
		// never bound.
		return super.getCount() > mMaxCount ? mMaxCount : super.getCount();
	}


	@Override
	public void bindData(ViewHolder helper, String item) {
		try {
			helper.setImageUrl(R.id.iv_img, ResUrl.getMateUrl(item));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
