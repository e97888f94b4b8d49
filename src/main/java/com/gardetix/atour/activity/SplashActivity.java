/*
 * Runs the app's start screen: it prepares the image cache folder, saves a push installation,
 * starts a network-only location request and sets up resource URLs, then checks connectivity 100
 * ms later. When the device is online, it fetches the server's version info, compares it with the
 * installed version name, and then loads the type list. Either outcome of the list request leads
 * to MainActivity. mbLoadOk and mbIsActive are shared by the request callbacks and onResume: a
 * finished load navigates at once only while mbIsActive holds, and otherwise onResume navigates
 * when the screen comes back.
 */
package com.gardetix.atour.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.Addr;
import com.gardetix.atour.bean.Loc;
import com.gardetix.atour.bean.TType;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.path.ResUrl;
import com.gardetix.atour.util.CacheUtil;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.volley.JsonUTF8Request;
import com.gardetix.atour.volley.StrErrListener;
import com.gardetix.atour.volley.VolleyListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements AMapLocationListener {

	private final String TAG = "SplashActivity";
	private String mAvData;
	private LocationManagerProxy mLocationManagerProxy;
	private final int SPLASH_DISPLAY_LENGHT = 4000; // 延迟4秒
	/**
	 * Set once the type list has loaded or failed. onResume uses it to move on if loading finished
	 * while the screen was in the background.
	 */
	private boolean mbLoadOk = false;
	/**
	 * Cleared only by checkAppVersion when an update dialog or the store page takes over, so the
	 * type-list callbacks hold back; onResume sets it to true again.
	 */
	private boolean mbIsActive = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		CacheUtil.initImageDir(SplashActivity.this);
		initPush();
		initDate();
		initLoction();
		ResUrl.init(SplashActivity.this);
		// Posted to the main thread's looper, so initView, and any dialog it shows, runs after
		// onCreate has returned rather than inside it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				initView();
			}
		}, 100);
		// A push payload, when present, is kept as a string and forwarded by gotoMainActivity
		// under the "av" key; with no extras mAvData stays null, and TextUtils.isEmpty then skips
		// it.
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			mAvData = intent.getExtras().getString("com.avos.avoscloud.Data");
		}

	}

	private void initPush() {
		TourApplication.getInstance().saveAvInstallation(true);
	}

	/**
	 * finish() takes the splash off the back stack, so pressing Back in MainActivity does not
	 * return here.
	 */
	private void gotoMainActivity() {
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		if (!TextUtils.isEmpty(mAvData)) {
			mainIntent.putExtra("av", mAvData);
		}

		startActivity(mainIntent);
		finish();

	}

	private void initLoction() {
		// 初始化定位，只采用网络定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Updates arrive in onLocationChanged(AMapLocation) until stopLocation unregisters this
		// listener in onPause or onDestroy.
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	private void initView() {
		// Offline is a dead end: the dialog's only button ends the process, so the version request
		// and the type list never start.
		if (!isConnect()) {
			new AlertDialog.Builder(this).setTitle("网络错误")
					.setMessage("网络连接失败，请确认网络连接")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							android.os.Process.killProcess(android.os.Process
									.myPid());
							System.exit(0);
						}
					}).show();
		} else {
			loadAppVersion();
		}
	}

	private void initDate() {

	}

	/**
	 * Both callbacks mark loading as finished and open MainActivity only if mbIsActive holds;
	 * otherwise onResume does it later.
	 */
	private void loadTypeList() {
		String jsonDataUrl = DataUrl.loadTypeUrl();
		getRequest(jsonDataUrl, TType.class, false,
				new VolleyListener.ListListener<TType>() {
					@Override
					public void onResponse(List<TType> response) {
						// A null list leaves the type manager unchanged, but the start still
						// continues.
						if (response != null)
							TourApplication.getInstance().getTypeMgr()
								.update(response);
						mbLoadOk = true;
						if (mbIsActive) {
							gotoMainActivity();
						}
					}
				}, new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {
						// The start goes on with the types kept from before, as on a refused answer.
						mbLoadOk = true;
						if (mbIsActive) {
							gotoMainActivity();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mbIsActive = true;
		if (mbLoadOk) {
			gotoMainActivity();
		}
	}

	/**
	 * Only a non-null response reaches checkAppVersion and loadTypeList. A missing or malformed
	 * "data" object throws JSONException, which is printed and then skipped, so type loading still
	 * follows.
	 */
	private void loadAppVersion() {
		String jsonDataUrl = DataUrl.appVersionUrl();
		JsonUTF8Request jsonObjectRequest = new JsonUTF8Request(Method.GET,
				jsonDataUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						TLog.w(TAG, "response=" + response);
						if (response != null) {
							try{
								checkAppVersion(response.getJSONObject("data"));
							}catch(JSONException e){
								e.printStackTrace();
							}
							loadTypeList();
						}
					}
				},
				new StrErrListener(this) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// A failed check stops the start no more than a malformed answer does.
						loadTypeList();
					}
				});
		TourApplication.getInstance().addRequest(jsonObjectRequest);
	}

	/**
	 * Any failure reading the package info, for example a missing package, falls back to "1.0".
	 */
	public String getVersion() {// 获取版本号
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "1.0";
		}
	}
	
	/**
	 * Splits the version name on dots and compares the first part with main_ver. Only when it is
	 * not lower does it compare the second part with sub_ver. Example: "2.3" against main_ver 2
	 * and sub_ver 4 gives 2<2 false, then 3<4 true, so the toast and the store page follow. "1.9"
	 * against main_ver 2 shows the blocking dialog. A name with no dot, a non-numeric part or a
	 * missing key throws inside the try, and the start goes on unchanged.
	 */
	protected void checkAppVersion(JSONObject jsonObject) {
		String version = getVersion();
		String[] rs = version.split("\\.");
		try {
			if (Integer.parseInt(rs[0]) < jsonObject.getInt("main_ver")) {
				new AlertDialog.Builder(this).setTitle("版本更新")
				.setMessage("有重大更新，请更新后再使用！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
										System.exit(0);
									}
								}).show();
				// Keeps the type-list callback from opening MainActivity behind the blocking
				// dialog.
				mbIsActive = false;
			} else if (Integer.parseInt(rs[1]) < jsonObject.getInt("sub_ver")) {
				ShowToast("发现有新版本，请及时更新!");
				// A market: URI built from this package's name opens its store listing;
				// FLAG_ACTIVITY_NEW_TASK starts it in a task of its own.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// The splash is paused while the store is shown; on return, onResume restores
				// mbIsActive and moves on if the list has already finished.
				mbIsActive = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nulling the field makes a second call do nothing, because both onPause and onDestroy call
	 * it.
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	protected void openActivity(Class<?> cls) {
		Intent intent = new Intent(SplashActivity.this, cls);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location is not requested again in onResume, so fixes are only taken before the splash
		// first leaves the foreground.
		stopLocation();
	}

	/**
	 * Returns true only when an active network reports both isConnected and state CONNECTED. A
	 * null manager, no active network or any exception gives false.
	 */
	public boolean isConnect() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()
						&& info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
		return false;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error is only logged; the coordinates are still read, and the zero check below
		// decides whether anything is stored.
		if (aMapLocation.getAMapException() != null) {
			Log.e(TAG, "定位：" + aMapLocation.getAMapException().getErrorMessage());
		}
		Double geoLat = aMapLocation.getLatitude();
		Double geoLng = aMapLocation.getLongitude();
		// Both values must differ from 0.0; for example, latitude 31.2 with longitude 0.0 is
		// dropped and the address manager keeps its old value.
		if (geoLat.compareTo(new Double(0.0)) != 0
				&& geoLng.compareTo(new Double(0.0)) != 0) {
			String city = aMapLocation.getCity();
			String cityCode = aMapLocation.getCityCode();
			Log.e(TAG, "LocationChange: " + city);
			Addr addr = new Addr();
			addr.setCity_code(cityCode);
			addr.setCity_name(city);
			Loc loc = new Loc();
			// Coordinates are narrowed from double to float for Loc.
			loc.setLatitude(geoLat.floatValue());
			loc.setLongitude(geoLng.floatValue());
			addr.setLoc(loc);
			addr.setAddr(aMapLocation.getAddress());

			TourApplication.getInstance().getAddrMgr().update(addr);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The plain platform Location callback is only logged; addresses are stored only from
		// AMapLocation fixes.
		Log.e(TAG, "LocationChange: onLocationChanged");
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
	}
}
