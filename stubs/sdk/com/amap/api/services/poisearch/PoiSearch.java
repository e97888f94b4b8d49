// Stand-in for AMap's place search, handed on to android.location.Geocoder (keyword: getFromLocationName; bound: getFromLocation around its centre); rCode 0 = found.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String keyword;
		int pageSize = 20;

		/**
		 * Category and city are ignored in this stub; AMap's query narrows the search by them.
		 */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
		}

		public void setPageSize(int size) {
			pageSize = size;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;

		/**
		 * The radius is ignored, so a bound search gives addresses at the centre point, not places
		 * spread within the radius as in AMap.
		 */
		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
		}
	}

	private final Geocoder geocoder;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Query mQuery;
	private SearchBound mBound;
	private OnPoiSearchListener mListener;

	public PoiSearch(Context context, Query query) {
		geocoder = new Geocoder(context);
		mQuery = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void setQuery(Query query) {
		mQuery = query;
	}

	public void setBound(SearchBound bound) {
		mBound = bound;
	}

	public SearchBound getBound() {
		return mBound;
	}

	public void searchPOIAsyn() {
		final SearchBound bound = mBound;
		final int size = mQuery.pageSize;
		if (bound == null) {
			geocoder.getFromLocationName(mQuery.keyword, size, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> list) {
					answer(list);
				}

				@Override
				public void onError(String message) {
					mHandler.post(() -> mListener.onPoiSearched(null, 1));
				}
			});
			return;
		}
		try {
			// This Geocoder call blocks the caller's thread; AMap runs the search in the
			// background.
			answer(geocoder.getFromLocation(bound.center.getLatitude(), bound.center.getLongitude(), size));
		} catch (IOException e) {
			mHandler.post(() -> mListener.onPoiSearched(null, 1));
		}
	}

	private void answer(List<Address> list) {
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		for (Address a : list == null ? new ArrayList<Address>() : list) {
			String line = text(a.getAddressLine(0));
			PoiItem item = new PoiItem(String.valueOf(pois.size()), new LatLonPoint(a.getLatitude(), a.getLongitude()),
					a.getFeatureName() != null ? a.getFeatureName() : line, line);
			item.setCityCode(a.getExtras() == null ? "" : text(a.getExtras().getString("citycode")));
			item.setCityName(text(a.getLocality()));
			item.setProvinceName(text(a.getAdminArea()));
			pois.add(item);
		}
		mHandler.post(() -> mListener.onPoiSearched(new PoiResult(pois), 0));
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
