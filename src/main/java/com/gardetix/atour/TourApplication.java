/*
 * Holds app-wide shared state. On start it registers itself as the static instance and initializes
 * the LeanCloud SDK and crash reporting. It then creates one Volley request queue, with an
 * ImageLoader over the shared BitmapCache, and creates and initializes four managers. Other
 * classes reach all of these through getInstance() and the getters. saveAvInstallation combines
 * them, copying the user id from the user manager and the location from the address manager into
 * the device's LeanCloud installation record.
 */
package com.gardetix.atour;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.gardetix.atour.activity.MainActivity;
import com.gardetix.atour.activity.SplashActivity;
import com.gardetix.atour.mgr.AddrMgr;
import com.gardetix.atour.mgr.TAdsMgr;
import com.gardetix.atour.mgr.TTypeMgr;
import com.gardetix.atour.mgr.TUserMgr;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.volley.BitmapCache;

public class TourApplication extends Application {
	private static final String TAG = "APP";
	
	private static TourApplication sApplication;
	protected RequestQueue mRequestQueue;
	protected ImageLoader mImageLoader;
	
	private TTypeMgr mTypeMgr;
	private TAdsMgr mAdsMgr;
	private AddrMgr mAddrMgr;
	private TUserMgr mUserMgr;
	
	private MainActivity mMainActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so code run during the SDK and manager setup below can already
		// call getInstance().
		sApplication = this;
		
		//启动LeanCloud
		AVOSCloud.initialize(this, 
				"YOUR_APP_ID", 
				"YOUR_APP_KEY");
		
		// Crash reporting follows BuildConfig.DEBUG, which is true here.
		AVAnalytics.enableCrashReport(this.getApplicationContext(), BuildConfig.DEBUG);
		
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());  
        mImageLoader = new ImageLoader(mRequestQueue, BitmapCache.getInstance());  
        
        // Each manager is created and its init() run in turn, in this fixed order; the getters
        // below return them only after onCreate has finished.
        mTypeMgr = new TTypeMgr();
        mTypeMgr.init();
        
        mAdsMgr = new TAdsMgr();
        mAdsMgr.init();
        
        mAddrMgr = new AddrMgr();
        mAddrMgr.init();
        
        mUserMgr = new TUserMgr();
        mUserMgr.init();
    }
	
	/** 
	 * 获取application实例
	 */
	public static TourApplication getInstance(){  
	    // Null until onCreate has run.
	    return sApplication;  
	}
	
	
    public <T> void addRequest(Request<T> request) {
        // Needs onCreate to have created the queue.
        mRequestQueue.add(request);
    }  
	
    public ImageLoader getImageLoader() {  
        return mImageLoader;  
    }
    
    public TTypeMgr getTypeMgr() {
    	return mTypeMgr;
    }
    
    public TAdsMgr getAdsMgr() {
    	return mAdsMgr;
    }
    
    public AddrMgr getAddrMgr() {
    	return mAddrMgr;
    }
    
	public TUserMgr getUserMgr() {
		return mUserMgr;
	}
	
    public static TUserMgr UserMgr() {
    	return TourApplication.getInstance().getUserMgr();
    }
    
	/**
	 * Set from outside; getMainActivity returns null until then, and PhotoActivity.show relies on
	 * it being set.
	 */
	public void setMainActivity(MainActivity activity) {
		this.mMainActivity = activity;
	}
	
	public MainActivity getMainActivity() {
		return mMainActivity;
	}
	
	public void updateAvInstallation() {
	}
	
	//LeanCloud 保存当前设备的用户、位置和在线状态
	public void saveAvInstallation(boolean online) {
		// Pushes on the default callback and on all three channels open SplashActivity.
		PushService.setDefaultPushCallback(this, SplashActivity.class);
		PushService.subscribe(this, "public", SplashActivity.class);
		PushService.subscribe(this, "private", SplashActivity.class);
		PushService.subscribe(this, "protected", SplashActivity.class);
		
		AVInstallation installation = AVInstallation.getCurrentInstallation();
		
		String userid = UserMgr().getId();
		
		TLog.e(TAG, "Install Id: " + AVInstallation.getCurrentInstallation().getInstallationId()
				+ ", userid: " + userid
				+ ", online: " + online
				);
		
		installation.put("userid", userid);
		
		AVGeoPoint pt = new AVGeoPoint(getInstance().getAddrMgr().getLat(), 
				getInstance().getAddrMgr().getLng());
		AVGeoPoint oldPt = installation.getAVGeoPoint("geo");
		// The new point is written only if its latitude is above 0.1 or no "geo" is stored yet. So
		// a latitude of 0 from the address manager keeps a stored position, while with nothing
		// stored even 0 is saved.
		if (pt.getLatitude() > 0.1 || oldPt == null) {
			installation.put("geo", pt);
		}
		
		installation.put("online", online);
		// Every save also resets "unread" to 0.
		installation.put("unread", 0);
		// Saved asynchronously; the callback only logs the installation id or the error message,
		// and nothing else waits on the outcome.
		installation.saveInBackground(new SaveCallback() {
		    @Override
		    public void done(AVException e) {
		        if (e == null) {
		            // 保存成功
		            String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
		            TLog.e(TAG, "install id: " + installationId);
		        } else {
		            // 保存失败，输出错误信息
		        	TLog.e(TAG, "install save: " + e.getMessage());
		        }
		    }
		});
	}
}
