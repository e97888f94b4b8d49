/*
 * Shows one user's forum posts through BbsListFragment, either the posts they wrote or the posts
 * they liked. The intent supplies the user under "uinfo" and the list kind under "type". A missing
 * user or an empty id shows a toast and closes the screen. Otherwise the title depends on the list
 * kind and on whether the user is the signed-in user, and the fragment is given the id and kind
 * before it is attached.
 */
package com.gardetix.atour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TSUser;
import com.gardetix.atour.fragment.BbsListFragment;
import com.gardetix.atour.util.SysUtil;

public class UserBbsActivity extends BaseActivity{
	private static final String TAG = "UserBbsActivity";
	private BbsListFragment mBbsListFragment;
	private TSUser mUserInfo;
	/**
	 * Defaults to 0 when the intent has no "type" extra.
	 */
	private int mType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bbs);
		initView();
	}
 	
 	protected void initView() {
 		mType = getIntent().getIntExtra("type", 0);
 		initUserListView();
 	}
 	
 	protected void initUserListView() {
 		mUserInfo = (TSUser) getIntent().getSerializableExtra("uinfo");
 		if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.get_id())) {
			SysUtil.showShortToast(this, "参数无效");
			// finish() does not stop this method; the else branch is what keeps the fragment from
			// being created.
			finish();
 		} else {
 			// Only BbsListActivity.IType.TAdd picks the written-posts titles; any other value
 			// picks the liked-posts titles.
 			if (mType == BbsListActivity.IType.TAdd) {
 				if (TourApplication.UserMgr().isMyself(mUserInfo.get_id())) {
 					initTopBarForLeft("我的帖子");
 				} else {
 					initTopBarForLeft("他的帖子");
 				}
			} else {
				if (TourApplication.UserMgr().isMyself(mUserInfo.get_id())) {
					initTopBarForLeft("我赞过的帖子");
				} else {
					initTopBarForLeft("他赞过的帖子");
				}
			}

			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			mBbsListFragment = new BbsListFragment();
			// The user id and list kind are set before the transaction, so the fragment knows
			// which list to load once it is attached.
			mBbsListFragment.setLoadUserBbs(mUserInfo.get_id(), mType);

			transaction.replace(R.id.fragment_container, mBbsListFragment);

			transaction.commit();
 		}
 	}

}
