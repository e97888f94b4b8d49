/*
 * Gives fragments shared helpers: screen size taken once the activity exists, one reusable toast,
 * activity launching, loading-dialog control, keyboard hiding and view visibility. The request
 * methods all funnel into addRequest, which builds a GsonRequest that parses the reply as a Ret
 * envelope. On code 0 it passes the data, converted to the caller's model class, to one of two
 * listener kinds; on any other code it toasts the server message. Both reply paths close the
 * loading dialog opened by showLoading, and onResume and onPause report the fragment name to
 * AVAnalytics as a start and end pair.
 */
package com.gardetix.atour.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.gardetix.atour.volley.GsonRequest;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
	protected Gson mGson;
	protected final String TAG = "BaseFragment";
	/**
	 * Pixel size of the default display, set in onActivityCreated; both are 0 before that call.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
    }
    
    private void initHttp(){
    }

	/**
	 * Not assigned in this class; onDestroy stops and clears it only when a subclass has set it.
	 */
	protected RequestQueue mQueue;
	/**
	 * One Toast shared by both ShowToast overloads and created lazily on the UI thread; later
	 * calls change its text and show it again instead of stacking new toasts.
	 */
	Toast mToast;
	
	/**
	 * Null or empty text is ignored; otherwise the work is posted to the UI thread, so callbacks
	 * and worker threads may call it. The fragment must be attached, since getActivity() is
	 * dereferenced here and again in the runnable.
	 */
	public void ShowToast(final String text) {
        if(!TextUtils.isEmpty(text))
    	getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(getActivity().getApplicationContext(),
							text, Toast.LENGTH_LONG);
				} else {
					mToast.setText(text);
				}
				mToast.show();
			}
		});
	}
	
	/**
	 * Same path as the text overload, taking a string resource id, with no empty check.
	 */
	public void ShowToast(final int resId) {
    	getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(getActivity().getApplicationContext(),
							resId, Toast.LENGTH_LONG);
				} else {
					mToast.setText(resId);
				}
				mToast.show();
			}
		});
	}
    public void startAnimActivity(Class<?> cla) {

        startActivity(new Intent(getActivity(), cla));
    }

    public void startAnimActivity(Intent intent) {
        startActivity(intent);
    }

    public void startAnimActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }


    /**
     * The two overloads differ only by listener: OneListener gets one model object, ListListener a
     * list; both send GET with no body params.
     */
    public <T> void getRequest(String url, Class<T> model, final boolean showErr,
	    VolleyListener.OneListener<T> listener, VolleyListener.ErrListener errListener) {
		addRequest(url, model, Method.GET, listener, null, errListener, showErr, null);
    }
    public <T> void getRequest(String url, Class<T> model, final boolean showErr,
    		VolleyListener.ListListener<T> listener, VolleyListener.ErrListener errListener) {
    	addRequest(url, model, Method.GET, null, listener, errListener, showErr, null);
    }
    
    /**
     * POST with form params; getParams adds the user token into this same map, so the caller's map
     * is changed.
     */
    public <T> void postRequest(String url, Class<T> model, final boolean showErr,
    		VolleyListener.OneListener<T> listener, VolleyListener.ErrListener errListener,
    		final Map<String, String> params) {
		addRequest(url, model, Method.POST, listener, null, errListener, showErr, params);
    }

    /**
     * If both listeners are given only oneListener runs; with neither, a successful reply reaches
     * no caller callback.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> void addRequest(String url, final Class<T> model, final int method,
    		final VolleyListener.OneListener<T> oneListener,
    		final VolleyListener.ListListener<T> listListener,
    		final VolleyListener.ErrListener errListener,
    		final boolean showErr, final Map<String, String> params) {
    	initHttp();
	    // The whole body parses as Ret; model is used only afterwards, to turn the data field into
	    // that class or a list of it.
	    GsonRequest<Ret> request = new GsonRequest<Ret>(method, url, Ret.class, new Response.Listener<Ret>() {
	        @Override
	        public void onResponse(Ret response) {
                // Code 0 is success; any other code, such as 1, shows response.getMsg() as a short
                // toast and calls no listener.
                if (response.getCode() == 0) {
                    if(oneListener != null) {
                    	oneListener.onResponse(response.getData(model));
                    }
                    else if(listListener != null){
                    	listListener.onResponse(response.getDataList(model));
                    }
                } else {
                    SysUtil.showShortToast(TourApplication.getInstance(), response.getMsg());
                }
                hideLoading();
	        }
	    }, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	        	// errListener runs before the generic server-down toast; any exception in this
	        	// block is swallowed inside the Volley callback, and the loading dialog closes after it.
	        	try{
                    Log.e(TAG, "Request Exception: " + error.getMessage());
	        		if(error.networkResponse != null) {
	        			int code = error.networkResponse.statusCode;
	        		}
	        		if(errListener != null) {
	        			errListener.onErr(error);
	        		}
	        		ShowToast(R.string.err_server_down);
	        		error.printStackTrace();
	        	}catch (Exception e){}
	        	hideLoading();
	        }
	    }){
	    	// POST sends only a form Content-Type header; GET keeps Volley's default headers.
	    	@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
	    		Map<String, String> map;
	    		if(method == Method.POST) {
	    			map = new HashMap<String, String>();	
		    		map.put("Content-Type", "application/x-www-form-urlencoded");
	    		}
	    		else {
	    			map = super.getHeaders();
	    		}
	    		return map;
	    	}
	    	// For POST the token is added to params, and a null params map is returned as null, so
	    	// no token is sent; GET returns Volley's default params.
	    	@Override
	        protected Map<String, String> getParams() throws AuthFailureError
	        {
	        	Map<String, String> map;
	    		if(method == Method.POST) {
	        		if(params != null) {
	        			params.put("token", TourApplication.getInstance().getUserMgr().getToken());
	        		}
	        		map = params;
	    		}
	    		else {
	    			map = super.getParams();
	    		}
	    		return map;
	        }
        };
        // Handed to TourApplication's queue, not to mQueue.
        TourApplication.getInstance().addRequest(request);
    }
    
    public void hideLoading() {
    	LoadingDialog.closeDlg();
    }
    
    public void showLoading(int type) {
    	LoadingDialog.showDlg(getActivity(), type);
    }
    
    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    protected void hideSoftInputView() {
    	if(getActivity().getCurrentFocus() != null){
    		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))  
    			.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    } 
    
    /**
     * false gives INVISIBLE, which keeps the view's layout space, rather than GONE; a missing view
     * or fragment view throws and is ignored.
     */
    public void setViewVisible(int id, boolean bVisible) {
        try {
            View v = getView().findViewById(id);
            if(bVisible) {
                v.setVisibility(View.VISIBLE);
            }
            else {
                v.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e) {}
    }
    
    
    /**
     * Name reported to AVAnalytics; set it before onResume and keep it until onPause so the start
     * and end events match.
     */
    protected String mFragmentName;
    protected void setFragmentName(String name) {
    	mFragmentName = name;
    }
    
    /**
     * Null or empty falls back to "BaseFragment".
     */
    protected String getFragmentName() {
    	return TextUtils.isEmpty(mFragmentName)?"BaseFragment":mFragmentName;
    }
    
    @Override
    public void onPause(){
        super.onPause();
        AVAnalytics.onFragmentEnd(getFragmentName());
    }

    @Override
    public void onResume(){
        super.onResume();
        AVAnalytics.onFragmentStart(getFragmentName());
    }
    
    /**
     * Stops and drops mQueue only when a subclass has set one.
     */
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	if(mQueue != null){
    		mQueue.cancelAll(new Object());
    		mQueue.stop();
    		mQueue = null;
    	}
    }
}
