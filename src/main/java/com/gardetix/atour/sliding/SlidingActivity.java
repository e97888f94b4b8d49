/*
 * Loads activity_sliding, finds the SlidingMenu and then calls init, the hook where subclasses
 * fill the two frames.
 */
package com.gardetix.atour.sliding;

import android.app.Fragment;
import android.os.Bundle;

import com.gardetix.atour.R;
import com.gardetix.atour.base.BaseActivity;

/**
 * A screen with a centre frame (center_frame, under the header) and a right menu frame
 * (right_frame) that mSlidingMenu slides in; subclasses put their fragments there.
 */
public class SlidingActivity extends BaseActivity {
	protected SlidingMenu mSlidingMenu;
	protected Fragment mCenterFragment;
	protected Fragment mRightFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sliding);
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		// init runs after mSlidingMenu is set, so overrides can use it; the fragment fields are
		// left for subclasses to fill.
		init();
	}

	protected void init() {
	}
}
