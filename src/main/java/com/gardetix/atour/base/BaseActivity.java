/*
 * Base Activity whose helpers subclasses share: cached screen metrics, a single reusable Toast,
 * title bar setup through HeaderLayout, Volley requests that unwrap the server's Ret envelope, a
 * loading dialog, exception-swallowing view setters and AVAnalytics pause and resume reporting.
 * Requests go to TourApplication's queue. Each response is decoded as Ret, and when its code is 0
 * its data is converted to the caller's model class before it reaches the listener. Both the
 * success and error callbacks close the loading dialog, so a showLoading call is paired with a
 * request.
 */
package com.gardetix.atour.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVAnalytics;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.bean.Ret;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.view.HeaderLayout;
import com.gardetix.atour.volley.GsonRequest;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity implements android.view.View.OnClickListener{
	protected HeaderLayout mHeaderLayout;
	protected RequestQueue mQueue;
	protected Gson mGson;
	protected final String TAG = "BaseActivity";
	protected final int REQUEST_CODE = 0x1009;
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected float mDensity;

	/**
	 * Screen width, height and density are read once here from the default display, so subclasses
	 * can size views from these fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		mDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
	}
	
	private void initHttp() {
	}
	public void initImageLoader(){
	}
	
	Toast mToast;
	/**
	 * All calls share mToast, so a new message replaces the one on screen instead of queueing
	 * behind it. Posting to the UI thread lets callbacks on other threads call this. Empty or null
	 * text shows nothing.
	 */
	public void ShowToast(final String text) {
		if(!TextUtils.isEmpty(text)){
			runOnUiThread(new Runnable() {
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(getApplicationContext(), text,
								Toast.LENGTH_LONG);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			});
		}
	}
	/**
	 * Uses the same shared Toast as the text overload, but has no emptiness check, so resId must
	 * name an existing string.
	 */
	public void ShowToast(final int resId) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(getApplicationContext(), resId,
							Toast.LENGTH_LONG);
				} else {
					mToast.setText(resId);
				}
				mToast.show();
			}
		});
	}
	
	public void ShowLog(String msg) {
	}
	
	/**
	 * Each initTopBar method looks up common_actionbar, so it only works after setContentView has
	 * inflated a layout containing it. The style passed to init decides which buttons the header
	 * shows.
	 */
	public void initTopBarForOnlyTitle(String titleName) {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.DEFAULT_TITLE);
        mHeaderLayout.setDefaultTitle(titleName);
    }
	
	/**
	 * Needs an earlier initTopBar call, since mHeaderLayout is only assigned there.
	 */
	public void setTitle(String title){
		mHeaderLayout.setDefaultTitle(title);
	}

	/**
	 * Both two-button variants give the left button the back icon, and tapping it finishes the
	 * activity.
	 */
	public void initTopBarForBoth(String titleName,int rightDrawableId, String text,
			HeaderLayout.onRightImageButtonClickListener listener) {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		mHeaderLayout.setTitleAndLeftImageButton(titleName,
				R.drawable.icon_goto_back, new OnLeftButtonClickListener());
		mHeaderLayout.setTitleAndRightButton(titleName, rightDrawableId, text,listener);
	}
	
	public void initTopBarForBoth(String titleName,int rightDrawableId,
			HeaderLayout.onRightImageButtonClickListener listener) {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		mHeaderLayout.setTitleAndLeftImageButton(titleName,
				R.drawable.icon_goto_back, new OnLeftButtonClickListener());
		mHeaderLayout.setTitleAndRightImageButton(titleName, rightDrawableId, listener);
	}

	/**
	 * Unlike the others, this does not call init. It only adds a second right button to whatever
	 * style the header already has.
	 */
	public void initTopBarForRightButtom2(int rightDrawableId,
			HeaderLayout.onRightImageButtonClickListener2 listener2) {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
		mHeaderLayout.setRightImageButton2(rightDrawableId, listener2);
	}
	
	public void initTopBarForLeft(String titleName) {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		mHeaderLayout.setTitleAndLeftImageButton(titleName,
				R.drawable.icon_goto_back, new OnLeftButtonClickListener());
	}
	
	public void initTopBarForRight(String titleName,int rightDrawableId,
			HeaderLayout.onRightImageButtonClickListener listener) {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_RIGHT_IMAGEBUTTON);
		mHeaderLayout.setTitleAndRightImageButton(titleName, rightDrawableId, listener);
	}

	public class OnLeftButtonClickListener implements
			HeaderLayout.onLeftImageButtonClickListener {

		@Override
		public void onClick() {
			finish();
		}
	}

	public void showOfflineDialog(Context context) {
	}

	public void startAnimActivity(Class<?> cla) {
		startActivity(new Intent(this, cla));
	}
	
	public void startAnimActivity(Intent intent) {
		startActivity(intent);
	}
	
	public void startAnimActivityForResult(Intent intent,int requestCode) {
		startActivityForResult(intent,requestCode);
	}
	
	/**
	 * The getRequest and postRequest overloads all funnel into addRequest. Each passes at most one
	 * listener kind, and the GET overloads pass a null params map.
	 */
	public <T> void getRequest(String url,Class<T> model,boolean showErr,VolleyListener.OneListener<T> listener,VolleyListener.ErrListener errListener){
		addRequest(url, model, Method.GET, listener, null, errListener, showErr, null);
	}
	
	public <T> void getRequest(String url,Class<T> model,boolean showErr,VolleyListener.ListListener<T> listener,VolleyListener.ErrListener errListener){
		addRequest(url, model, Method.GET, null, listener, errListener, showErr, null);
	}
	
	public <T> void getRequest(String url,Class<T> model){
		addRequest(url, model, Method.GET, null, null, null, true, null);
	}
	
	public <T> void postRequest(String url,Class<T> model,boolean showErr,VolleyListener.OneListener<T> listener,VolleyListener.ErrListener errListener,Map<String, String> params){
		addRequest(url, model, Method.POST, listener, null, errListener, showErr, params);
	}
	
	/**
	 * On a Ret with code 0, the payload is converted with getData for oneListener or getDataList
	 * for listListener, and oneListener wins if both are given. Any other code toasts the server's
	 * message. Network or parse failures log, call errListener and toast err_server_down. For POST
	 * the body is form-encoded, and a token from the user manager is added to params when absent.
	 */
	public <T> void addRequest(final String url, final Class<T>  model,final int method,
			final VolleyListener.OneListener<T> oneListener, final VolleyListener.ListListener<T> listListener, final VolleyListener.ErrListener errListener,final boolean showErr
			, final Map<String, String> params) {
		initHttp() ;
		GsonRequest<Ret> request = new GsonRequest<Ret>(method, url, Ret.class,
				new Response.Listener<Ret>() {
					@Override
					public void onResponse(Ret response) {
						if(response.getCode()==0){//成功
							if(oneListener != null){
								oneListener.onResponse(response.getData(model));
							}else if (listListener != null) {
								listListener.onResponse(response.getDataList(model));
							}
						}else {//返回错误
							SysUtil.showShortToast(BaseActivity.this, response.getMsg());
							// With showErr true, the toast is the only feedback. With showErr
							// false, the listener learns of the failure through a null result.
							if(!showErr){
								if(oneListener != null){
									oneListener.onResponse(null);
								}else if (listListener != null) {
									listListener.onResponse(null);
								}
							}
						}
						// Closing the dialog here and in the error callback ends the loading state
						// after every request, whether or not a dialog was shown.
						hideLoading();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Request Exception: "+error.getMessage());
						int statusCode = 0;
						if(error.networkResponse != null)
							statusCode = error.networkResponse.statusCode;
						if(errListener != null)
							errListener.onErr(error);
						ShowToast(R.string.err_server_down);
						hideLoading();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = null;
				// POST bodies are sent as the form fields returned by getParams, so the content
				// type is set to match. Other methods keep Volley's default headers.
				if(method == Method.POST){
					headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/x-www-form-urlencoded");
				}else {
					headers = super.getHeaders();
				}
				return headers;
			}
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				if(method == Method.POST){
					// The token is written into the caller's own map, so a map reused later
					// already carries it. A token the caller supplied is left alone, and null
					// params are returned as null.
					if (params != null && !params.containsKey("token")) {
						params.put("token",
								TourApplication.getInstance().getUserMgr().getToken());
					}
					return params;
				}else {
					return super.getParams();
				}
			}
		};

		TourApplication.getInstance().addRequest(request);
	}
	public void hideLoading(){
		LoadingDialog.closeDlg();
	}
	public void showLoading(int type){
		LoadingDialog.showDlg(this, type);
	}
	@Override
	public void onClick(View view) {
		
	}
	
	/**
	 * Only acts when a view has focus, because that view's window token is what the keyboard is
	 * dismissed from.
	 */
	protected void hideSoftInputView() {
		if (getCurrentFocus() != null) {
			InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * If the id is absent or names another view type, the setters catch the exception, so a wrong
	 * id changes nothing. setText and setImage print the stack trace; the setters below stay
	 * silent.
	 */
	public void setText(int resId,String text){
		try {
			TextView tv = (TextView) findViewById(resId);
			tv.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void setImage(int resId,int drawableId){
		try {
			ImageView iv = (ImageView) findViewById(resId);
			iv.setImageResource(drawableId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setOnClickListener(int resId,View.OnClickListener listener){
		try {
			View v = findViewById(resId);
			v.setOnClickListener(listener);
		} catch (Exception e) {
		}
	}
	
	/**
	 * false means INVISIBLE, which keeps the view's layout space. Use the int overload to pass
	 * GONE.
	 */
	public void setViewVisible(int resId,boolean bVisible){
		try {
			View v = findViewById(resId);
			v.setVisibility(bVisible?View.VISIBLE:View.INVISIBLE);
		} catch (Exception e) {
		}
	}
	public void setViewVisible(int resId,int visible){
		try {
			View v = findViewById(resId);
			v.setVisibility(visible);
		} catch (Exception e) {
		}
	}
	
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
	
	/**
	 * Only a queue that has been assigned to mQueue is stopped and released here. Requests made
	 * through addRequest go to the application's queue instead.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mQueue != null){
			mQueue.cancelAll(new Object());
			mQueue.stop();
			mQueue = null;
		}
	}
}
