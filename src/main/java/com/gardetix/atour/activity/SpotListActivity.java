/*
 * Builds the spot list screen on TypeSlidingActivity. init fills the center frame with
 * SpotsListFragment and the right frame with SpotsMenuFragment. The header's right button slides
 * the menu open. Choosing a type changes the title: type 0 shows the default list title, and any
 * other type shows its name.
 */
package com.gardetix.atour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.gardetix.atour.R;
import com.gardetix.atour.base.TypeSlidingActivity;
import com.gardetix.atour.bean.TType;
import com.gardetix.atour.fragment.SpotsListFragment;
import com.gardetix.atour.fragment.SpotsMenuFragment;
import com.gardetix.atour.view.HeaderLayout;

public class SpotListActivity extends TypeSlidingActivity {
	private static final String TAG = "SpotListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void init() {
		// The base setup runs first, then both frames are filled in one transaction.
		super.init();

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		mCenterFragment = new SpotsListFragment();
		mRightFragment = new SpotsMenuFragment();

		// replace swaps out any fragment already in a frame instead of stacking a second one.
		transaction.replace(R.id.center_frame, mCenterFragment);
		transaction.replace(R.id.right_frame, mRightFragment);

		transaction.commit();
	}

	protected void initView() {
		initTopBarForBoth(getResources().getString(R.string.title_spot_list),
				R.drawable.icon_menu, new HeaderLayout.onRightImageButtonClickListener() {

					@Override
					public void onClick() {
						mSlidingMenu.showRightView();
					}
				});
	}

	@Override
	public void onTypeSelected(TType type) {
		super.onTypeSelected(type);
		// Any exception from reading the type, for example a null type, is swallowed, and the
		// title stays as it was.
		try{
			if (type.getType() == 0) {
				setTitle(getResources().getString(R.string.title_spot_list));
			} else {
				setTitle(type.getName());
			}
		}catch(Exception e){
			
		}
	}

}
