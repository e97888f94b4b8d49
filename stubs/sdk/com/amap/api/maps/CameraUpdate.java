// Stand-in for the AMap camera change: a new centre (null keeps the current one).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng mTarget;

	CameraUpdate(LatLng target) {
		mTarget = target;
	}

	CameraPosition apply(CameraPosition p) {
		return mTarget != null ? new CameraPosition(mTarget) : p;
	}
}
