// Stand-in for the AMap camera factory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
	/**
	 * The zoom is ignored in this stub; AMap's factory also sets the camera to that zoom level.
	 */
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null);
	}

	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(target);
	}
}
