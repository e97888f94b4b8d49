/*
 * Shows a paged, pull-to-refresh list of TMate entries in one of four modes picked by the "type"
 * intent extra: all entries, entries a user added, entries a user joined, or entries for one spot.
 * initView sets the title bar for the mode, and initList wires the XListView and starts a delayed
 * first reload. reload clears the adapter and asks for page 0. loadData builds the mode's URL,
 * appends each page, and advances mPageNum after each successful response, so load-more fetches
 * the next page. In the all and spot modes a MyHandler takes sort-order changes from the order
 * popup and reloads when the order changes, and an OK result from the detail screen also reloads.
 */
package com.gardetix.atour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.adapter.MateListAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.base.CommonAdapter;
import com.gardetix.atour.bean.TMate;
import com.gardetix.atour.bean.TSpot;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.pop.MateOrderPopwindow;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.view.HeaderLayout;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.gardetix.atour.xlist.XListView;

import java.util.List;

public class MateListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, CommonAdapter.onInternalClickListener {
    private final String TAG = "MateListActivity";
    protected XListView mListView;
    /**
     * Next page to request: reset to 0 by reload and raised only in the success callback, so a
     * failed request leaves it unchanged and the next load-more asks for the same page again.
     */
    protected int mPageNum;
    /**
     * Sort order passed only to the all-entries URL; set to 0 in the all and spot modes and
     * replaced by MyHandler when the popup reports a different value.
     */
    protected int mOrder;
    protected MateListAdapter mAdapter;
    /**
     * Created only in the all and spot modes; it stays null in the user modes, which onDestroy
     * allows for.
     */
    protected Handler mHandler;
    /**
     * One of the IMLType values; it decides both the title set-up in initView and which URL
     * getLoadUrl builds.
     */
    protected int mLoadType = IMLType.TAll;
    protected TSpot mTSpot;
    protected String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mates_list);
        initView();
    }

    protected void initView() {
        // A missing extra falls back to TAll; any value other than TAll or TSpot, including TUAdd
        // and TUJoin, takes the user branch.
        mLoadType = getIntent().getIntExtra("type", IMLType.TAll);
        if (mLoadType == IMLType.TAll) {
            initAllMateView();
        } else if (mLoadType == IMLType.TSpot) {
            initSpotMateView();
        } else {
            initUserMateView();
        }
        // Runs even when a branch above has called finish(); initList then sees isFinishing() and
        // skips the first load.
        initList();
    }

    protected void initUserMateView() {
        mUserId = getIntent().getStringExtra("uid");
        // The user-specific URLs need this id, so without it the screen shows a toast and closes
        // before any request.
        if (TextUtils.isEmpty(mUserId)) {
            SysUtil.showShortToast(this, R.string.err_bad_params);
            finish();
            return;
        }
        // The title comes from two tests: whether the id is the signed-in user, and whether the
        // mode is TUAdd; TUJoin gets the second title of each pair.
        if (TourApplication.UserMgr().isMyself(mUserId)) {
            if (mLoadType == IMLType.TUAdd) {
                initTopBarForLeft("我发起的约伴");
            } else {
                initTopBarForLeft("我参与的约伴");
            }
        } else {
            if (mLoadType == IMLType.TUAdd) {
                initTopBarForLeft("他发起的约伴");
            } else {
                initTopBarForLeft("他参与的约伴");
            }
        }
    }

    protected void initAllMateView() {
        mOrder = 0;
        mHandler = new MyHandler();
        initTopBarForBoth(getResources().getString(R.string.title_mate_list),
                R.drawable.icon_menu, new HeaderLayout.onRightImageButtonClickListener() {
                    @Override
                    public void onClick() {
                        // The popup gets the handler and the current order, so it can send a new
                        // order back to MyHandler as a message.
                        MateOrderPopwindow popwindow = new MateOrderPopwindow(MateListActivity.this, mHandler, mOrder);
                        popwindow.setAnimationStyle(R.style.AnimationPop);
                        // An x offset of screen width minus popup width puts the popup's right
                        // edge at the screen's right edge, just below the header.
                        popwindow.showAsDropDown(mHeaderLayout, mScreenWidth - popwindow.getWidth(), 0);
                    }
                });
    }

    protected void initSpotMateView() {
        mTSpot = (TSpot) getIntent().getSerializableExtra("spot");
        // Without a spot there is no id for the spot URL, so the screen closes and initList loads
        // nothing.
        if (mTSpot == null) {
            finish();
        } else {
            mOrder = 0;
            mHandler = new MyHandler();
            initTopBarForBoth("推荐约伴", R.drawable.ic_title_add, new HeaderLayout.onRightImageButtonClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(MateListActivity.this, MateDescActivity.class);
                    intent.putExtra("spot", mTSpot);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Refresh starts enabled and load-more disabled. Load-more is only switched on after a full
     * page arrives. A screen that finishes for a missing extra loads nothing.
     */
    protected void initList() {
        mListView = (XListView) findViewById(R.id.lv_list);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.pullRefreshing();
        mAdapter = new MateListAdapter(this);
        mAdapter.setOnInViewClickListener(R.id.iv_head, this);
        mListView.setAdapter(mAdapter);
        if (!isFinishing()) {
            delayReload();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.t_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onLoadMore() {
        // After page 0 has succeeded mPageNum is 1, so the first load-more asks for page 1, and so
        // on.
        loadData(mPageNum);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row is read from the parent's adapter; a failed cast or lookup is caught and the
            // tap does nothing.
            TMate mate = (TMate) parent.getAdapter().getItem(position);
            Intent intent = new Intent(this, MateDetailActivity.class);
            intent.putExtra("data", mate);
            startAnimActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void reload() {
        // The old rows are cleared before the request, so the list stays empty until page 0
        // arrives.
        mAdapter.clear();
        mPageNum = 0;
        loadData(mPageNum);
    }

    private String getLoadUrl(int pageNum) {
        // Stays empty if mLoadType matches no case.
        String url = "";
        switch (mLoadType) {
            case IMLType.TAll:
                url = DataUrl.loadMateListUrl(pageNum, mOrder);
                break;
            case IMLType.TUAdd:
                url = DataUrl.loadAddMateUrl(mUserId, pageNum);
                break;
            case IMLType.TUJoin:
                url = DataUrl.loadJoinMateUrl(mUserId, pageNum);
                break;
            case IMLType.TSpot:
                // Relies on mTSpot, which initSpotMateView has checked for null before any load
                // can start.
                url = DataUrl.loadSpotMateUrl(mTSpot.get_id(), pageNum);
        }
        return url;
    }

    private void loadData(int pageNum) {
        String jsonDataUrl = getLoadUrl(pageNum);
        getRequest(jsonDataUrl, TMate.class, true, new VolleyListener.ListListener<TMate>() {
            @Override
            public void onResponse(List<TMate> response) {
                // A page shorter than ConstV.LOAD_PAGE_SIZE marks the end and turns load-more off;
                // a full page turns it on, and if the next page then comes back empty it turns off
                // again.
                if (response.size() > 0) {
                    mAdapter.addAll(response);
                }
                if (response.size() < ConstV.LOAD_PAGE_SIZE) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                // mPageNum still holds the page just loaded here, so page 0 ends the pull-refresh
                // and later pages end load-more; the increment comes after this test.
                if (mPageNum == 0) {
                    refreshPull();
                } else {
                    refreshLoad();
                }
                mPageNum++;
                hideLoading();
                // The no-data image is shown only when the adapter holds no rows at all after this
                // page.
                if (mAdapter.getCount() > 0) {
                    setViewVisible(R.id.iv_no_data, false);
                } else {
                    setViewVisible(R.id.iv_no_data, true);
                }
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
                // Both indicators are stopped because the failed request may have come from either
                // gesture; mPageNum is not advanced.
                refreshPull();
                refreshLoad();
            }
        });
    }

    private void refreshPull() {
        // Stops only a refresh that is running, so calling both helpers after an error leaves an
        // idle indicator alone.
        if (mListView.getPullRefreshing()) {
            mListView.stopRefresh();
        }
    }

    private void refreshLoad() {
        if (mListView.getPullLoading()) {
            mListView.stopLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the whole list from page 0, so changes made on the detail screen
        // show up.
        if (resultCode == RESULT_OK) {
            delayReload();
        }
    }

    private void delayReload() {
        showLoading(LoadingDialog.T_LOADING);
        // The loading dialog shows at once, and reload runs 100 ms later on the thread that
        // created this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removes pending callbacks and messages posted with this activity as token, then
            // drops the handler.
            mHandler.removeCallbacksAndMessages(this);
            mHandler = null;
        }
    }

    @Override
    public void OnClickListener(View parentV, View v, Integer position, Object values) {
        switch (v.getId()) {
            case R.id.iv_head:
                // The position from the adapter's inner click indexes mAdapter directly; the
                // avatar opens the leader's user page.
                TMate mate = mAdapter.getItem(position);
                UserCenterActivity.showActivity(this, mate.getLeader_ref().get_id());
                break;
        }
    }

    /**
     * Values for the "type" extra read in initView.
     */
    public interface IMLType {
        int TAll = 0;
        int TUAdd = 1;
        int TUJoin = 2;
        int TSpot = 3;
    }

    final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 257: sort order changed in the order popup
            if (msg.what == 257) {
                // Picking the order that is already active does nothing; only a real change
                // reloads from page 0.
                if (msg.arg1 != mOrder) {
                    mOrder = msg.arg1;
                    reload();
                }
            }
        }
    }
}
