/*
 * Lets a logged-in user switch two rights, joining mates and chat, with two checkboxes. Each
 * checkbox change calls setRight, which posts the new value and, on success, updates the flag in
 * TourApplication's cached user data. onDestroy then calls updateCache if a user is still logged
 * in. A user who is not logged in sees a toast, and the screen closes before any views are bound.
 */
package com.gardetix.atour.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TBase;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class UserRightSetActivity extends BaseActivity {
	private static final String TAG = "UserRightSetActivity";
	private CheckBox mMateRightSwitch;
	private CheckBox mMsgRightSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_user_right_set );
		initView();
	}

	protected void initView(){
		initTopBarForLeft("权限设置");
		if( !TourApplication.UserMgr().isLogin() ){
			SysUtil.showShortToast(this, "请先登录");
			finish();
			return;
		}
		
		mMateRightSwitch = (CheckBox)findViewById(R.id.cb_open_mate);
		// Checked states come from the cached user data before the listeners are attached, so this
		// initial setup posts nothing.
		mMateRightSwitch.setChecked( TourApplication.UserMgr().getData().isOpenJoinMateRight() );
		
		mMsgRightSwitch = (CheckBox)findViewById(R.id.cb_open_msg);
		mMsgRightSwitch.setChecked( TourApplication.UserMgr().getData().isOpenChatRight() );
		
		mMateRightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 1 selects the join-mate right; the chat switch below uses 2.
				setRight(  1,  isChecked ); 
			}
			
		});
		mMsgRightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setRight(  2,  isChecked );
			}
		});
	}
	
	/**
	 * Type 1 is the join-mate right and type 2 the chat right; value is sent as 1 or 0. The cached
	 * flag changes only after a non-null response; otherwise the switch goes back to it, which
	 * sends nothing because it then matches the cache.
	 */
	private void setRight( final int type, final boolean bOpen ){
		// Picks the switch to set back on failure. Any type other than 2 maps to the mate switch.
		final CheckBox cb = ( 2 == type ) ? mMsgRightSwitch : mMateRightSwitch;
		if( !SysUtil.doPostPre( this ) ){
			cb.setChecked( !bOpen );
			return;
		}
		if( bOpen == ( ( 2 == type ) ? TourApplication.UserMgr().getData().isOpenChatRight() : TourApplication.UserMgr().getData().isOpenJoinMateRight() ) ){
			return;
		}
		String url = DataUrl.setUserRight();
		Map<String, String> params = new HashMap<String, String>();
		// The dialog is shown only once a change will actually be posted.
		showLoading(LoadingDialog.T_DOING);
		params.put("type", String.valueOf(type) );
		params.put("value", String.valueOf( bOpen?1:0 ));
		postRequest(url, TBase.class,false, new VolleyListener.OneListener<TBase>() {

			@Override
			public void onResponse(TBase response) {
				if( response != null ){
					if( 2 == type ){
						TourApplication.UserMgr().getData().setOpenChatRight(bOpen);
					}else if( 1 == type ){
						TourApplication.UserMgr().getData().setOpenJoinMateRight(bOpen);
					}
					hideLoading();
				}else{
					cb.setChecked( !bOpen );
				}
			}
		}, new VolleyListener.ErrListener() {
			@Override
			public void onErr(VolleyError error) {
				hideLoading();
				cb.setChecked( !bOpen );
			}
		}, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// setRight changes the rights only in memory; updateCache is called here, but only while a
		// user is still logged in.
		if(TourApplication.UserMgr().isLogin())	TourApplication.UserMgr().updateCache();
	}
	
}
