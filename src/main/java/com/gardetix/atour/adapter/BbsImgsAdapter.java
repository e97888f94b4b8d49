/*
 * Grid adapter for image keys, capped at a maximum count, that turns each key into a URL chosen by
 * the row layout it was built with.
 */
package com.gardetix.atour.adapter;

import android.content.Context;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.path.ResUrl;

import java.util.List;

public class BbsImgsAdapter extends SCommAdapter<String> {
	/**
	 * Defaults to 9 and only the first constructor changes it, so both list constructors cap at 9
	 * images.
	 */
	private int mMaxCount = 9;
	private int mLayoutId;
	  
	public BbsImgsAdapter(Context context,int maxCount) {
		super(context, R.layout.item_image);
		mMaxCount = maxCount;
	}

	public BbsImgsAdapter(Context context, List<String> mDatas) {
		super(context, mDatas, R.layout.item_image);
		mLayoutId = R.layout.item_image;
	}
	
	public BbsImgsAdapter(Context context, List<String> mDatas,int layout) {
		super(context, mDatas, layout);
		mLayoutId = layout;
	}  
  
	@Override
	public int getCount() {
		// With 12 images and the default cap, the grid reports 9 cells; with 4 images it reports
		// 4.
		return super.getCount() > mMaxCount ? mMaxCount : super.getCount();
	}


	@Override
	public void bindData(ViewHolder helper, String item) {
		try {
			// The first constructor leaves mLayoutId at 0, which matches neither layout here, so
			// its cells use the mate URL.
			if(mLayoutId == R.layout.item_bbs_big_image) 
				helper.setImageUrl(R.id.iv_img, ResUrl.getBigImage(item));
			else if(mLayoutId == R.layout.item_bbs_comment_image)
				helper.setImageUrl(R.id.iv_img, ResUrl.getCommentImage(item)); 
			else
				helper.setImageUrl(R.id.iv_img, ResUrl.getMateUrl(item));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
