// Stand-in for the AMap camera change: a new centre and/or zoom (null / NaN keeps the current one).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng mTarget;
	private final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition apply(CameraPosition p) {
		return new CameraPosition(mTarget != null ? mTarget : p.target, Float.isNaN(mZoom) ? p.zoom : mZoom);
	}
}
