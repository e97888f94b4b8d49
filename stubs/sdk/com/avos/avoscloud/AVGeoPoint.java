// Stand-in for LeanCloud's geo point value (the app reads only the latitude).
package com.avos.avoscloud;

public class AVGeoPoint {
	private final double mLatitude;

	/**
	 * The longitude is discarded, whereas LeanCloud's AVGeoPoint keeps it for getLongitude.
	 */
	public AVGeoPoint(double latitude, double longitude) {
		mLatitude = latitude;
	}

	public double getLatitude() {
		return mLatitude;
	}
}
