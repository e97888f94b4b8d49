/*
 * Builds the header of a forum post detail screen. init inflates head_bbs_detail, hooks up the
 * spot button and hides the praise list's line. initViews is called afterwards with a TBbs. It
 * fills in the author, time, level, title, text, avatar, image grid and praise info. Tapping the
 * avatar opens the author's user centre, the spot button opens the linked spot, and a grid image
 * opens the photo viewer at that image.
 */
package com.gardetix.atour.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galvanix.photo.PhotoActivity;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.activity.SpotDetailActivity;
import com.gardetix.atour.activity.UserCenterActivity;
import com.gardetix.atour.adapter.BbsImgsAdapter;
import com.gardetix.atour.bean.TBbs;
import com.gardetix.atour.bean.TSUser;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.Format;

import java.util.List;

public class BbsHeadLayout extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener{
	private LayoutInflater mInflater;
	private RelativeLayout mHeader;
	private Context mContext;
	private BbsImgsAdapter mBbsImgsAdapter;
	private GridView mGridView;
	private TBbs mTBbs;
	private View mBtnSpotDetail;
	private UserPraisedLayout mUserPraisedLayout;
	public BbsHeadLayout(Context context) {
		super(context);
		init(context);
	}
	public BbsHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context){
		// In the layout editor nothing is inflated, so every field stays null.
		if(isInEditMode())
			return;
		mContext=context;
		mInflater=LayoutInflater.from(context);
		mHeader=(RelativeLayout) mInflater.inflate(R.layout.head_bbs_detail, null);
		mHeader.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mGridView=(GridView) mHeader.findViewById(R.id.gv_imgs);
		mBtnSpotDetail=mHeader.findViewById(R.id.btn_spot_detail);
		mBtnSpotDetail.setOnClickListener(this);
		
		mUserPraisedLayout=(UserPraisedLayout) mHeader.findViewById(R.id.inc_user_praised);
		mUserPraisedLayout.hideLine();
		
		this.addView(mHeader);
	}
	
	public void initViews(TBbs tBbs,ImageLoader imageLoader){
		mTBbs=tBbs;
		setText(R.id.tv_name, tBbs.getUref().getName());
		ImageView iv=(ImageView)findViewByHeaderId(R.id.iv_sex);
		// Any sex value other than ConstV.SEX_NV gets the other icon.
		if(tBbs.getUref().getSex()==ConstV.SEX_NV){
			iv.setImageResource(R.drawable.icon_nv);
		}else{
			iv.setImageResource(R.drawable.icon_nan);
		}
		setText(R.id.tv_user_desc,Format.toBbsTime(tBbs.getCt()));
		setText(R.id.tv_level, String.valueOf(tBbs.getUref().getLevel()));
		setText(R.id.tv_title, tBbs.getTitle());
		setText(R.id.tv_content,tBbs.getDesc());
		
		// With no linked spot the button is hidden but keeps its space. An invisible view takes no
		// clicks, so onClick only reads getSref when it is set.
		if(tBbs.getSref()==null){
			mBtnSpotDetail.setVisibility(View.INVISIBLE);
		}else{
			mBtnSpotDetail.setVisibility(View.VISIBLE);
		}
		
		NetworkImageView niv=(NetworkImageView)mHeader.findViewById(R.id.iv_head);
		niv.setImageUrl(tBbs.getUref().getHead(), imageLoader);
		niv.setOnClickListener(this);
		
		// Null or empty images hide the grid and create no adapter; onItemClick does nothing while
		// the adapter is null.
		if(tBbs.getImgs()==null||tBbs.getImgs().size()==0){
			mGridView.setVisibility(View.GONE);
		}else{
			mBbsImgsAdapter=new BbsImgsAdapter(mContext, tBbs.getImgs(),R.layout.item_bbs_big_image);
			mGridView.setAdapter(mBbsImgsAdapter);
			mGridView.setOnItemClickListener(this);
		}
		
		setPraisedInfo(mTBbs.getPp(), mTBbs.getPc());
	}
	
	/**
	 * Hands the users and the count to the praise layout, and shows the line below it only when at
	 * least one user is given.
	 */
	public void setPraisedInfo(List<TSUser>users,int nums){
		mUserPraisedLayout.init(users, nums);
		View v=mHeader.findViewById(R.id.v_buttom_line1);
		if(users==null||users.size()==0){
			v.setVisibility(View.GONE);
		}else{
			v.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * A missing view, or an id that is not a TextView, is ignored by the empty catch.
	 */
	private void setText(int resId,String text){
		try {
			TextView tv=(TextView)mHeader.findViewById(resId);
			tv.setText(text);
		} catch (Exception e) {
		}
	}
	public View findViewByHeaderId(int id){
		return mHeader.findViewById(id);
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked child; only the avatar and the spot button register
		// this listener.
		switch (v.getId()) {
		case R.id.iv_head:
			UserCenterActivity.showActivity(mContext, mTBbs.getUref().get_id());
			break;
		case R.id.btn_spot_detail:
			Intent intent=new Intent(mContext,SpotDetailActivity.class);
			intent.putExtra("type", SpotDetailActivity.Type.TLoad);
			intent.putExtra("data", mTBbs.getSref().get_id());
			TourApplication.getInstance().getMainActivity().startActivity(intent);
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mBbsImgsAdapter!=null){
			PhotoActivity.show(mContext, mBbsImgsAdapter.getList(), position);
		}
	}
}
