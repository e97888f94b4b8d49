/*
 * Shows a map centred on a destination from the "geo" extra and draws a driving route to it from
 * the location held by the address manager. The MapView gets each activity lifecycle call it
 * needs: create with the saved state, resume, pause, save and destroy. Route planning waits until
 * the map has loaded; then the overlay is filled from AMapNavi's current path and the camera fits
 * it.
 */
package com.gardetix.atour.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.Loc;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class NaviRouteActivity extends BaseActivity implements AMap.OnMapLoadedListener {
    private AMapNavi mAmapNavi;
    private RouteOverLay mRouteOverLay;
    private MapView mMapView;
    private AMap mAmap;
    /**
     * Set only by onMapLoaded; initNavi does nothing while it is false.
     */
    private boolean mIsMapLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        // The right button gets a handler with an empty body.
        initTopBarForBoth(getResources().getString(R.string.title_navi), -1, "导航",
                new HeaderLayout.onRightImageButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.routemap);
        // The MapView must get onCreate with the saved state before getMap is called.
        mMapView.onCreate(savedInstanceState);
        mAmap = mMapView.getMap();
        Loc geo = (Loc) getIntent().getSerializableExtra("geo");
        // Starts at zoom level 19 on the destination; the "geo" extra has to be present here.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(geo.getLatitude(), geo.getLongitude()), 19));
        mAmap.setOnMapLoadedListener(this);
        // Created once with no path; initNavi fills it later.
        mRouteOverLay = new RouteOverLay(mAmap, null);
    }

    /**
     * Runs on every onResume and on onMapLoaded, but routes only once the map has loaded. A resume
     * before the map loads plans nothing; onMapLoaded then plans it.
     */
    private void initNavi() {
        if (mIsMapLoaded) {
            mAmapNavi = AMapNavi.getInstance(this);
            Loc geo = (Loc) getIntent().getSerializableExtra("geo");
            // A failed start only shows a toast; the path read just after may still be null or a
            // path the instance already held.
            if (!calculateDriverRoute(geo)) {
                SysUtil.showShortToast(this, "规划路径失败");
            }
            // Draws whatever path the navi instance holds right after the request, if there is
            // one.
            AMapNaviPath naviPath = mAmapNavi.getNaviPath();
            if (naviPath != null) {
                mRouteOverLay.setRouteInfo(naviPath);
                mRouteOverLay.addToMap();
                if (mIsMapLoaded) {
                    mRouteOverLay.zoomToSpan();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        initNavi();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // Plans the route the resumes before the load skipped, and fits the camera to its overlay.
        mIsMapLoaded = true;
        initNavi();
        if (mRouteOverLay != null) {
            mRouteOverLay.zoomToSpan();
        }
    }

    private boolean calculateDriverRoute(Loc geo) {
        NaviLatLng naviLatLng = new NaviLatLng(geo.getLatitude(), geo.getLongitude());
        // One start point from the address manager, one end point, and an empty waypoint list.
        NaviLatLng start = new NaviLatLng(TourApplication.getInstance().getAddrMgr().getLat(),
                TourApplication.getInstance().getAddrMgr().getLng());
        List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
        startPoints.add(start);
        List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
        List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();
        endPoints.add(naviLatLng);
        // Uses the DrivingDefault strategy and returns whether the calculation call succeeded.
        return mAmapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, AMapNavi.DrivingDefault);
    }

    private boolean calculateWalkRoute(Loc geo) {
        NaviLatLng naviLatLng = new NaviLatLng(geo.getLatitude(), geo.getLongitude());
        return mAmapNavi.calculateWalkRoute(naviLatLng);
    }
}
