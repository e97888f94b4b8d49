/*
 * Shows the profile page of the user whose id comes in the "id" extra. initView hides the
 * owner-only rows, wires the clicks and calls doLoadData, whose TUser reply goes to initUserInfo;
 * that fills the texts and progress bar, then calls initState to show owner-only rows and new-item
 * markers. mUserInfo stays null until that reply arrives, so onClick refuses to navigate and
 * closes the screen before then. For the owner, the edit button opens UserInfoUpdateActivity with
 * request code 257, and a RESULT_OK reply refills the page from the user manager's cached data,
 * not the network.
 */
package com.gardetix.atour.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TBase;
import com.gardetix.atour.bean.TUser;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.tencent.TencentQQHelper;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.view.HeaderLayout;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: UserCenterActivity
 * @Description: 个人中心
 */
public class UserCenterActivity extends BaseActivity {
	private NetworkImageView mIvHead;// 头像
	private NetworkImageView mIvBg;// 背景

	/**
	 * Set only by initUserInfo. It stays null until the load replies, which onClick and the edit
	 * button both check.
	 */
	private TUser mUserInfo;
	/**
	 * The id taken from the "id" extra. isMyself compares it to decide whether the owner-only
	 * title, rows and markers are shown.
	 */
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		initImageLoader();
		initView();
	}

	private void initView() {
		mUserId = getIntent().getStringExtra("id");
		// With no id nothing is wired or loaded, so the layout keeps its defaults and clicks do
		// nothing.
		if (TextUtils.isEmpty(mUserId)) {
			SysUtil.showShortToast(UserCenterActivity.this, R.string.err_bad_params);
		} else {
			// Hidden before the load so owner-only rows don't flash for other users; initState
			// shows them again when the page is the owner's.
			setViewVisible(R.id.ll_bbs_reply, View.GONE);
			setViewVisible(R.id.ll_right, View.GONE);
			initTitle();
			setOnClickListener(R.id.btn_logout, UserCenterActivity.this);
			mIvHead = (NetworkImageView) findViewById(R.id.iv_head);
			mIvBg = (NetworkImageView) findViewById(R.id.iv_banner);
			setOnClickListener(R.id.ll_contract_users, UserCenterActivity.this);
			setOnClickListener(R.id.ll_bbs_add, UserCenterActivity.this);
			setOnClickListener(R.id.ll_bbs_praise, UserCenterActivity.this);
			setOnClickListener(R.id.ll_bbs_reply, UserCenterActivity.this);
			setOnClickListener(R.id.ll_mate_add_cell, UserCenterActivity.this);
			setOnClickListener(R.id.ll_mate_join_cell, UserCenterActivity.this);
			setOnClickListener(R.id.ll_right_set, UserCenterActivity.this);

			doLoadData(mUserId);
		}
	}

	private void initState() {
		if (TourApplication.UserMgr().isMyself(mUserId)) {
			setViewVisible(R.id.ll_bbs_reply, View.VISIBLE);
			setViewVisible(R.id.ll_right, View.VISIBLE);
			// Each marker shows when its counter is above zero, e.g. getRbn() of 2 shows the reply
			// marker and 0 hides it.
			setViewVisible(R.id.iv_new_join_mate, (mUserInfo.getJoin_mate_new() > 0));
			setViewVisible(R.id.iv_new_replay_bbs, (mUserInfo.getRbn() > 0));
			setViewVisible(R.id.iv_new_add_mate, (mUserInfo.getLead_mate_new() > 0));
			setViewVisible(R.id.iv_new_contact, (mUserInfo.getContact_new() > 0));
		} else {
			setViewVisible(R.id.ll_bbs_reply, View.GONE);
			setViewVisible(R.id.ll_right, View.GONE);
		}
	}

	private void initTitle() {
		if (TourApplication.UserMgr().isMyself(mUserId)) {
			// The edit button ignores taps until mUserInfo is loaded; its result is handled in
			// onActivityResult under the same code 257.
			initTopBarForBoth(getResources().getString(R.string.title_user_center), R.drawable.ic_edit, new HeaderLayout.onRightImageButtonClickListener() {
				@Override
				public void onClick() {
					if (mUserInfo != null) {
						Intent intent = new Intent(UserCenterActivity.this, UserInfoUpdateActivity.class);
						UserCenterActivity.this.startActivityForResult(intent, 257);
					}
				}
			});
		} else {
			initTopBarForLeft("他的个人中心");
		}
	}

	private void initUserInfo(TUser userInfo) {
		// A missing view or field throws here; the exception is printed and the remaining steps,
		// including initState, are skipped.
		try {
			mUserInfo = userInfo;
			mIvHead.setImageUrl(userInfo.getHead(), TourApplication.getInstance().getImageLoader()); // 头像

			setText(R.id.tv_name, userInfo.getName());/* 名称 */
			/* 经验 */
			setText(R.id.tv_exp, String.format("%d/%d", userInfo.getExp(), userInfo.getNext_exp()));

			setText(R.id.tv_num_contact, String.valueOf(userInfo.getContact_count()));
			setText(R.id.tv_num_add_bbs, String.valueOf(userInfo.getAb()));
			setText(R.id.tv_num_replay_bbs, String.valueOf(userInfo.getRb()));
			setText(R.id.tv_num_add_mate, String.valueOf(userInfo.getLead_mate()));
			setText(R.id.tv_num_join_mate, String.valueOf(userInfo.getJoin_mate()));

			setText(R.id.tv_level, String.valueOf(userInfo.getLevel()));/* 等级 */
			setText(R.id.tv_num_praise_bbs, String.valueOf(userInfo.getPb()));/* 获赞 */

			/* 进度 */
			ProgressBar pb = (ProgressBar) findViewById(R.id.pb_exp);
			// Percentage of the way to the next level, e.g. exp 30 and next_exp 120 give 25. A
			// next_exp of 0 gives 0.
			int progress = userInfo.getNext_exp() == 0 ? 0 : (userInfo.getExp() * 100) / userInfo.getNext_exp();
			pb.setProgress(progress);

			// Runs last because it reads the counters from mUserInfo, which is assigned at the top
			// of this method.
			initState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点击事件的响应
	@Override
	public void onClick(View v) {
		// Every branch needs the loaded user's id, so a missing user or empty id shows the error
		// and closes the screen instead.
		if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.get_id())) {
			SysUtil.showShortToast(UserCenterActivity.this, R.string.err_bad_params);
			UserCenterActivity.this.finish();
			return;
		}
		switch (v.getId()) {
			case R.id.ll_contract_users:
				openContractListActivity();
				break;
			case R.id.ll_bbs_add://我发起的贴吧
				openBbsListActivity(BbsListActivity.IType.TAdd);
				break;
			case R.id.ll_bbs_reply:
				openBbsReplyListActivity();
				break;
			case R.id.ll_bbs_praise:
				openBbsListActivity(BbsListActivity.IType.TPraise);
				break;
			case R.id.ll_mate_add_cell:
				openMateActivity(true);
				break;
			case R.id.ll_mate_join_cell:
				openMateActivity(false);
				break;
			case R.id.ll_right_set:
				openRightSetActivity();
				break;
			case R.id.btn_logout:
				// Logout clears the session in the user manager, calls saveAvInstallation(true),
				// logs out of the QQ helper, then closes this screen.
				TourApplication.getInstance().getUserMgr().logout();

				TourApplication.getInstance().saveAvInstallation(true);

				TencentQQHelper.createInstance(getApplicationContext(), null).logout();
				UserCenterActivity.this.finish();
				break;
		}
	}

	private void openContractListActivity() {
		// resetFlag posts only when the page is the owner's; the number is sent as the "type"
		// parameter.
		resetFlag(5);
		Intent intent = new Intent(UserCenterActivity.this, UserContractListActivity.class);
		intent.putExtra("uid", mUserInfo.get_id());
		UserCenterActivity.this.startActivity(intent);
	}

	private void openBbsListActivity(int type) {
		if (type == BbsListActivity.IType.TAdd) {
			resetFlag(3);
			// The marker is hidden locally at once, without waiting for the server's reply to the
			// reset.
			setViewVisible(R.id.iv_new_add_bbs, false);
		}
		Intent intent = new Intent(UserCenterActivity.this, UserBbsActivity.class);
		intent.putExtra("uinfo", mUserInfo);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	private void openBbsReplyListActivity() {
		Intent intent = new Intent(UserCenterActivity.this, UserReplyListActivity.class);
		UserCenterActivity.this.startActivity(intent);
	}

	private void openMateActivity(boolean bAdd) {
		if (bAdd) {
			resetFlag(1);
			setViewVisible(R.id.iv_new_add_mate, false);
		} else {
			resetFlag(2);
			setViewVisible(R.id.iv_new_join_mate, false);
		}
		Intent intent = new Intent(UserCenterActivity.this, UserMateListActivity.class);
		intent.putExtra("uid", mUserInfo.get_id());
		// IType.SParam (1) selects the led list and IType.FParam (2) the joined list in
		// UserMateListActivity.
		intent.putExtra("type", bAdd ? IType.SParam : IType.FParam);
		UserCenterActivity.this.startActivity(intent);
	}

	private void openRightSetActivity() {
		Intent intent = new Intent(this, UserRightSetActivity.class);
		UserCenterActivity.this.startActivity(intent);
	}

	/**
	 * 加载数据
	 */
	private void doLoadData(String uid) {
		final String url = DataUrl.loadUserUrl(uid);

		showLoading(LoadingDialog.T_LOADING);
		// A null reply is treated as a lost session: the user is logged out and the screen closes.
		getRequest(url, TUser.class, false, new VolleyListener.OneListener<TUser>() {
			@Override
			public void onResponse(TUser response) {
				hideLoading();
				if (response == null) {
					TourApplication.UserMgr().logout();
					UserCenterActivity.this.finish();
				} else {
					initUserInfo(response);
				}
			}
		}, new VolleyListener.ErrListener() {
			@Override
			public void onErr(VolleyError error) {
				hideLoading();
				// Any network error closes the page, so no half-filled profile is left open.
				SysUtil.showShortToast(UserCenterActivity.this, R.string.err_no_internet);
				UserCenterActivity.this.finish();
			}
		});
	}

	/**
	 * 统一的跳转
	 *
	 * @param context
	 * @param uid
	 */
	public static void showActivity(Context context, String uid) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.putExtra("id", uid);
		// The intent is started from the main activity held by TourApplication; the context
		// argument only builds the intent.
		TourApplication.getInstance().getMainActivity().startActivity(intent);
	}

	/* 重置为0 */
	private void resetFlag(int flagType) {
		// Reads mUserInfo without a null check; callers reach here only after onClick has checked
		// it.
		if (TourApplication.UserMgr().isMyself(mUserInfo.get_id())) {
			final String url = DataUrl.resetUserNewFlag();
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", String.valueOf(flagType));
			// Both listeners are empty, so the reply is ignored and the marker stays hidden
			// whether or not the post succeeds.
			postRequest(url, TBase.class, true, new VolleyListener.OneListener<TBase>() {
				@Override
				public void onResponse(TBase response) {
				}
			}, new VolleyListener.ErrListener() {
				@Override
				public void onErr(VolleyError error) {
				}
			}, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UserInfoUpdateActivity writes the server's reply into the cached user before returning
		// RESULT_OK, so the cache holds the new name, sign and head.
		if (requestCode == 257 && resultCode == RESULT_OK) {
            TUser user = TourApplication.UserMgr().getData();
            this.initUserInfo(user);
		}
	}

	/**
	 * The values are passed as the "type" extra to UserMateListActivity.
	 */
	public interface IType {
		int IDParam = 0;
		int SParam = 1;
		int FParam = 2;
	}
}
