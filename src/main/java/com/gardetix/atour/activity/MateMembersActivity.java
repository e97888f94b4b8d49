/*
 * Lists the members of one TMate passed as the "data" extra, with the leader as a row built
 * locally and always first, plus a button to join or leave. initView wires the list and button,
 * then initData hides the button for the leader or sets its label from the joined flag, and calls
 * reload. reload clears the rows, re-adds the leader, and loads page 0. loadData appends each page
 * and advances mPageNum. join posts the toggle; on success it flips mIsJoin, appends a row for the
 * signed-in user and relabels the button.
 */
package com.gardetix.atour.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.adapter.MateMembersAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TMUser;
import com.gardetix.atour.bean.TMate;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.gardetix.atour.xlist.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MateMembersActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
    private final String TAG = "MateMembersActivity";
    private XListView mListView;
    private int mPageNum;
    private MateMembersAdapter mAdapter;
    private TMate mMateInfo;
    private Button mBtnJoin;
    /**
     * Whether the signed-in user is in this entry: set from getJoined() only for non-leaders, and
     * flipped after each successful join post.
     */
    private boolean mIsJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_member);
        mIsJoin = false;
        // initView ends by calling initData, which makes the first request.
        initView();
        initTitle();
    }

    protected void initView() {
        mListView = (XListView) findViewById(R.id.lv_list);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.pullRefreshing();
        mAdapter = new MateMembersAdapter(this);
        mListView.setAdapter(mAdapter);
        mBtnJoin = (Button) findViewById(R.id.btn_join);
        mBtnJoin.setOnClickListener(this);
        initData();
    }

    private void initTitle() {
        initTopBarForLeft(getResources().getString(R.string.title_mate_users));
    }

    private void addLeader() {
        // The leader row is built from the entry's own fields rather than loaded, with the entry's
        // creation time as its join time.
        TMUser user = new TMUser();
        user.setIs_leader(true);
        user.setMate_ref(mMateInfo.get_id());
        user.setJoin_time(mMateInfo.getCreate_time());
        user.setUser_ref(mMateInfo.getLeader_ref());
        mAdapter.addItem(user);
    }

    private void addMine() {
        TMUser user = new TMUser();
        user.setIs_leader(false);
        user.setMate_ref(mMateInfo.get_id());
        // The join time is the device's current time.
        user.setJoin_time(new Date());
        user.setUser_ref(TourApplication.getInstance().getUserMgr().getData());
        // The caller has already flipped mIsJoin, so a join appends a Normal row and a leave
        // appends an Exit row; earlier rows for the same user stay in the list.
        if (mIsJoin) {
            user.setState(TMUser.TState.Normal);
        } else {
            user.setState(TMUser.TState.Exit);
        }
        mAdapter.addItem(user);
    }

    protected void initData() {
        try {
            // Needs a TMate in the "data" extra. If it is missing, the exception is caught and
            // the screen closes.
            mMateInfo = (TMate) getIntent().getSerializableExtra("data");
            // A leader cannot join their own entry, so the button is hidden and mIsJoin stays
            // false.
            if (mMateInfo.getLeader_ref().get_id().equals(TourApplication.getInstance().getUserMgr().getId())) {
                mBtnJoin.setVisibility(View.GONE);
            } else {
                mBtnJoin.setVisibility(View.VISIBLE);
                // For example getJoined() of 1 gives true, and 0 gives false.
                mIsJoin = mMateInfo.getJoined() > 0;
                initJoinState(mIsJoin);
            }
            showLoading(LoadingDialog.T_LOADING);
            reload();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_join:
                join();
                break;
            default:
                break;
        }
    }

    protected void join() {
        // If doPostPre returns false, no dialog is shown and no request is sent.
        if (!SysUtil.doPostPre(this)) {
            return;
        }
        showLoading(LoadingDialog.T_DOING);
        String jsonDataUrl = DataUrl.joinMateUrl();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("id", mMateInfo.get_id());
        // Sends 1 to join when not joined and 0 to leave when joined.
        params.put("wantgo", !mIsJoin ? String.valueOf(1) : String.valueOf(0));
        params.put("sex", String.valueOf(TourApplication.getInstance().getUserMgr().getData().getSex()));
        postRequest(jsonDataUrl, TMUser.class, true, new VolleyListener.OneListener<TMUser>() {
            @Override
            public void onResponse(TMUser response) {
                // The flag flips only on success; on error the state and the button label stay as
                // they were.
                mIsJoin = !mIsJoin;
                addMine();
                initJoinState(mIsJoin);
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
            }
        }, params);
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void reload() {
        // Load-more starts disabled on every reload; a full page of 20 switches it on.
        mListView.setPullLoadEnable(false);
        // The leader row is added again after each clear, so it is always the first row.
        mAdapter.clear();
        addLeader();
        mPageNum = 0;
        loadData();
    }

    private void loadData() {
        String jsonDataUrl = DataUrl.loadMateMembersUrl(mMateInfo.get_id(), mPageNum);
        getRequest(jsonDataUrl, TMUser.class, true, new VolleyListener.ListListener<TMUser>() {
            @Override
            public void onResponse(List<TMUser> response) {
                // Uses >= so a page of exactly the page size turns load-more on and a shorter one
                // turns it off.
                mListView.setPullLoadEnable(response.size() >= ConstV.LOAD_PAGE_SIZE);
                if (response.size() > 0) {
                    mAdapter.addAll(response);
                }
                // Advances only on success, so a failed request leaves the page to retry.
                mPageNum++;
                refreshPull();
                // Called without checking whether load-more is running, unlike refreshPull.
                mListView.stopLoadMore();
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
                // mPageNum is not advanced, so the next attempt asks for the same page.
                refreshPull();
            }
        });
    }

    private void initJoinState(boolean bJoined) {
        // Only the NORMAL state gets a join or leave label; every other state disables the button
        // and shows text for CANCEL, OVER, or any remaining state.
        if (mMateInfo.getState() == ConstV.MateState.NORMAL) {
            if (bJoined) {
                mBtnJoin.setText("退出");
            } else {
                mBtnJoin.setText("加入");
            }
        } else {
            mBtnJoin.setEnabled(false);
            switch (mMateInfo.getState()) {
                case ConstV.MateState.CANCEL:
                    mBtnJoin.setText("该约伴已取消");
                    break;
                case ConstV.MateState.OVER:
                    mBtnJoin.setText("该约伴已过期");
                    break;
                default:
                    mBtnJoin.setText("该约伴未审核通过");
                    break;
            }
        }
    }

    private void refreshPull() {
        if (mListView.getPullRefreshing()) {
            TLog.e("Mates: stopRefresh");
            mListView.stopRefresh();
        }
    }
}
