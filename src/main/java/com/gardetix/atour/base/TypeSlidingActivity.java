/*
 * Activity that listens to the type menu: picking a type runs hideRightView, then asks the center
 * fragment, when it is a TypeCenterFragment, to reload for that type; failures there are ignored.
 */
package com.gardetix.atour.base;

import android.os.Bundle;

import com.gardetix.atour.bean.TType;
import com.gardetix.atour.sliding.SlidingActivity;

public class TypeSlidingActivity extends SlidingActivity implements TypeMenuFragment.OnTypeSelectedListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onTypeSelected(TType type) {
		hideRightView();
		try {
			((TypeCenterFragment)mCenterFragment).reloadData(type);
		}
		catch(Exception e) {}
	}
	
	/**
	 * Open means the menu has scrolled past zero.
	 */
	public boolean isMenuVisible() {
		return mSlidingMenu.getVScrollX() > 0;
	}
	
       
    public void hideRightView() {
        mSlidingMenu.showRightView();
    }

}
