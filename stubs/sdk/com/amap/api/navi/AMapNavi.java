// Stand-in for AMap navigation: a drive route is the straight path from the start through the way points to the end.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	public static final int DrivingDefault = 0;
	private static AMapNavi sInstance;
	private AMapNaviPath mPath;

	public static synchronized AMapNavi getInstance(Context context) {
		if (sInstance == null)
			sInstance = new AMapNavi();
		return sInstance;
	}

	/**
	 * This stub sets the path at once, ignores the strategy and calls no listener, whereas AMap
	 * computes the route in the background and reports the result through its AMapNaviListener.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		mPath = null;
		if (from.isEmpty() || to.isEmpty())
			return false;
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		points.addAll(wayPoints);
		points.add(to.get(0));
		mPath = new AMapNaviPath(points);
		return true;
	}

	/** A walk starts at the device's own position, which the stand-in does not know. */
	public boolean calculateWalkRoute(NaviLatLng to) {
		return false;
	}

	public AMapNaviPath getNaviPath() {
		return mPath;
	}
}
