/*
 * Shows a list of TUserReply items from DataUrl.loadUserBbsReplyList in a swipeable XListView,
 * loaded a page at a time with a timestamp cursor. onCreate builds the title, the hidden reply
 * input and the list, then delayReload clears the adapter and fetches the first page. Pull-to-load
 * fetches later pages from mLastTime. A swipe item deletes a reply on the server and then its row,
 * and a row tap opens BbsReplyActivity. The inline buttons open a profile, a chat or the reply
 * input, and text typed into FaceRelativeLayout is posted against the reply held in mTUserReply.
 */
package com.gardetix.atour.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gardetix.atour.R;
import com.gardetix.atour.adapter.UserReplyListAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.base.CommonAdapter;
import com.gardetix.atour.bean.TBbsReplyF;
import com.gardetix.atour.bean.TUserReply;
import com.gardetix.atour.input.FaceRelativeLayout;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.PixelUtil;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.gardetix.atour.xlist.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserReplyListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, CommonAdapter.onInternalClickListener, FaceRelativeLayout.IFaceCallback,View.OnTouchListener {
	private static final String TAG = "UserReplyListActivity";
	private XListView mListView;
	private UserReplyListAdapter mAdapter;
	/**
	 * Paging cursor. -1 asks for the first page; otherwise it holds the time of the last loaded
	 * reply and is sent as the next page's lasttime.
	 */
	private long mLastTime;
	private FaceRelativeLayout mFaceRelativeLayout;
	/**
	 * The reply that the input box answers. A tv_reply click sets it, and onSend posts nothing
	 * while it is null.
	 */
	private TUserReply mTUserReply;
	/**
	 * Row index waiting for its server delete to finish; -1 when no delete is pending.
	 */
	private int mDelReplyPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reply_list);
		initTitle();
		initInput();
		initView();
	}

	// 初始化输入框
	protected void initInput() {
		mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		mFaceRelativeLayout.initShow(false);
		mFaceRelativeLayout.setCallback(this);
	}

	protected void initTitle() {
		initTopBarForLeft("回复");
	}

	protected void initView() {

		mListView = (XListView) findViewById(R.id.lv_list);
		mListView.setOnItemClickListener(this);
		// Both pull modes start off, and loadData turns pull-to-load on once a full page arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		// Touches on the list go to onTouch, which hides the reply input.
		mListView.setOnTouchListener(this);
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xE3, 0x17,
						0x0D)));
				openItem.setWidth(PixelUtil.dp2px(90));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item, the delete button built above for every row.
				switch (index) {
				case 0:
					delReply(position);
					break;
				}
			}
		});

		// Shows the refresh indicator. When the first page arrives, loadData sees mLastTime == -1
		// and stops it through refreshPull.
		mListView.pullRefreshing();

		mAdapter = new UserReplyListAdapter(this);
		mAdapter.setOnInViewClickListener(R.id.btn_chat, this);
		mAdapter.setOnInViewClickListener(R.id.tv_reply, this);
		mAdapter.setOnInViewClickListener(R.id.iv_head, this);
		mListView.setAdapter(mAdapter);
		// Runs after setAdapter because reload clears mAdapter.
		delayReload();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.t_left:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		reload();
	}

	@Override
	public void onLoadMore() {
		loadData(mLastTime);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try{
			// Looks the reply up by the row id argument rather than by position. Any failure, such
			// as a null reply, is printed and the tap is ignored.
			TUserReply reply = mAdapter.getItem((int) arg3);
			Intent intent = new Intent( this, BbsReplyActivity.class );
			intent.putExtra("type", BbsReplyActivity.IRType.TLoad);
			// Type 0 sends the reply's nid as cid; any other type sends its cref.
			if( reply.getType() == 0){

				intent.putExtra("cid", reply.getNid());
			}else{
				intent.putExtra("cid", reply.getCref());
			}
			startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	protected void reload() {
		// Clearing first and resetting the cursor to -1 makes loadData treat the response as the
		// first page.
		mAdapter.clear();
		mLastTime = -1;
		loadData(mLastTime);
	}

	private String getLoadUrl(long lasttime) {
		return DataUrl.loadUserBbsReplyList(lasttime);
	}

	private void loadData(long lasttime) {
		String url = getLoadUrl(lasttime);
		// An empty URL shows the generic error toast and sends nothing.
		if (url.length() == 0) {
			ShowToast(R.string.e_base);
			return;
		}
		getRequest(url, TUserReply.class, true,
				new VolleyListener.ListListener<TUserReply>() {

					@Override
					public void onResponse(List<TUserReply> response) {
						if (response.size() > 0) {
							mAdapter.addAll(response);
						}
						// A page shorter than ConstV.LOAD_PAGE_SIZE turns pull-to-load off. For
						// example, an empty response turns it off and, on a first page, leaves the
						// adapter empty so the no-data image shows.
						if (response.size() < ConstV.LOAD_PAGE_SIZE) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						// Checked before mLastTime is updated below, so -1 still marks a
						// first-page request. That request stops the refresh indicator rather than
						// the load-more one.
						if (mLastTime == -1){
							refreshPull();
						}else{
							refreshLoad();
						}

						if (mAdapter.getCount() > 0) {
							TUserReply reply = mAdapter.getItem(mAdapter
									.getCount() - 1);
							// The next page starts from the time of the adapter's last row.
							// Because addAll appends, this is the last row of this response
							// whenever the response is non-empty.
							mLastTime = reply.getT().getTime();
						}
						
						updateDataState();
						hideLoading();
					}

				}, new VolleyListener.ErrListener() {

					@Override
					public void onErr(VolleyError error) {
						// Any load error closes the screen.
						finish();
					}
				});
	}

	private void updateDataState() {
		if (mAdapter.getCount() > 0 ){
			setViewVisible(R.id.iv_no_data, false);
		}else{
			setViewVisible(R.id.iv_no_data, true);
		}
	}

	private void refreshPull() {
		if (mListView.getPullRefreshing())
			mListView.stopRefresh();
	}

	private void refreshLoad() {
		if (mListView.getPullLoading())
			mListView.stopLoadMore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the list, whatever requestCode it comes with.
		if( resultCode == RESULT_OK ){
			delayReload();
		}
	}
	
	private void delayReload(){
		showLoading(LoadingDialog.T_LOADING);
		Handler handler = new Handler();
		// reload runs 100 ms later on the looper of the thread that called this, with the loading
		// dialog already shown. loadData hides the dialog when a page arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reload();
			}
		}, 100);
	}
	
	@Override
	public void OnClickListener(View parentV, View v, Integer position,
			Object values) {
		TUserReply reply = mAdapter.getItem(position);
		// A null reply ends the click, and the outer catch drops any exception from the three
		// actions.
		if( reply == null )return;
		try {
			switch (v.getId()) {
			case R.id.iv_head: {
				// Opens the profile of the reply's nuref user by its _id.
				UserCenterActivity.showActivity( this,reply.getNuref().get_id() );
				break;
			}
			case R.id.btn_chat:{
				ChatActivity.showView( this, mAdapter.getItem(position).getNuref() );
				break;
			}
			case R.id.tv_reply: {
				try {
					// values is cast to the clicked reply and kept as the reply target. If the
					// cast or reading its nuref name fails, the input is hidden and the target
					// cleared, so onSend cannot post.
					mTUserReply = (TUserReply) values;
					mFaceRelativeLayout.setVisibility(View.VISIBLE);
					mFaceRelativeLayout.beginInput(getRelpyHead(mTUserReply.getNuref().getName()));
				} catch (Exception e) {
					mFaceRelativeLayout.setVisibility(View.GONE);
					mTUserReply = null;
				}
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {

		}
	}
	private String getRelpyHead(String name) {
		String sreply = getResources().getString(R.string.chat_reply_head);
		// Formats the chat_reply_head resource with name as its argument.
		return String.format(sreply, name);
	}
	@Override
	public void onViewClick(View v) {
		
	}

	@Override
	public void onJiaClick(View v) {
		
	}

	@Override
	public void onSend(String content, List<String> list) {
		// Empty text only shows a toast. Otherwise a post happens only when SysUtil.doPostPre
		// allows it and a target reply is set.
		if (TextUtils.isEmpty(content)) {
			SysUtil.showShortToast(this, "回复不能为空");
		} else if( SysUtil.doPostPre(this) && mTUserReply != null ){
			addReply(content);
		}
	}
	
	private void addReply(String content){
		String url = DataUrl.addBbsReply();
		Map<String,String> params = new HashMap<String,String>();
		showLoading(LoadingDialog.T_DOING);
		// Type 0 sends the target's nid as cid. Other types send its cref as cid and its nid as
		// rid.
		if( mTUserReply.getType() == 0 ){
			params.put("cid", mTUserReply.getNid());
		}else{
			params.put("cid", mTUserReply.getCref());
			params.put("rid", mTUserReply.getNid());
		}
		params.put("desc", content);
		postRequest(url, TBbsReplyF.class, true, new VolleyListener.OneListener<TBbsReplyF>() {

			@Override
			public void onResponse(TBbsReplyF response) {
				// On a non-null response the input is cleared and hidden. The list is not
				// reloaded, and mTUserReply keeps its value.
				if (response != null) {
					SysUtil.showShortToast(UserReplyListActivity.this, "回复成功");
					hideInput();
				}
			}
		}, new VolleyListener.ErrListener() {
			@Override
			public void onErr(VolleyError error) {
			}
		}, params);
	}
	protected void hideInput(){
		// Acts only while the input is visible: it clears the text, cancels input, then makes the
		// box INVISIBLE. The tv_reply failure path uses GONE instead.
		if (mFaceRelativeLayout != null && mFaceRelativeLayout.getVisibility() == View.VISIBLE) {
			mFaceRelativeLayout.clearData();
			mFaceRelativeLayout.cancelInput();
			mFaceRelativeLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if( event.getAction() == MotionEvent.ACTION_DOWN ){
			hideInput();
		}
		// Returning false leaves the touch to the list, so scrolling and swiping still work after
		// the input is hidden.
		return false;
	}
	private void delReply( int position ){
		TUserReply reply = mAdapter.getItem(position);
		if( reply == null )return;
		if( !SysUtil.doPostPre(this) )return;
		
		showLoading(LoadingDialog.T_DOING);
		// The position is stored before posting so the success callback knows which row to remove.
		// Both callbacks reset it to -1.
		mDelReplyPos = position;
		Map<String,String> params = new HashMap<String,String>();
		params.put("id", reply.get_id() );
		postRequest(DataUrl.delUserReply() , TUserReply.class,true, new VolleyListener.OneListener<TUserReply>() {

			@Override
			public void onResponse(TUserReply response) {
				SysUtil.showShortToast( UserReplyListActivity.this, "删除成功");
				// Skips removal when no delete is pending, then refreshes the no-data image since
				// the list may now be empty.
				if( mDelReplyPos != -1 ){
					mAdapter.remove(mDelReplyPos);
				}
				mDelReplyPos = -1;
				hideLoading();
				updateDataState();
			}
		}, new VolleyListener.ErrListener() {
			
			@Override
			public void onErr(VolleyError error) {
				hideLoading();
				mDelReplyPos  = -1 ;
			}
		}, params);
	}
}
