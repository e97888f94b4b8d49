// Stand-in for the AMap camera value: its centre (nothing is drawn, so no zoom).
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}
}
