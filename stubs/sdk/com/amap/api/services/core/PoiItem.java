// Stand-in for an AMap search place: a point with title, address (snippet), city and province.
package com.amap.api.services.core;

public class PoiItem {
	private final String mTitle, mSnippet;
	private final LatLonPoint mPoint;
	private String mCityCode, mCityName, mProvinceName;

	/**
	 * The id is dropped in this stub, whereas AMap's PoiItem returns it from getPoiId.
	 */
	public PoiItem(String id, LatLonPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public void setCityCode(String cityCode) {
		mCityCode = cityCode;
	}

	public String getCityName() {
		return mCityName;
	}

	public void setCityName(String cityName) {
		mCityName = cityName;
	}

	public String getProvinceName() {
		return mProvinceName;
	}

	public void setProvinceName(String provinceName) {
		mProvinceName = provinceName;
	}
}
