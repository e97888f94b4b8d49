/*
 * Shows one TMate: the leader row, the details, an image grid and a paged comment list, with join
 * or leave for other users and stop or delete popups for the leader. onCreate either fetches the
 * mate by id or takes it from the intent, and both paths end in initData, which wires the views
 * once and then calls showMate and loadComments. Each later change (join, stop, a new comment, a
 * reload after the members screen) updates mMate in place, redraws it through showMate and calls
 * setChanged, so the caller receives the newest record. Comment rows are appended into a plain
 * LinearLayout, with MateCommentAdapter used only to build them.
 */
package com.gardetix.atour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.galvanix.photo.PhotoActivity;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.adapter.MateCommentAdapter;
import com.gardetix.atour.adapter.MateImgAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TBase;
import com.gardetix.atour.bean.TMComm;
import com.gardetix.atour.bean.TMUser;
import com.gardetix.atour.bean.TMate;
import com.gardetix.atour.bean.TSUser;
import com.gardetix.atour.input.FaceRelativeLayout;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.Format;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.view.BasePopwindow;
import com.gardetix.atour.view.HeaderLayout;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 约伴详情: started with "type" 1 and a mate id in "data", or with a TMate in "data".
 */
public class MateDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, FaceRelativeLayout.IFaceCallback {
	/**
	 * Null until the first load, which is how loadData's callback tells a first load from a
	 * reload.
	 */
	private TMate mMate;
	/**
	 * Never attached to a list view: items are added here and the row for the newest one is
	 * inflated straight into mCommContainer.
	 */
	private MateCommentAdapter mCommAdapter;
	private LinearLayout mCommContainer;
	private FaceRelativeLayout mFaceRelativeLayout;
	/**
	 * Next comment page to request. It starts at 0 and goes up after each page arrives.
	 */
	private int mCommPage;
	/**
	 * Becomes true once a page comes back shorter than LOAD_PAGE_SIZE, which means every comment
	 * is already shown.
	 */
	private boolean mbCommOver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mate_detail);
		// Any start without "type" 1 takes the TMate-extra path, because the default is 0.
		if (getIntent().getIntExtra("type", 0) == 1) {
			loadData(getIntent().getStringExtra("data"));
		} else {
			initData((TMate) getIntent().getSerializableExtra("data"));
		}
	}

	protected void loadData(String id) {
		// An empty id counts as a failed load: initData(null) shows the toast and closes the
		// screen.
		if (TextUtils.isEmpty(id)) {
			initData(null);
			return;
		}
		showLoading(LoadingDialog.T_LOADING);
		getRequest(DataUrl.loadMateDetail(id), TMate.class, true, new VolleyListener.OneListener<TMate>() {
			@Override
			public void onResponse(TMate response) {
				// A first load goes through initData to wire up the views. A reload only swaps
				// mMate and redraws, so listeners and the comment list are not set up a second
				// time.
				if (mMate == null) {
					initData(response);
				} else {
					mMate = response;
					showMate();
					setChanged();
				}
			}
		}, null);
	}

	protected void initData(TMate mate) {
		if (mate == null) {
			ShowToast("加载失败...");
			finish();
			return;
		}
		mMate = mate;
		// Only the leader gets the menu button. Its popup is offset by mScreenWidth minus its own
		// width, which puts it flush with the right edge under the header.
		if (isLeader()) {
			initTopBarForBoth(mMate.getTitle(), R.drawable.icon_menu, new HeaderLayout.onRightImageButtonClickListener() {
				@Override
				public void onClick() {
					MatePop pop = new MatePop(R.layout.pop_mate_detail);
					pop.showAsDropDown(mHeaderLayout, mScreenWidth - pop.getWidth(), 0);
				}
			});
		} else {
			initTopBarForLeft(mMate.getTitle());
		}
		setOnClickListener(R.id.iv_head, this);
		setOnClickListener(R.id.ll_join, this);
		setOnClickListener(R.id.btn_join, this);
		setOnClickListener(R.id.btn_loadmore, this);
		mCommContainer = (LinearLayout) findViewById(R.id.rl_comm_container);
		mCommAdapter = new MateCommentAdapter(this);
		mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		mFaceRelativeLayout.initShow(false);
		mFaceRelativeLayout.setCallback(this);
		GridView gv = (GridView) findViewById(R.id.gv_images);
		// With no images the grid is hidden, so onItemClick can never fire for an empty list.
		if (mMate.getImg_files() == null || mMate.getImg_files().isEmpty()) {
			gv.setVisibility(View.GONE);
		} else {
			gv.setAdapter(new MateImgAdapter(this, mMate.getImg_files()));
			gv.setOnItemClickListener(this);
		}
		showMate();
		loadComments();
	}

	private boolean isLeader() {
		// Compares the leader's id with the signed-in user, so mMate must already be set.
		return TourApplication.UserMgr().isMyself(mMate.getLeader_ref().get_id());
	}

	/**
	 * Fills the leader row, the table and the join state from mMate.
	 */
	private void showMate() {
		TSUser leader = mMate.getLeader_ref();
		NetworkImageView head = (NetworkImageView) findViewById(R.id.iv_head);
		head.setDefaultImageResId(R.drawable.icon_default_head_circle);
		head.setImageUrl(leader.getHead(), TourApplication.getInstance().getImageLoader());
		setText(R.id.tv_nick, leader.getName());
		setText(R.id.tv_level, String.valueOf(leader.getLevel()));
		setImage(R.id.iv_sex, leader.getSex() == ConstV.SEX_NAN ? R.drawable.icon_nan : R.drawable.icon_nv);
		setText(R.id.tv_time, Format.toMateRichTime(mMate.getStart_time()));
		// The summary is preferred, and daddr is used when the summary is null or empty.
		setText(R.id.tv_addr, TextUtils.isEmpty(mMate.getSummary()) ? mMate.getDaddr() : mMate.getSummary());
		String way = ConstV.getMateWay(mMate.getTravel_way());
		// The drive time is added in brackets unless it is null or the literal "未知". For example,
		// way "X" with drive time "2h" shows "X(2h)".
		if (mMate.getDrive_time() != null && !"未知".equals(mMate.getDrive_time())) {
			way += "(" + mMate.getDrive_time() + ")";
		}
		setText(R.id.tv_way, way);
		setText(R.id.tv_consume, mMate.getConsume());
		// For example, 3 joined out of 10 shows "3/10人".
		setText(R.id.tv_join, mMate.getJoin_users() + "/" + mMate.getMax_users() + "人");
		setText(R.id.tv_desc_txt, mMate.getDesc());
		setText(R.id.tv_comm_head, String.format("评论（%d）", mMate.getComm_count()));

		Button btnJoin = (Button) findViewById(R.id.btn_join);
		// The leader never sees the button. Others can press it only while the state is 0.
		btnJoin.setVisibility(isLeader() ? View.GONE : View.VISIBLE);
		btnJoin.setEnabled(mMate.getState() == 0);
		switch (mMate.getState()) {
			case 0:
				// A joined value above 0 means the user is already in, so the button offers to
				// leave.
				btnJoin.setText(mMate.getJoined() > 0 ? "退出" : "加入");
				break;
			case 1:
				btnJoin.setText("该约伴已取消");
				break;
			case 2:
				btnJoin.setText("该约伴已过期");
				break;
			// Any state other than 0, 1 or 2 falls through to the not-approved text.
			default:
				btnJoin.setText("该约伴未审核通过");
				break;
		}
	}

	/**
	 * A caller that started this screen for a result reloads its list on RESULT_OK.
	 */
	private void setChanged() {
		// Each change calls this again, and the last call wins, so the caller gets the latest
		// mMate under "data".
		setResult(RESULT_OK, new Intent().putExtra("data", mMate));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_head:
				UserCenterActivity.showActivity(this, mMate.getLeader_ref().get_id());
				break;
			case R.id.ll_join:
				Intent intent = new Intent(this, MateMembersActivity.class);
				intent.putExtra("data", mMate);
				startAnimActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.btn_join:
				join();
				break;
			case R.id.btn_loadmore:
				loadComments();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The members screen may have joined or left without reporting it, so reload.
		if (requestCode == REQUEST_CODE) {
			loadData(mMate.get_id());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same img_files list that the grid adapter was built from.
		PhotoActivity.show(this, mMate.getImg_files(), position);
	}

	private void join() {
		// When SysUtil.doPostPre returns false, nothing is sent.
		if (!SysUtil.doPostPre(this)) {
			return;
		}
		showLoading(LoadingDialog.T_DOING);
		// Decided from the state at click time and captured for the callback. Joined 0 sends
		// wantgo "1" and on success sets joined to 1 and adds one member (3 becomes 4); otherwise
		// wantgo "0" undoes both.
		final boolean bJoin = mMate.getJoined() == 0;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mMate.get_id());
		params.put("wantgo", bJoin ? "1" : "0");
		params.put("sex", String.valueOf(TourApplication.UserMgr().getData().getSex()));
		postRequest(DataUrl.joinMateUrl(), TMUser.class, true, new VolleyListener.OneListener<TMUser>() {
			@Override
			public void onResponse(TMUser response) {
				// The local counts change because the request succeeded; the TMUser body is not
				// read.
				mMate.setJoined(bJoin ? 1 : 0);
				mMate.setJoin_users(mMate.getJoin_users() + (bJoin ? 1 : -1));
				showMate();
				setChanged();
			}
		}, null, params);
	}

	private void stopMate() {
		showLoading(LoadingDialog.T_DOING);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mMate.get_id());
		postRequest(DataUrl.stopMateUrl(), TBase.class, true, new VolleyListener.OneListener<TBase>() {
			@Override
			public void onResponse(TBase response) {
				// Only the state changes locally, and showMate then redraws the button from it.
				mMate.setState(ConstV.MateState.CANCEL);
				showMate();
				setChanged();
			}
		}, null, params);
	}

	private void delMate() {
		showLoading(LoadingDialog.T_DOING);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mate_id", mMate.get_id());
		postRequest(DataUrl.delMateUrl(), TBase.class, true, new VolleyListener.OneListener<TBase>() {
			@Override
			public void onResponse(TBase response) {
				// setChanged runs before finish so the caller still gets RESULT_OK for the deleted
				// mate.
				setChanged();
				finish();
			}
		}, null, params);
	}

	/**
	 * Comments come in pages of 20, oldest first; their rows are added to rl_comm_container.
	 */
	private void loadComments() {
		// Asks for page mCommPage as it stands when called; the load-more button calls here again
		// for the next page.
		getRequest(DataUrl.loadMateComment(mMate.get_id(), mCommPage), TMComm.class, true, new VolleyListener.ListListener<TMComm>() {
			@Override
			public void onResponse(List<TMComm> response) {
				for (TMComm comm : response) {
					addComment(comm);
				}
				// The page advances only inside the success callback, so the next call asks for
				// the following page only after this one has arrived.
				mCommPage++;
				// A full page keeps the load-more button. A shorter one, for example 7 rows, hides
				// it and marks the list complete.
				mbCommOver = response.size() < ConstV.LOAD_PAGE_SIZE;
				setViewVisible(R.id.btn_loadmore, mbCommOver ? View.GONE : View.VISIBLE);
			}
		}, null);
	}

	private void addComment(TMComm comm) {
		mCommAdapter.add(comm);
		// A null convertView makes the adapter inflate a new row each time, and index count-1 is
		// the item just added.
		mCommContainer.addView(mCommAdapter.getView(mCommAdapter.getCount() - 1, null, mCommContainer));
	}

	@Override
	public void onSend(String msg, List<String> pics) {
		if (!SysUtil.doPostPre(this)) {
			return;
		}
		// An empty message is refused here with a toast, before any request is made.
		if (TextUtils.isEmpty(msg)) {
			ShowToast("评论不能为空");
			return;
		}
		showLoading(LoadingDialog.T_DOING);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mate_id", mMate.get_id());
		params.put("content", msg);
		postRequest(DataUrl.commMateUrl(), TMComm.class, true, new VolleyListener.OneListener<TMComm>() {
			@Override
			public void onResponse(TMComm response) {
				// Added at once only when every page is in; otherwise it comes with the last page.
				if (mbCommOver) {
					addComment(response);
				}
				// Adding one locally makes the "评论（n）" header show the new count after showMate.
				mMate.setComm_count(mMate.getComm_count() + 1);
				mFaceRelativeLayout.clearData();
				hideSoftInputView();
				showMate();
				setChanged();
			}
		}, null, params);
	}

	@Override
	public void onViewClick(View v) {
	}

	@Override
	public void onJiaClick(View v) {
	}

	/**
	 * The leader's popups: pop_mate_detail lists stop (state 0) or delete, and pop_mate_stop /
	 * pop_mate_del confirm it.
	 */
	class MatePop extends BasePopwindow {
		/**
		 * The layout this popup was built with. onClick uses it to choose between opening a
		 * confirm popup and running the action.
		 */
		private int mLayoutId;

		MatePop(int layoutId) {
			super(MateDetailActivity.this, layoutId);
			mLayoutId = layoutId;
			// In the menu layout exactly one entry shows: stop while the state is 0, delete
			// otherwise.
			if (layoutId == R.layout.pop_mate_detail) {
				mMenu.findViewById(R.id.ll_stop).setVisibility(mMate.getState() == 0 ? View.VISIBLE : View.GONE);
				mMenu.findViewById(R.id.ll_del).setVisibility(mMate.getState() == 0 ? View.GONE : View.VISIBLE);
			}
		}

		@Override
		protected void initClick() {
			// A layout may hold only one of the two ids; ids it lacks are skipped.
			for (int id : new int[] { R.id.ll_stop, R.id.ll_del }) {
				View v = mMenu.findViewById(id);
				if (v != null) {
					v.setOnClickListener(this);
				}
			}
		}

		@Override
		public void onClick(View v) {
			// The popup is dismissed before any follow-up popup or request.
			dismiss();
			if (mLayoutId == R.layout.pop_mate_detail) {
				// From the menu, a second MatePop opens centred with the matching confirm layout.
				// Only a click inside that confirm popup runs the action, chosen by whether the
				// clicked view is ll_stop.
				new MatePop(v.getId() == R.id.ll_stop ? R.layout.pop_mate_stop : R.layout.pop_mate_del)
						.showAtLocation(mHeaderLayout, Gravity.CENTER, 0, 0);
			} else if (v.getId() == R.id.ll_stop) {
				stopMate();
			} else {
				delMate();
			}
		}
	}
}
