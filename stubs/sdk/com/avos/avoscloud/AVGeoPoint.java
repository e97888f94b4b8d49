// Stand-in for LeanCloud's geo point value.
package com.avos.avoscloud;

public class AVGeoPoint {
	private final double mLatitude, mLongitude;

	public AVGeoPoint(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}
}
