// Stand-in for the AMap map: no rendering; markers kept in a list, the camera a value; loaded (after the resume, as a renderer's first frame) and location source activated on MapView.onResume.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(null);
	private boolean mLoaded, mMyLocation;
	private LocationSource mLocationSource;
	private Location mMyFix;
	private OnMapLoadedListener mLoadedListener;
	private OnCameraChangeListener mCameraListener;
	private OnMapTouchListener mTouchListener;
	private OnInfoWindowClickListener mInfoWindowListener;

	void resume() {
		if (!mLoaded) {
			mLoaded = true;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (mLoadedListener != null)
					mLoadedListener.onMapLoaded();
			});
		}
		if (mMyLocation && mLocationSource != null)
			mLocationSource.activate(location -> {
				if (mMyFix == null) // the locate type moves the camera to the first fix only
					moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
				mMyFix = location;
			});
	}

	/** The fix the location source last handed to the my-location layer (null before any). */
	public Location getMyLocation() {
		return mMyFix;
	}

	void touch(MotionEvent event) {
		if (mTouchListener != null)
			mTouchListener.onTouch(event);
	}

	/** The camera listener hears moves of the centre; a zoom alone moves nothing. */
	public void moveCamera(CameraUpdate update) {
		LatLng old = mCamera.target;
		mCamera = update.apply(mCamera);
		LatLng now = mCamera.target;
		if (mCameraListener != null && now != null && (old == null || old.latitude != now.latitude || old.longitude != now.longitude)) {
			mCameraListener.onCameraChange(mCamera);
			mCameraListener.onCameraChangeFinish(mCamera);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMarkers);
		mMarkers.add(marker);
		return marker;
	}

	/**
	 * moveToCenter is ignored in this stub; the real map moves the camera to fit the added markers
	 * when it is true.
	 */
	public List<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		List<Marker> list = new ArrayList<Marker>();
		for (MarkerOptions o : options)
			list.add(addMarker(o));
		return list;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocation = enabled;
	}

	/**
	 * The type is ignored in this stub, and resume always acts as the locate type; the real map
	 * changes how the my-location layer follows fixes.
	 */
	public void setMyLocationType(int type) {
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mLoadedListener = listener;
		if (mLoaded)
			listener.onMapLoaded();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mTouchListener = listener;
	}

	/** Kept for the taps on a marker's info window, which a test plays as the renderer would. */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowListener = listener;
	}
}
