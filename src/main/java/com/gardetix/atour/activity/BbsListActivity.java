/*
 * Hosts the forum post list inside a sliding layout and picks one of two setups from the intent's
 * "type" extra. The all-posts setup adds a right-side menu fragment and a compose button, and the
 * per-user setup lists the posts added or liked by the user passed in the "uinfo" extra. In both
 * setups a BbsListFragment is placed in the center frame.
 */
package com.gardetix.atour.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.TypeSlidingActivity;
import com.gardetix.atour.bean.TSUser;
import com.gardetix.atour.bean.TType;
import com.gardetix.atour.fragment.BbsListFragment;
import com.gardetix.atour.fragment.BbsMenuFragment;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.view.HeaderLayout;

public class BbsListActivity extends TypeSlidingActivity {

    // 0 全部 ，1 用户提交
    public interface IType {
        int TAll = 0;
        int TAdd = 1;
        int TPraise = 2;
    }

    private TSUser mUserInfo;
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    protected void initView() {
        mType = getIntent().getIntExtra("type", IType.TAll);
        if (mType == IType.TAll) {
            initAllListView();
        } else {
            initUserListView();
        }
    }

    protected void initUserListView() {
        mUserInfo = (TSUser) getIntent().getSerializableExtra("uinfo");
        // A missing user or user id leaves nothing to list, so the activity shows a toast and
        // closes.
        if (null == mUserInfo
                || TextUtils.isEmpty(mUserInfo.get_id())) {
            SysUtil.showShortToast(BbsListActivity.this, "参数无效");
            finish();
        } else {
            // The title depends on both the list type and whether the user shown is the current
            // user.
            if (mType == IType.TAdd) {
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

            // init fragment
            FragmentTransaction t = getFragmentManager().beginTransaction();
            // The user id and type are set on the fragment before the transaction is committed.
            mCenterFragment = new BbsListFragment();
            ((BbsListFragment) mCenterFragment).setLoadUserBbs(
                    mUserInfo.get_id(), mType);
            t.replace(R.id.center_frame, mCenterFragment);
            t.commit();
        }
    }

    /**
     * The right header button slides open the menu fragment, and the second button opens
     * BbsAddActivity to compose a post.
     */
    protected void initAllListView() {

        // 设置标题
        initTopBarForBoth(getResources().getString(R.string.title_bbs_list),
                R.drawable.icon_menu, new HeaderLayout.onRightImageButtonClickListener() {
                    @Override
                    public void onClick() {
                        mSlidingMenu.showRightView();
                    }
                });

        initTopBarForRightButtom2(R.drawable.ic_edit,
                new HeaderLayout.onRightImageButtonClickListener2() {
                    @Override
                    public void onClick() {
                        startAnimActivity(BbsAddActivity.class);
                    }
                });

        // init fragment
        FragmentTransaction t = getFragmentManager().beginTransaction();
        mCenterFragment = new BbsListFragment();
        mRightFragment = new BbsMenuFragment();
        t.replace(R.id.center_frame, mCenterFragment);
        t.replace(R.id.right_frame, mRightFragment);
        t.commit();
    }

    /**
     * Type 0 restores the default list title and any other type uses its own name; exceptions
     * here, for example from a null type, are dropped.
     */
    @Override
    public void onTypeSelected(TType type) {
        super.onTypeSelected(type);
        try {
            if (type.getType() == 0) {
                setTitle(getResources().getString(R.string.title_bbs_list));
            } else {
                setTitle(type.getName());
            }
        } catch (Exception e) {
        }
    }

}
