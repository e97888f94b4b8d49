// Stand-in for an AMap reverse geocode address, read from an android.location.Address ("" where it has none; city code = its extra "citycode").
package com.amap.api.services.geocoder;

import android.location.Address;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
	private final String mFormatAddress, mCity, mCityCode, mProvince;

	RegeocodeAddress(Address a) {
		mFormatAddress = text(a.getAddressLine(0));
		mCity = text(a.getLocality());
		mCityCode = a.getExtras() == null ? "" : text(a.getExtras().getString("citycode"));
		mProvince = text(a.getAdminArea());
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}

	public String getCity() {
		return mCity;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public String getProvince() {
		return mProvince;
	}

	/** Nearby places come from PoiSearch; a reverse geocode here names none. */
	public List<PoiItem> getPois() {
		return new ArrayList<PoiItem>();
	}
}
