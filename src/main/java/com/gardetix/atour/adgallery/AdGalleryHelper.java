/*
 * Builds the ad banner view from adgallery_hellper: an AdGallery, a title TextView and a
 * RadioGroup of page dots, with one RadioButton per item when there are two or more. The AdGallery
 * reports each selection back through an OnGallerySwitchListener created here, which checks the
 * matching dot and shows that item's title. setData swaps in new items and rebuilds the dots from
 * the gallery's new count. startAutoSwitch and stopAutoSwitch forward to the gallery's run flag,
 * and callers place getLayout() in their own hierarchy.
 */
package com.gardetix.atour.adgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.bean.GalleryItem;

import java.util.List;

public class AdGalleryHelper {
	RelativeLayout galleryLayout;
	private RadioGroup mRadioGroup;
	private TextView mTvTitle;
	private LayoutInflater mInflater;
	private Context mContext;
	private final String TAG = "AdGalleryHelper";
	private AdGallery mAdGallery;

	public AdGalleryHelper(final Context context, final List<GalleryItem> list,
			int switchTime, OnGalleryClickListener galleryClickListener) {
		mContext = context;
		/** 旋转广告 **/
		mInflater = LayoutInflater.from(context);
		galleryLayout = (RelativeLayout) mInflater.inflate(
				R.layout.adgallery_hellper, null);
		mRadioGroup = (RadioGroup) galleryLayout
				.findViewById(R.id.home_pop_gallery_mark);
		// The dots are created GONE, and the switch listener only updates them while the group is
		// VISIBLE.
		mRadioGroup.setVisibility(View.GONE);
		if (list.size() > 1) {
			// The dot size comes from the adgallery_point_1 bitmap's width and height, each passed
			// through Util.dpToPx.
			Bitmap bitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.adgallery_point_1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dpToPx(mContext,
					bitmap.getWidth()), Util.dpToPx(mContext, bitmap.getHeight()));
			for (int i = 0; i < list.size(); i++) {
				RadioButton rb = new RadioButton(mContext);
				// Ids 4660 + i let the switch listener map an item index to its dot. For example,
				// num 2 checks the button with id 4662, which is child 2.
				rb.setId(4660 + i);
				rb.setButtonDrawable(mContext.getResources().getDrawable(
						R.drawable.adgallery_selector));
				mRadioGroup.addView(rb, params);
			}
		}
		mTvTitle =(TextView) galleryLayout
				.findViewById(R.id.news_gallery_text);
		if (list.size() > 0) {
			mTvTitle.setText(list.get(0).getTitle());
		}
		mAdGallery = (AdGallery) galleryLayout.findViewById(R.id.gallerypop);
		mAdGallery.init(list, switchTime, new OnGallerySwitchListener() {

			@Override
			public void onGallerySwitch(int num) {
				if (mRadioGroup != null
						&& mRadioGroup.getVisibility() == View.VISIBLE)
					mRadioGroup.check(mRadioGroup.getChildAt(num).getId());

				// The items are read from the gallery, so a list given later by setData is the one
				// num counts in.
				if (mAdGallery.getCount() <= num)
					Log.e(TAG, "onGallerySwitch: " + mAdGallery.getCount() + "," + num);
				if (mTvTitle != null) {
					// An empty or null title hides the TextView instead of leaving a blank line.
					if (TextUtils.isEmpty(((GalleryItem) mAdGallery.getItemAtPosition(num)).getTitle())) {
						mTvTitle.setVisibility(View.GONE);
					} else {
						mTvTitle.setVisibility(View.VISIBLE);
						mTvTitle.setText(((GalleryItem) mAdGallery.getItemAtPosition(num)).getTitle());
					}
				}
			}
		}, galleryClickListener);
	}

	/**
	 * Auto-advance is paused for the rebuild and restarted afterwards with a full delay. The dots
	 * are sized and numbered as in the constructor, but they are counted from the gallery, which
	 * setData has already refilled.
	 */
	private void updateRadioGroup() {
		stopAutoSwitch();
		mRadioGroup.removeAllViews();
		if (mAdGallery.getCount() > 1) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.adgallery_point_1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dpToPx(mContext,
					bitmap.getWidth()), Util.dpToPx(mContext, bitmap.getHeight()));
			for (int i = 0; i < mAdGallery.getCount(); i++) {
				RadioButton rb = new RadioButton(mContext);
				rb.setId(4660 + i);
				rb.setButtonDrawable(mContext.getResources().getDrawable(
						R.drawable.adgallery_selector));
				mRadioGroup.addView(rb, params);
			}
		}
		if (mAdGallery.getCount() > 0) {
			mAdGallery.setSelection(0);
		}
		startAutoSwitch();
	}

	public void setData(List<GalleryItem> list) {
		// A null list is ignored and the current items stay. updateData must run before
		// updateRadioGroup, because the rebuild counts the gallery's items.
		if(list != null){
			mAdGallery.updateData(list);
			updateRadioGroup();
		}
	}

	public RelativeLayout getLayout() {
		return galleryLayout;
	}

	/**
	 * setRunFlag(true) posts a tick, and startAutoScroll clears and reposts it, so one tick is
	 * pending, due after the switch time.
	 */
	public void startAutoSwitch() {
		mAdGallery.setRunFlag(true);
		mAdGallery.startAutoScroll();
	}

	public void stopAutoSwitch() {
		mAdGallery.setRunFlag(false);
	}

	interface OnGallerySwitchListener {
		void onGallerySwitch(int num);
	}

	public interface OnGalleryClickListener {
		void onGalleryClick(List<GalleryItem> list, int num);
	}

}
