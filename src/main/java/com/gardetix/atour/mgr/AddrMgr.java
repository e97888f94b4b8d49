/*
 * Reads location, city code and address text from the first cached Addr in addr.bat, returning a
 * fixed default for each value when nothing is cached.
 */
package com.gardetix.atour.mgr;

import com.gardetix.atour.bean.Addr;

import java.util.Locale;

public class AddrMgr extends BaseMgr<Addr> {

	private final String F_NAME = "addr.bat";

	public AddrMgr() {
	}

	@Override
	protected String getName() {
		return F_NAME;
	}

	public float getLat() {
		float lat = 0;
		Addr data = getFirst();
		lat = data != null ? data.getLoc().getLatitude() : lat;
		return lat;
	}

	public float getLng() {
		float lng = 0;
		Addr data = getFirst();
		lng = data != null ? data.getLoc().getLongitude() : lng;
		return lng;
	}

	public String getCityCode() {
		// City code returned when no address is cached.
		String code = "001";
		Addr data = getFirst();
		code = data != null ? data.getCity_code() : code;
		return code;
	}

	public String getAddr() {
		String addr = "";
		Addr data = getFirst();
		addr = data != null ? data.getAddr() : addr;
		return addr;
	}

	public String getGeo() {
		// Longitude comes first, and Locale.US keeps the decimal point a dot; for example,
		// longitude 116.5 and latitude 39.9 give "116.500000,39.900000".
		return String.format(Locale.US, "%f,%f", getLng(), getLat());
	}
}
