/*
 * Lists, page by page, the users that a given user id has chats with, in an XListView with
 * pull-to-refresh and pull-to-load-more. onRefresh empties the adapter and restarts at page 0, and
 * onLoadMore asks for the next page. Both go through loadData, whose callback appends the page,
 * advances mPageNum, turns load-more on only while full pages keep coming, and ends both pull
 * states. Tapping a row opens ChatActivity with that TSUser.
 */
package com.gardetix.atour.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardetix.atour.R;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TSUser;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.gardetix.atour.xlist.XListView;

import java.util.List;

/**
 * The users that "uid" has chatted with; a row opens the chat with that user.
 */
public class UserContractListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListView;
	private SCommAdapter<TSUser> mAdapter;
	private String mUserId;
	/**
	 * Next page to request. Refresh resets it to 0, and each successful page adds one.
	 */
	private int mPageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mates_list);
		initTopBarForLeft("联系人");
		mUserId = getIntent().getStringExtra("uid");
		mListView = (XListView) findViewById(R.id.lv_list);
		// Load-more starts off; loadData turns it on once a full page arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mAdapter = new SCommAdapter<TSUser>(this, R.layout.item_member) {
			@Override
			public void bindData(ViewHolder helper, TSUser item) {
				helper.setText(R.id.tv_name, item.getName());
				helper.setText(R.id.tv_level, String.valueOf(item.getLevel()));
				helper.setImageUrl(R.id.iv_head, item.getHead(), R.drawable.icon_default_head_circle);
				helper.setImageResource(R.id.iv_sex, item.getSex() == ConstV.SEX_NAN ? R.drawable.icon_nan : R.drawable.icon_nv);
			}
		};
		mListView.setAdapter(mAdapter);
		// Shows the refresh header for the first load, which onRefresh then runs directly instead
		// of waiting for a pull.
		mListView.pullRefreshing();
		showLoading(LoadingDialog.T_LOADING);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		mAdapter.clear();
		mPageNum = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	private void loadData() {
		getRequest(DataUrl.loadChatUsers(mUserId, mPageNum), TSUser.class, true, new VolleyListener.ListListener<TSUser>() {
			@Override
			public void onResponse(List<TSUser> response) {
				mAdapter.addAll(response);
				mPageNum++;
				// A page of LOAD_PAGE_SIZE rows or more leaves load-more on. A shorter page, for
				// example 12 rows, means the end was reached, so it is turned off.
				mListView.setPullLoadEnable(response.size() >= ConstV.LOAD_PAGE_SIZE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// The no-data image shows only when the adapter still holds no rows after this
				// page.
				setViewVisible(R.id.iv_no_data, mAdapter.getCount() == 0);
			}
		}, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reading the item through the parent lets the list account for its own header and footer
		// rows. Any row that is not a TSUser is ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof TSUser) {
			ChatActivity.showView(this, (TSUser) item);
		}
	}
}
