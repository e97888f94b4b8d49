/*
 * Shows up to two users who liked something and a like count, and opens a user's center page when
 * either name is tapped. Both constructors inflate common_user_praised and look up the three text
 * views. init(List, int) then fills them and stores each shown TSUser as its view's tag. onClick
 * reads that tag back to get the id it puts in the Intent.
 */
package com.gardetix.atour.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.activity.UserCenterActivity;
import com.gardetix.atour.bean.TSUser;

import java.util.List;

/** 用户点赞
 */
public class UserPraisedLayout extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private View mHeader;

	private TextView mTvU1;
	private TextView mTvU2;
	private TextView mTvNums;

	public UserPraisedLayout(Context context) {
		super(context);
		init(context);
	}

	public UserPraisedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		mHeader = mInflater.inflate(R.layout.common_user_praised, null);
		addView(mHeader);
		initViews();
	}

	public void initViews(){
		mTvU1 = (TextView) mHeader.findViewById(R.id.tv_u1);
		mTvU2 = (TextView) mHeader.findViewById(R.id.tv_u2);
		mTvNums = (TextView) mHeader.findViewById(R.id.tv_nums);
		mTvU1.setOnClickListener(this);
		mTvU2.setOnClickListener(this);
	}

	public View findViewByHeaderId(int id){
		return mHeader.findViewById(id);
	}

	/**
	 * 显示/隐藏点赞用户
	 */
	private void hidePraisedUser(boolean hide){
		setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	/** 隐藏分割线
	 */
	public void hideLine(){
		mHeader.findViewById(R.id.v_line).setVisibility(GONE);
	}

	/**
	 * 设置点赞用户
	 */
	public void init(List<TSUser> users, int praisedNum){
		// An empty or null list hides this whole layout, not just the header.
		if(users == null || users.size() == 0){
			hidePraisedUser(true);
		}else{
			// The count is never shown as less than the list size: 3 users with praisedNum 1 gives
			// 3, which reads as "等3人赞过".
			if(praisedNum < users.size()){
				praisedNum = users.size();
			}
			hidePraisedUser(false);
			mHeader.setVisibility(View.VISIBLE);
			mTvU1.setText(users.get(0).getName());
			mTvU1.setTag(users.get(0));
			// With two or more users the first name gets a separator so the names read as a list;
			// with one user the second view is hidden.
			if(users.size() > 1){
				mTvU1.setText(users.get(0).getName() + "、");
				mTvU2.setVisibility(View.VISIBLE);
				mTvU2.setText(users.get(1).getName());
				mTvU2.setTag(users.get(1));
			}else{
				mTvU2.setVisibility(View.GONE);
			}
			// The number appears only from three users up; two users with praisedNum 5 still show
			// just "赞过".
			if(users.size() > 2 && praisedNum > 2){
				mTvNums.setText(String.format("等%d人赞过", praisedNum));
			}else{
				mTvNums.setText("赞过");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_u1 :
		case R.id.tv_u2 :
			Intent intent = new Intent(mContext, UserCenterActivity.class);
			// The tag is the TSUser that init(List, int) stored on the tapped view.
			intent.putExtra("id", ((TSUser) v.getTag()).get_id());
			TourApplication.getInstance().getMainActivity().startActivity(intent);
			break;

		default:
			break;
		}
	}
}
