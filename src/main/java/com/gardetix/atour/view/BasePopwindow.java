/*
 * Base popup that inflates a layout and uses it as content. It is sized to 45% of the main
 * activity's screen width with wrapped height, and it is focusable with a translucent dark
 * background. The constructor runs initView, initData, then initClick, so subclasses can wire
 * clicks on mMenu in initClick. That call happens inside the super constructor, before subclass
 * field initializers run.
 */
package com.gardetix.atour.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gardetix.atour.TourApplication;

public class BasePopwindow extends PopupWindow implements View.OnClickListener{
	protected View mMenu;
	private Context mContext;
	public BasePopwindow(Context context,int LayoutId) {
		super(context);
		this.mContext=context;
		initView(LayoutId);
		initData();
		initClick();
	}
	protected void initView(int LayoutId) {
		LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenu=inflater.inflate(LayoutId, null);
	}
	
	private void initData(){
	    this.setContentView(mMenu);
	    DisplayMetrics dm = new DisplayMetrics();
        TourApplication.getInstance().getMainActivity().getWindowManager()  
                .getDefaultDisplay().getMetrics(dm);
        // e.g. a 1080 pixel wide display gives (int) 486.0 = 486.
        this.setWidth((int) (dm.widthPixels*0.45));
	    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	    this.setFocusable(true);
	    ColorDrawable dw = new ColorDrawable(0xB0000000);
	    this.setBackgroundDrawable(dw);
	}
	protected void initClick(){
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	Toast  mToast;
	/**
	 * Null or empty text is skipped, and mContext must be an Activity for the cast. One Toast is
	 * reused, so new text replaces what is showing.
	 */
	public void ShowToast(final String text){
    	if(!TextUtils.isEmpty(text)){
    		((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mToast==null){
		    			mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);	
		    		}else{
		    			mToast.setText(text);
		    		}
		    		mToast.show();
				}
			});
    		
    	}
    }
}
