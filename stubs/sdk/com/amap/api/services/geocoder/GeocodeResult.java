// Stand-in for an AMap forward geocode answer (the stand-in makes no forward geocodes).
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
	private final List<GeocodeAddress> mAddresses = new ArrayList<GeocodeAddress>();

	public List<GeocodeAddress> getGeocodeAddressList() {
		return mAddresses;
	}
}
