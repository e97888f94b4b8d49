// Stand-in for the AMap location SDK: an Android fix with the city, city code and address the Geocoder gave ("" when it gave none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	String city = "", cityCode = "", address = "";
	private final AMapLocException mException = new AMapLocException();

	AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
