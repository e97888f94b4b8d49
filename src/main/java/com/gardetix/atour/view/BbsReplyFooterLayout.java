/*
 * Footer under a reply list. It shows a progress bar while loading, an end hint, or a prompt to
 * view a number of further replies, and show can hide it entirely.
 */
package com.gardetix.atour.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetix.atour.R;

public class BbsReplyFooterLayout extends RelativeLayout{
	private Context mContext;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_END = 2;
	private TextView mHintView;
	private View mProgressBar;
	
	/**
	 * Both children are hidden first, then shown according to the state. Loading shows only the
	 * progress bar: the hint text changes but stays hidden. End shows the end hint. Any other
	 * value shows the count, e.g. nums 5 reads as view 5 more replies.
	 */
	public void setState(int headerViewState,int nums) {
		mHintView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        if (headerViewState == STATE_LOADING) {
        	mProgressBar.setVisibility(View.VISIBLE);
        	mHintView.setText(R.string.xlistview_header_hint_loading);
        } else if (headerViewState == STATE_END) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_end);
        } else{
        	mHintView.setVisibility(View.VISIBLE);
        	mHintView.setText(String.format("查看更多%d条回复", nums));
        }
	}
	
	public void show(boolean bShow){
		// Uses GONE rather than INVISIBLE, so a hidden footer takes no space.
		if(bShow)this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.GONE);
	}

	public BbsReplyFooterLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public BbsReplyFooterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		mContext=context;
		RelativeLayout moreView=(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.footer_bbs_reply_loadmore, null);
		this.addView(moreView);
		moreView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		mProgressBar=moreView.findViewById(R.id.pb_loading);
		mHintView=(TextView)moreView.findViewById(R.id.tv_loading);
	}
}
