/*
 * Serves as the app's home screen: it builds five menu tiles and a settings button, fetches ads
 * into a banner, and starts periodic network location that feeds the shared address manager. It
 * also routes push payloads, read from the launching or a new intent, to detail screens. It
 * registers itself with TourApplication in onCreate and clears that in onDestroy, where it also
 * stops location updates. A double back press within 800 ms closes it.
 */
package com.gardetix.atour.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.Addr;
import com.gardetix.atour.bean.Loc;
import com.gardetix.atour.bean.TAds;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.path.ResUrl;
import com.gardetix.atour.sactivity.SystemSetActivity;
import com.gardetix.atour.util.CacheUtil;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.view.AdsLayout;
import com.gardetix.atour.view.HeaderLayout;
import com.gardetix.atour.volley.VolleyListener;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AMapLocationListener {

    LayoutInflater inflater;

    RelativeLayout mSpotBtnLayout, mBbsBtnLayout, mAddMateBtnLayout, mLookMateBtnLayout, mUserCenterBtnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TourApplication.getInstance().setMainActivity(this);
        CacheUtil.initImageDir(this);
        this.initImageLoader();
        this.initView();
        ResUrl.init(this);
        this.loadAds();
        this.initLoction();
        // Routing runs last so every view, the ads request and location updates are already
        // started before a detail screen may open on top.
        pushJump(this.getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push messages that reach an already running home screen arrive here rather than through
        // onCreate, so they are routed the same way.
        pushJump(intent);
    }

    /**
     * Reads the "av" extra as JSON with an "objid" string and an integer "type". Types 1–4 and 18
     * open the mate detail, types 6, 7, 8 and 17 open the post detail, and type 16 opens the spot
     * detail. Each screen gets objid as "data", and other types do nothing.
     */
    private void pushJump(Intent intentData) {
        String data = intentData.getStringExtra("av");
        if (!TextUtils.isEmpty(data)) {
            TLog.e(TAG, "obj: " + data);
            try {
                JSONObject json = new JSONObject(data);
                // objid is read before the switch, so a payload without it throws and opens
                // nothing, even for a known type.
                String objId = json.getString("objid");
                switch (json.getInt("type")) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 18: {//毛豆相关
                        Intent intent = new Intent(this, MateDetailActivity.class);
                        // Mate detail takes a plain int 1 as its type, while the other two targets
                        // take their own TLoad enum value.
                        intent.putExtra("type", 1);
                        intent.putExtra("data", objId);
                        startAnimActivity(intent);
                    }
                    break;
                    case 6://评论
                    case 7://顶
                    case 8://赞
                    case 17://顶  赞
                    {//帖子
                        Intent intent = new Intent(this, BbsDetailActivity.class);
                        intent.putExtra("type", BbsDetailActivity.Type.TLoad);
                        intent.putExtra("data", objId);
                        startAnimActivity(intent);
                    }
                    break;
                    case 16: {//景点
                        Intent intent = new Intent(this, SpotDetailActivity.class);
                        intent.putExtra("type", SpotDetailActivity.Type.TLoad);
                        intent.putExtra("data", objId);
                        startAnimActivity(intent);
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    private void initView() {
        // The header's right image button opens system settings, and the title text starts as the
        // activity title; onActivityResult later replaces it with the chosen city.
        this.initTopBarForRight(getTitle().toString(), R.drawable.icon_setting, new HeaderLayout.onRightImageButtonClickListener() {
            @Override
            public void onClick() {
                startAnimActivity(SystemSetActivity.class);
            }
        });
        mSpotBtnLayout = (RelativeLayout) findViewById(R.id.rl_spot);
        mBbsBtnLayout = (RelativeLayout) findViewById(R.id.rl_bbs);
        mAddMateBtnLayout = (RelativeLayout) findViewById(R.id.rl_add_mate);
        mLookMateBtnLayout = (RelativeLayout) findViewById(R.id.rl_look_mate);
        mUserCenterBtnLayout = (RelativeLayout) findViewById(R.id.rl_usercenter);

        mSpotBtnLayout.setOnClickListener(this);
        mBbsBtnLayout.setOnClickListener(this);
        mAddMateBtnLayout.setOnClickListener(this);
        mLookMateBtnLayout.setOnClickListener(this);
        mUserCenterBtnLayout.setOnClickListener(this);
    }

    /**
     * Runs only after a successful ads response. With a non-empty ad list it fills the banner,
     * then after 2000 ms fades the default image iv_defad from alpha 1 to 0.1 over 500 ms and
     * hides it at the end. With a null manager, null list or empty list, the banner is made
     * invisible instead.
     */
    private void initDate() {
        AdsLayout ads = (AdsLayout) this.findViewById(R.id.ads_layout);
        if (TourApplication.getInstance().getAdsMgr() != null && TourApplication.getInstance().getAdsMgr().getList() != null && TourApplication.getInstance().getAdsMgr().getList().size() != 0) {
            ads.initViews(TourApplication.getInstance().getAdsMgr().getList(), TourApplication.getInstance().getImageLoader());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    AlphaAnimation aa = new AlphaAnimation(1, 0.1f);
                    aa.setDuration(500);
                    View v = MainActivity.this.findViewById(R.id.iv_defad);
                    v.startAnimation(aa);
                    aa.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setViewVisible(R.id.iv_defad, false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                }
            }, 2000);
        } else {
            ads.setVisibility(View.INVISIBLE);
        }
    }

    protected void loadAds() {
        String jsonDataUrl = DataUrl.loadAds();
        // On success the shared ads manager is updated before initDate reads it back. The error
        // listener does nothing, so on failure initDate never runs and the default image stays.
        this.getRequest(jsonDataUrl, TAds.class, true, new VolleyListener.ListListener<TAds>() {

            @Override
            public void onResponse(List<TAds> response) {
                TourApplication.getInstance().getAdsMgr().update(response);
                MainActivity.this.initDate();
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are removed before the application reference is cleared, so the
        // location callback stops delivering updates once the screen is gone.
        stopLocation();
        TourApplication.getInstance().setMainActivity(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_spot: {// 旅游景点
                startAnimActivity(SpotListActivity.class);
            }
            break;
            case R.id.rl_bbs: {// 旅游论坛
                startAnimActivity(BbsListActivity.class);
            }
            break;
            case R.id.rl_add_mate: {// 我加毛豆
                startAnimActivity(MateDescActivity.class);
            }
            break;
            case R.id.rl_look_mate: {// 查看毛豆
                startAnimActivity(MateListActivity.class);
            }
            break;
            case R.id.rl_usercenter: {// 个人中心
                // Signed-in users open their own user centre by id. Others go to login with "goto"
                // set to true.
                if (TourApplication.getInstance().getUserMgr().isLogin()) {
                    Intent intent = new Intent(this, UserCenterActivity.class);
                    intent.putExtra("id", TourApplication.getInstance().getUserMgr().getId());
                    startAnimActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("goto", true);
                    startAnimActivity(intent);
                }
            }
            break;
            case R.id.t_center: {
                // Opens city selection for a result that onActivityResult handles.
                SelCityActivity.openForResult(this);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: city selection request
        if (requestCode == SelCityActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // The chosen city name only changes the header title here.
            String name = data.getExtras().getString("name");
            setTitle(name);
        }
    }

    private LocationManagerProxy mLocationManagerProxy;

    private void initLoction() {
        mLocationManagerProxy = LocationManagerProxy
                .getInstance(this);
        // Requests network-based updates with 300 * 1000 = 300000 milliseconds as the time
        // interval and 50 as the distance argument. GPS is then switched off for this proxy.
        mLocationManagerProxy.requestLocationData("lbs", 300 * 1000, 50, this);
        mLocationManagerProxy.setGpsEnable(false);
    }

    /**
     * Safe to call more than once: the null check skips the proxy calls, and the field is reset to
     * null either way.
     */
    private void stopLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }

    /**
     * The four platform LocationListener callbacks are empty; updates are handled in the
     * AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix counts as good when there is no exception object or its error code is 0. Failures
        // are only logged, and the address manager keeps its last value.
        if (location.getAMapException() != null && location.getAMapException().getErrorCode() != 0) {
            TLog.e(TAG, "定位：" + location.getAMapException().getErrorMessage());
        } else {
            Double geoLat = location.getLatitude();//纬度
            Double geoLng = location.getLongitude();//经度

            String city = location.getCity();
            String cityCode = location.getCityCode();
            TLog.e(TAG, "LocationChange: " + city);
            Addr addr = new Addr();
            addr.setCity_code(cityCode);
            addr.setCity_name(city);
            Loc loc = new Loc();
            // Latitude and longitude are narrowed from double to float for Loc, which drops some
            // precision.
            loc.setLatitude(geoLat.floatValue());
            loc.setLongitude(geoLng.floatValue());
            addr.setLoc(loc);
            addr.setAddr(location.getAddress());
            // Each good fix replaces the shared address with city code, city name, coordinates and
            // street address.
            TourApplication.getInstance().getAddrMgr().update(addr);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When leaving the screen also means the app is no longer in the foreground, the
        // application's install record is saved with false.
        if (!isAppOnForeground()) {
            TourApplication.getInstance().saveAvInstallation(false);
        }
    }

    /**
     * Scans running processes for one whose name equals this package and whose importance is
     * IMPORTANCE_FOREGROUND. A null process list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always count as "first", since the current time is far beyond 800 ms.
     */
    private long firstTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    long secondTime = System.currentTimeMillis();
                    // Example: a press at 10000 ms stores 10000 and shows the toast. A press at
                    // 10500 ms gives a gap of 500 ≤ 800, so the activity finishes. A press at
                    // 11000 ms instead gives 1000 > 800, which shows the toast again and resets
                    // firstTime.
                    if (secondTime - firstTime > 800) {
                        Toast.makeText(MainActivity.this, "再按一次退出程序...",
                                Toast.LENGTH_SHORT).show();
                        firstTime = secondTime;
                        // Returning false here consumes the first press without passing it to
                        // super, so the default back handling does not run.
                        return false;
                    } else {
                        finish();
                        return true;
                    }
                }
            }
        }
        // Every other key and every key release fall through to normal dispatch.
        return super.dispatchKeyEvent(event);
    }
}
