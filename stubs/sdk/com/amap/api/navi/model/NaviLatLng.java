// Stand-in for AMap navigation's coordinate value.
package com.amap.api.navi.model;

public class NaviLatLng {
	private final double mLatitude, mLongitude;

	public NaviLatLng(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
