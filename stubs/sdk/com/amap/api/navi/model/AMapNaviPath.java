// Stand-in for an AMap navigation route: its points in order.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
	private final List<NaviLatLng> mCoords;

	public AMapNaviPath(List<NaviLatLng> coords) {
		mCoords = coords;
	}

	public List<NaviLatLng> getCoordList() {
		return mCoords;
	}
}
