// Stand-in for an AMap forward geocode address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private LatLonPoint mPoint;

	public LatLonPoint getLatLonPoint() {
		return mPoint;
	}
}
