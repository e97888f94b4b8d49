// Stand-in for AMap's geocoding service: a reverse geocode is handed on to android.location.Geocoder and answered on the main thread (rCode 0 = found).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Geocoder geocoder;
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
		geocoder = new Geocoder(context);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		// The blocking Geocoder lookup runs on the main thread here, whereas AMap runs the search
		// in the background.
		new Handler(Looper.getMainLooper()).post(() -> {
			List<Address> list;
			try {
				list = geocoder.getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
			} catch (IOException e) {
				mListener.onRegeocodeSearched(null, 1);
				return;
			}
			Address a = list == null || list.isEmpty() ? new Address(null) : list.get(0);
			mListener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(a)), 0);
		});
	}
}
