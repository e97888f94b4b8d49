/*
 * Private-message screen with the user passed in the "data" extra. initView sets up the input
 * panel and the pull-to-refresh list, then loads messages at once. Each load, first and on every
 * pull, fetches text messages after the mLastTime cursor and appends them to the adapter. onSend
 * posts a text message and appends the message the server returns. showView is the entry point and
 * requires a logged-in user.
 */
package com.gardetix.atour.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.adapter.MessageChatAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.base.CommonAdapter;
import com.gardetix.atour.bean.TChatMsg;
import com.gardetix.atour.bean.TSUser;
import com.gardetix.atour.input.FaceRelativeLayout;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.gardetix.atour.xlist.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, FaceRelativeLayout.IFaceCallback {
    private MessageChatAdapter mAdapter;
    /**
     * Time in milliseconds of the newest loaded message. It starts at 0, so the first request
     * fetches from the beginning.
     */
    private long mLastTime;
    private boolean mbIsLoading = false;
    private FaceRelativeLayout mFaceRelativeLayout;
    private TSUser targetUser;
    private XListView mListView;

    /**
     * Opens the chat only when the user is logged in; otherwise it just shows a toast.
     */
    public static void showView(Activity activity, TSUser user) {
        if(!TourApplication.UserMgr().isLogin()){
            SysUtil.showShortToast(activity, "请先登录");
        }else {
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("data", user);
            activity.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        initTopBarForLeft("私信");
        initView();
    }

    private void initView() {
        mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        mFaceRelativeLayout.initShow(false);
        mFaceRelativeLayout.setCallback(this);

        targetUser = (TSUser) getIntent().getSerializableExtra("data");

        mListView = (XListView) findViewById(R.id.mListView);
        initXListView();
        loadReplyData();
    }

    /**
     * Creates a fresh adapter bound to the target user, replacing any earlier one, so the list
     * starts empty.
     */
    private void initOrRefresh() {
        mAdapter = new MessageChatAdapter(this, targetUser);
        mListView.setAdapter(mAdapter);
    }

    private void initXListView() {
        // 首先不允许加载更多
        mListView.setPullLoadEnable(false);
        // 允许下拉
        mListView.setPullRefreshEnable(true);
        // 设置监听器
        mListView.setXListViewListener(this);
        // Shows the refresh header for the initial load. stopRefresh in both callbacks of
        // loadReplyData hides it again.
        mListView.pullRefreshing();
        mListView.setDividerHeight(0);
        initOrRefresh();
        mListView.setSelection(mAdapter.getCount() - 1);

        // Any touch on the list hides the keyboard. Returning false keeps scrolling and item taps
        // working.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputView();
                return false;
            }
        });
        mAdapter.setOnInViewClickListener(R.id.iv_fail_resend, new CommonAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position,
                                        Object values) {
            }
        });
    }

    /**
     * Requests type-1 messages with the target user after mLastTime. On success it appends them
     * and moves the cursor to the last one's time. Both callbacks end the refresh animation.
     */
    protected void loadReplyData() {
        mbIsLoading = true;
        // chat type 1: text
        String url = DataUrl.loadChatList(mLastTime, targetUser.get_id(), 1);
        getRequest(url, TChatMsg.class, true, new VolleyListener.ListListener<TChatMsg>() {
            @Override
            public void onResponse(List<TChatMsg> response) {
                mbIsLoading = false;
                mListView.stopRefresh();
                mAdapter.addAll(response);
                if (response != null && response.size() > 0) {
                    mLastTime = response.get(response.size() - 1).getTime().getTime();
                }

                // The scrollbar is only enabled once more than 20 messages are shown.
                if (mAdapter.getCount() > 20) {
                    mListView.setVerticalScrollBarEnabled(true);
                }
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
                mbIsLoading = false;
                mListView.stopRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadReplyData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onJiaClick(View v) {

    }

    /**
     * Posts to the target user's id as rid, with the same type 1 used when loading. A returned
     * message is appended and the input panel is cleared and closed.
     */
    private void sendChat(String msg) {
        String url = DataUrl.addChat();
        Map<String, String> params = new HashMap<String, String>();
        showLoading(LoadingDialog.T_DOING);
        params.put("rid", targetUser.get_id());
        params.put("content", msg);
        params.put("type", String.valueOf(1));
        postRequest(url, TChatMsg.class, true, new VolleyListener.OneListener<TChatMsg>() {
            @Override
            public void onResponse(TChatMsg response) {
                if (response != null) {
                    mAdapter.add(response);
                    mFaceRelativeLayout.clearData();
                    mFaceRelativeLayout.cancelInput();
                }
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
            }
        }, params);
    }

    @Override
    public void onSend(String msg, List<String> pics) {
        // Empty text is rejected with a toast and nothing is sent.
        if (TextUtils.isEmpty(msg)) {
            SysUtil.showShortToast(this, "回复不能为空");
        } else {
            if (SysUtil.doPostPre(this)) {
                sendChat(msg);
            }
        }
    }
}
