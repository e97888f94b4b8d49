/*
 * Shows one forum comment with its replies and lets the user reply to it. The "type" extra picks
 * the mode: TShow takes the comment from the "data" extra and may take a target reply from
 * "reply", while TLoad fetches the comment by the "cid" extra. initCommentInfoView fills the
 * header and fills the list from the replies embedded in the comment. It then calls loadReplyData,
 * which pages in later replies after the mLastReplyTime cursor. Tapping the list footer loads the
 * next page. onSend posts a reply, with a rid only when the text still begins with the targeted
 * reply's head.
 */
package com.gardetix.atour.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.adapter.BbsImgsAdapter;
import com.gardetix.atour.adapter.BbsReplyAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TBbsComm;
import com.gardetix.atour.bean.TBbsReplyF;
import com.gardetix.atour.input.FaceRelativeLayout;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.Format;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.view.BbsReplyFooterLayout;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsReplyActivity extends BaseActivity implements AdapterView.OnItemClickListener, FaceRelativeLayout.IFaceCallback{
    private BbsReplyAdapter mBbsReplyAdapter;
    /**
     * Paging cursor: the creation time, in milliseconds, of the newest reply in the adapter. The
     * server returns replies after it. It stays 0 until embedded or fetched replies set it.
     */
    private long mLastReplyTime = 0;
    private BbsReplyFooterLayout mListFooter;
    /**
     * Set when a page request starts and cleared in both of its callbacks, so onClick ignores
     * footer taps while a page is loading.
     */
    private boolean mbIsLoading = false;
    private ListView mListView;
    private FaceRelativeLayout mFaceRelativeLayout;
    /**
     * Read from the "type" extra in initView. TShow uses the comment passed in the intent, and
     * TLoad fetches it by id.
     */
    private int mShowType = IRType.TShow;
    /**
     * The reply currently being answered, from the intent or from a list tap. onSend sends its id
     * as rid only if the message still starts with its reply head.
     */
    private TBbsReplyF mTReply;
    /**
     * Must be set before loadReplyData or addReply run, since both read its id and its reply
     * count.
     */
    private TBbsComm mTBbsComm;


    /**
     * Values of the "type" intent extra.
     */
    public interface IRType{
        int TShow = 0;//显示
        int TLoad = 1;//加载
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_reply);
        initImageLoader();
        // Keeps the soft keyboard closed on entry; the input panel opens only through beginInput.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initTitle();
        initView();
    }

    private void initTitle(){
        initTopBarForLeft("回复");
    }

    /**
     * On success the fetched comment is stored and the views are built. A null body shows a toast
     * and closes the screen, and a network error closes it without a toast.
     */
    private void loadComment(String id){
        String url = DataUrl.loadBbsCommentDetail(id);
        getRequest(url, TBbsComm.class, false, new VolleyListener.OneListener<TBbsComm>() {
            @Override
            public void onResponse(TBbsComm response) {
                if(response == null){
                    SysUtil.showShortToast(BbsReplyActivity.this, "加载数据失败");
                    hideLoading();
                    finish();
                }else{
                    mTBbsComm = response;
                    initCommentInfoView();
                }
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
                hideLoading();
                finish();
            }
        });
    }

    /**
     * A null comment closes the screen. A nonzero status only shows a toast, so no views are
     * filled and no replies are fetched.
     */
    private void initCommentInfoView(){
        if(mTBbsComm == null){
            finish();
        }else{
            if(mTBbsComm.getS() !=0){
                SysUtil.showShortToast(this, "数据已无效");
            }else {
                NetworkImageView ivHead = (NetworkImageView)findViewById(R.id.iv_head);
                ivHead.setImageUrl(mTBbsComm.getUref().getHead(), TourApplication.getInstance().getImageLoader());
                setText(R.id.tv_name, mTBbsComm.getUref().getName());
                if(mTBbsComm.getUref().getSex() == ConstV.SEX_NV)
                    setImage(R.id.iv_sex, R.drawable.icon_nv);
                else
                    setImage(R.id.iv_sex, R.drawable.icon_nan);

                setText(R.id.tv_time, Format.toBbsTime(mTBbsComm.getCt()));
                setText(R.id.tv_level,String.valueOf(mTBbsComm.getUref().getLevel()));
                setText(R.id.tv_content, mTBbsComm.getDesc());

                // The image grid is hidden for both a null and an empty image list.
                if(mTBbsComm.getImgs() == null || mTBbsComm.getImgs().size() == 0){
                    setViewVisible(R.id.gv_imgs, false);
                }else {
                    setViewVisible(R.id.gv_imgs, true);
                    GridView gv = (GridView) findViewById(R.id.gv_imgs);
                    gv.setAdapter(new BbsImgsAdapter(this, mTBbsComm.getImgs(), R.layout.item_bbs_comment_image));
                }

                mListView = (ListView)findViewById(R.id.lv_list);
                mListFooter = new BbsReplyFooterLayout(this);
                // Footer taps are routed to this activity's onClick, which loads the next page.
                mListFooter.setOnClickListener(this);
                mListView.addFooterView(mListFooter);

                mBbsReplyAdapter = new BbsReplyAdapter(this);

                mListView.setAdapter(mBbsReplyAdapter);
                mListView.setOnItemClickListener(this);

                // Each embedded entry's reply data and user are wrapped into a TBbsReplyF. The
                // cursor ends at the last entry's time. For example, with three embedded replies,
                // the first page request asks for replies after the third one.
                if(mTBbsComm.getRp() !=null && mTBbsComm.getRp().size()>0){
                    for (int i = 0; i < mTBbsComm.getRp().size(); i++) {
                        TBbsReplyF bbsReplyF = new TBbsReplyF();
                        bbsReplyF.setData(mTBbsComm.getRp().get(i).getR());
                        bbsReplyF.setUref(mTBbsComm.getRp().get(i).getU());
                        mBbsReplyAdapter.add(bbsReplyF);
                        mLastReplyTime = mTBbsComm.getRp().get(i).getR().getCt().getTime();
                    }

                }

                View v = findViewById(R.id.ll_content);
                // A touch-down anywhere on the content closes the input panel. Returning false
                // lets the event still reach child views and scrolling.
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            mFaceRelativeLayout.cancelInput();
                        }
                        return false;
                    }
                });

                // The first page is requested right after the embedded replies are in place, so it
                // continues from their cursor.
                loadReplyData();
            }
        }
    }

    private void initView(){
        mFaceRelativeLayout = (FaceRelativeLayout)findViewById(R.id.FaceRelativeLayout);
        mFaceRelativeLayout.initShow(false);
        mFaceRelativeLayout.setCallback(this);

        // Falls back to TShow when the extra is absent.
        mShowType = getIntent().getIntExtra("type", IRType.TShow);
        if(mShowType == IRType.TShow){
            mTBbsComm = (TBbsComm)getIntent().getSerializableExtra("data");
            mTReply = (TBbsReplyF)getIntent().getSerializableExtra("reply");
            initCommentInfoView();
            // Opened with a target reply, the input panel starts prefilled with the head that
            // names that reply's author.
            if(mTReply!=null)
                mFaceRelativeLayout.beginInput(getRelpyHead(mTReply.getUref().getName()));
        }else{
            String id = getIntent().getStringExtra("cid");
            // In TLoad mode the views are built only after the fetch returns.
            loadComment(id);
        }
    }

    /**
     * Fetches the page after mLastReplyTime. mbIsLoading blocks footer clicks while this runs, and
     * it is cleared in the success and network-error callbacks.
     */
    protected void loadReplyData() {
        mbIsLoading = true;

        String url = DataUrl.loadBbsReply(mTBbsComm.get_id(), mLastReplyTime);
        // footer state 1: loading
        mListFooter.setState(BbsReplyFooterLayout.STATE_LOADING, 0);
        getRequest(url, TBbsReplyF.class, true, new VolleyListener.ListListener<TBbsReplyF>() {
            @Override
            public void onResponse(List<TBbsReplyF> response) {
                mbIsLoading = false;
                mBbsReplyAdapter.addAll(response);

                if (response != null && response.size() > 0) {
                    // Advances the cursor to the last reply of this page, so the next footer tap
                    // continues after it. An empty page leaves the cursor unchanged.
                    mLastReplyTime = response.get(response.size() - 1).getCt().getTime();
                }

                // The scrollbar is only turned on once the list holds more than 20 rows.
                if (mBbsReplyAdapter.getCount() > 20) {
                    mListView.setVerticalScrollBarEnabled(true);
                }

                // rc is the comment's total reply count. Once the adapter holds that many, the
                // footer is hidden. Otherwise it shows how many remain: for example, rc 35 with 20
                // loaded shows 15.
                if(mTBbsComm.getRc() <= mBbsReplyAdapter.getCount()){
                    mListFooter.show(false);
                }else{
                    // footer state 0: show remaining reply count
                    mListFooter.setState(BbsReplyFooterLayout.STATE_NORMAL, mTBbsComm.getRc() - mBbsReplyAdapter.getCount());
                }
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
                mbIsLoading = false;
                // After a failed request the footer returns to its normal state with the remaining
                // count, so the user can tap it again.
                mListFooter.setState(BbsReplyFooterLayout.STATE_NORMAL, mTBbsComm.getRc() - mBbsReplyAdapter.getCount());
            }
        });
    }

    /**
     * Formats the chat_reply_head string resource with the name. onSend builds the same text to
     * check whether a message still targets mTReply.
     */
    private String getRelpyHead(String name){
        String format = getResources().getString(R.string.chat_reply_head);
        return String.format(format, name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            ListView lv = (ListView)parent;
            // The footer row's item is null, so the null check below skips footer taps.
            TBbsReplyF bbsReplyF = (TBbsReplyF)lv.getItemAtPosition(position);
            if(bbsReplyF!=null){
                mFaceRelativeLayout.beginInput(getRelpyHead(bbsReplyF.getUref().getName()));
                mTReply = bbsReplyF;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts cid, optional rid and desc. A returned reply is appended locally only when every reply
     * is already loaded; otherwise it would show up through paging. The input is then cleared and
     * closed.
     */
    private void addReply(String msg, String rid){
        String url = DataUrl.addBbsReply();
        Map<String,String> params = new HashMap<String, String>();
        showLoading(LoadingDialog.T_DOING);
        params.put("cid", mTBbsComm.get_id());
        // An empty rid is left out, which makes the post a direct reply to the comment.
        if(!TextUtils.isEmpty(rid))
            params.put("rid", rid);
        params.put("desc", msg);
        postRequest(url, TBbsReplyF.class, true, new VolleyListener.OneListener<TBbsReplyF>() {
            @Override
            public void onResponse(TBbsReplyF response) {
                if (response != null) {
                    if (mTBbsComm.getRc() <= mBbsReplyAdapter.getCount()) {
                        mBbsReplyAdapter.add(response);
                    }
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
        if(TextUtils.isEmpty(msg)){
            SysUtil.showShortToast(this, "回复不能为空");
        }else {
            // Posting proceeds only when SysUtil.doPostPre returns true.
            if (SysUtil.doPostPre(this)) {
                String rid = "";
                // rid stays empty unless a target reply exists and the message begins with its
                // head. Deleting the prefix therefore turns the post into a plain reply to the
                // comment.
                if(mTReply!=null && msg.startsWith(getRelpyHead(mTReply.getUref().getName()))){
                    rid = mTReply.get_id();
                }
                addReply(msg, rid);
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onJiaClick(View v) {

    }

    @Override
    public void onClick(View v){
        // The footer's id is compared so that only footer taps fetch a page, and never while one
        // is already loading.
        if(mListFooter.getId() == v.getId() && !mbIsLoading){
            loadReplyData();
        }
    }
}
