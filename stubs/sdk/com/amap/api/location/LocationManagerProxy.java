// Stand-in for the AMap location SDK: hands requests on to Android's LocationManager ("lbs" = network, plus GPS when enabled), fixes named by Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager mManager;
	private final Geocoder geocoder;
	private final Map<AMapLocationListener, Relay> mRelays = new HashMap<AMapLocationListener, Relay>();
	private boolean mGps;

	private LocationManagerProxy(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** A minTime of -1 asks for one fix only. */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		Relay relay = new Relay(listener, "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider, minTime, minDistance);
		mRelays.put(listener, relay);
		relay.start();
	}

	public void setGpsEnable(boolean enable) {
		mGps = enable;
		for (Relay relay : mRelays.values())
			relay.start();
	}

	public void removeUpdates(AMapLocationListener listener) {
		Relay relay = mRelays.remove(listener);
		if (relay != null)
			mManager.removeUpdates(relay);
	}

	public void destroy() {
		for (Relay relay : mRelays.values())
			mManager.removeUpdates(relay);
		mRelays.clear();
	}

	private AMapLocation toAMapLocation(Location location) {
		// The fix keeps the coordinates that Android's providers give (WGS-84) unchanged, unlike
		// the AMap SDK, whose fixes inside China come in GCJ-02 coordinates.
		AMapLocation fix = new AMapLocation(location);
		try {
			List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				fix.city = text(a.getLocality());
				fix.cityCode = a.getExtras() == null ? "" : text(a.getExtras().getString("citycode"));
				fix.address = text(a.getAddressLine(0));
			}
		} catch (IOException e) {
		}
		return fix;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private class Relay implements LocationListener {
		final AMapLocationListener listener;
		final String provider;
		final long minTime;
		final float minDistance;

		Relay(AMapLocationListener listener, String provider, long minTime, float minDistance) {
			this.listener = listener;
			this.provider = provider;
			this.minTime = minTime;
			this.minDistance = minDistance;
		}

		void start() {
			mManager.removeUpdates(this);
			mManager.requestLocationUpdates(provider, Math.max(minTime, 0), minDistance, this, Looper.getMainLooper());
			if (mGps && !LocationManager.GPS_PROVIDER.equals(provider))
				mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(minTime, 0), minDistance, this, Looper.getMainLooper());
		}

		@Override
		public void onLocationChanged(Location location) {
			if (minTime == -1)
				removeUpdates(listener);
			listener.onLocationChanged(toAMapLocation(location));
		}
	}
}
