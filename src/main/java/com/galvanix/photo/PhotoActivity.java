/*
 * Shows a swipeable full-screen viewer over a list of image strings passed in the intent, with a
 * "current/total" label. show() puts the list in "pics" and the start index in "pos". initView
 * reads them back, gives the list to a PhotoAdapter on the ViewPager and jumps to the start page.
 * onPageSelected then keeps the label in step as the user swipes, and tapping the label closes the
 * viewer.
 */
package com.galvanix.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "PhotoActivity";

	private ViewPager mViewPager;
	private int mPos;
	private PhotoAdapter mPhotoAdapter;
	private TextView mTvPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		initView();
	}

	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_image);

		ArrayList<String> bmp = getIntent().getStringArrayListExtra("pics");
		// A missing or empty list closes the activity at once, so mPos, mPhotoAdapter and mTvPage
		// are only set when there is something to show.
		if (bmp != null && bmp.size() > 0) {
			mPos = getIntent().getIntExtra("pos", 0);
			// A start index past the end falls back to the first page: with 3 pics, pos 5 becomes
			// 0.
			if (mPos > bmp.size() - 1) {
				mPos = 0;
			}

			mPhotoAdapter = new PhotoAdapter(this, bmp);
			mViewPager.setAdapter(mPhotoAdapter);
			mViewPager.setOnPageChangeListener(this);

			mTvPage = (TextView) findViewById(R.id.tv_page);
			mTvPage.setOnClickListener(this);
			// The label is one-based: pos 1 of 3 shows "2/3".
			mTvPage.setText(String.format("%d/%d", mPos + 1, bmp.size()));

			mViewPager.setPageMargin(10);
			mViewPager.setCurrentItem(mPos);
		} else {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_page:
			finish();
			break;

		default:
			break;
		}
	}

	public static void show(Context context, ArrayList<String> bmp, int pos) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("pics", bmp);
		intent.putExtra("pos", pos);
		// Started from the main activity held by TourApplication, not from the passed context, so
		// that activity must already be registered.
		TourApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}
	
	public static void show(Context context, List<String> bmp, int pos) {
		if (bmp != null) {
			// Copied into an ArrayList to reach the overload above; a null list starts nothing.
			ArrayList<String> l = new ArrayList<String> (bmp);
			show(context, l, pos);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		mTvPage.setText(String.format("%d/%d", arg0 + 1,
				mPhotoAdapter.getCount()));
	}

}
