/*
 * A clickable text item that switches to a selected look when tapped and reports the tap to an
 * OnCheckClickListener. The attribute constructor inflates control_button into itself, then reads
 * text, size and checked state from the check_button styleable. setChecked drives
 * updateBackground, which swaps the background and the text color.
 */
package com.gardetix.atour.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetix.atour.R;

public class CheckButton extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private TextView mTextView = null;
	private boolean mIsChecked;
	
	/**
	 * Nothing is inflated here and mTextView stays null, which is why setText, setTextSize and
	 * updateBackground check it.
	 */
	public CheckButton(Context context) {
		super(context);
	}
	
	public CheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.control_button, this);

		mTextView = (TextView) findViewById(R.id.tv_text);
		this.mIsChecked = false;
		this.setOnClickListener(this);
		
		initView(attrs);
	}
	
	private void initView(AttributeSet attrs){
		// The TypedArray is recycled at the end of this method, so every attribute must be read
		// before that.
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.check_button);
		// 文字
		String text = a.getString(R.styleable.check_button_text);
		setText(text);
		
		// 文字大小
		float textSize = a.getDimension(R.styleable.check_button_textSize, 17);
		setTextSize(textSize);
		
		// 是否选中
		boolean isChecked = a.getBoolean(R.styleable.check_button_checked, false);
		setChecked(isChecked);
		
		a.recycle();
	}
	
	private OnCheckClickListener mListener;
	
	/**
	 * 单击事件回调
	 */
	public interface OnCheckClickListener{
		void onCheckClick(View v);
	}
	
	/**
	 * 设置单击事件
	 */
	public void setOnCheckListener(OnCheckClickListener li){
		this.mListener = li;
	}
	
	/**
	 * 设置文字
	 * @param text 
	 */
	public void setText(String text){
		if(mTextView != null)
			mTextView.setText(text);
	}
	
	/**
	 * 设置文字大小
	 * @param size
	 */
	public void setTextSize(float size){
		if(mTextView != null)
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	public void setText(int rid) {
		if (mTextView != null)
			mTextView.setText(rid);
	}
	
	public boolean isChecked() {
		return mIsChecked;
	}
	
	public void setChecked(boolean checked) {
		// The style is redrawn only on a change; since mIsChecked starts false, a false checked
		// attribute leaves the text view styled as the layout defines it.
		if (mIsChecked != checked) {
			this.mIsChecked = checked;
			updateBackground();
		}
	}
	
	/**
	 * 根据选中或是非选中状态更新背景
	 */
	private void updateBackground(){
		if(mTextView == null)
			return;
		if(mIsChecked){
			mTextView.setBackgroundResource(R.drawable.bg_selected);
			mTextView.setTextColor(getResources().getColor(R.color.font_green));
		}else{
			mTextView.setBackgroundColor(Color.TRANSPARENT);
			mTextView.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap only ever sets the checked state, never clears it, and the listener receives this
		// view.
		setChecked(true);
		if(mListener != null){
			mListener.onCheckClick(v);
		}
	}
}
