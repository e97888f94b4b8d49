// Stand-in for an AMap forward geocode address (the stand-in makes no forward geocodes).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	public LatLonPoint getLatLonPoint() {
		return null;
	}
}
