// Stand-in for AMap navigation's route overlay: puts the route's points on the map as markers and centres the camera on it.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
	private final AMap mMap;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private AMapNaviPath mPath;

	public RouteOverLay(AMap map, AMapNaviPath path) {
		mMap = map;
		mPath = path;
	}

	public void setRouteInfo(AMapNaviPath path) {
		mPath = path;
	}

	public void addToMap() {
		for (Marker m : mMarkers)
			m.remove();
		mMarkers.clear();
		for (NaviLatLng p : mPath.getCoordList())
			mMarkers.add(mMap.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))));
	}

	/**
	 * This only centres the camera on the midpoint of the first and last points, so (30,120) and
	 * (32,122) give (31,121); AMap's overlay also zooms to fit the whole route.
	 */
	public void zoomToSpan() {
		if (mPath == null)
			return;
		List<NaviLatLng> c = mPath.getCoordList();
		NaviLatLng a = c.get(0), b = c.get(c.size() - 1);
		mMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((a.getLatitude() + b.getLatitude()) / 2, (a.getLongitude() + b.getLongitude()) / 2)));
	}
}
