/*
 * Renders one reply as a single line, name：text time, in the tv_content child. The name links to
 * the author's user centre, and the time is set in smaller grey type. After setClickData, tapping
 * the row also opens the reply screen for that comment and reply.
 */
package com.gardetix.atour.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.activity.BbsReplyActivity;
import com.gardetix.atour.activity.UserCenterActivity;
import com.gardetix.atour.bean.TBbsComm;
import com.gardetix.atour.bean.TBbsReplyF;
import com.gardetix.atour.bean.TSUser;
import com.gardetix.atour.util.FaceTextUtils;
import com.gardetix.atour.util.Format;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.widget.TextViewFixTouchConsume;

public class BbsReplyItemLayout extends RelativeLayout implements View.OnClickListener{
	private final String TAG="BbsReplyItemLayout";
	private Context mContext;
	private TBbsReplyF mTBbsReplyF;
	public BbsReplyItemLayout(Context context) {
		super(context);
		init(context);
	}
	public BbsReplyItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public void init(Context context){
		mContext=context;
		
	}
	private TBbsComm mTBbsComm;
	/**
	 * tv_content is looked up among this layout's own children, so it must already be inflated
	 * inside it.
	 */
	public void initView(TBbsReplyF tBbsReplyF){
		mTBbsReplyF=tBbsReplyF;
		TextView tv=(TextView)this.findViewById(R.id.tv_content);
		MyClickableSpan clickableSpan = new MyClickableSpan(tBbsReplyF.getUref()); 
		final String name=tBbsReplyF.getUref().getName()+"：";
		final String time=" "+Format.toBbsTime(tBbsReplyF.getCt());
		String text=name+tBbsReplyF.getDesc()+time;
		
		SpannableString sp = FaceTextUtils.toSpannableString(mContext, text);
		// Span offsets come from the plain strings. For example, name Li： (3 chars) with text hi
		// puts the link on 0 to 3, and the size and colour from 5 to the end.
		sp.setSpan(clickableSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(14, true), name.length()+tBbsReplyF.getDesc().length(),text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //设置字体大小 true表示单位是sp
		sp.setSpan(new ForegroundColorSpan(Color.GRAY), name.length()+tBbsReplyF.getDesc().length(),text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //设置字体颜色
		
		tv.setText(sp); 
		tv.setLinkTextColor(Color.BLUE);
		tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		// These follow setMovementMethod, which turns focusable and clickable on for the TextView;
		// switched off again, the view does not claim the row's clicks for itself.
		tv.setFocusable(false);
		tv.setClickable(false);
		tv.setLongClickable(false);
	}
	
	/**
	 * Until this is called the row has no click listener, and onClick still does nothing while
	 * tBbsComm is null.
	 */
	public void setClickData(TBbsComm tBbsComm){
		mTBbsComm=tBbsComm;
		
		this.setOnClickListener(this);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		
	}

	@Override
	public void onClick(View view) {
		try {
			TLog.e(TAG, "click: "+mTBbsReplyF.getUref().getName());
			if(mTBbsComm!=null){
				Intent intent=new Intent(mContext,BbsReplyActivity.class);
				intent.putExtra("data",mTBbsComm);
				intent.putExtra("reply",mTBbsReplyF);
				TourApplication.getInstance().getMainActivity().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class MyClickableSpan extends ClickableSpan {
		private TSUser mTsUser;
		public MyClickableSpan(TSUser user){
			mTsUser=user;
		}
		@Override
		public void onClick(View widget) {
			if(mTsUser!=null){
				System.out.println(mTsUser.getName());
				UserCenterActivity.showActivity(mContext,mTsUser.get_id());
			}
		}
		/**
		 * super applies the link colour set by setLinkTextColor; only the underline is then
		 * removed.
		 */
		@Override 
		public void updateDrawState(TextPaint ds) { 
			super.updateDrawState(ds); 
			ds.setUnderlineText(false);
		}
	}
}
