/*
 * Reads a place from the intent extras, centres the AMap view on it at zoom 15 and drops a custom
 * marker there, then puts the "name" and "addr" extras into the text views. The go button passes
 * the same Loc on to NaviRouteActivity. The MapView only works when the activity forwards its
 * lifecycle calls to it, which the onResume, onPause, onSaveInstanceState and onDestroy overrides
 * do.
 */
package com.gardetix.atour.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.gardetix.atour.R;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.Loc;

/**
 * Shows the spot of the "geo" extra on the map, with "name" and "addr" in the info window over
 * its marker; the go button opens the driving route.
 */
public class MarkerActivity extends BaseActivity {
	private MapView mMapView;
	private Loc mGeo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marker);
		String name = getIntent().getStringExtra("name");
		String addr = getIntent().getStringExtra("addr");
		initTopBarForLeft(name);
		// The "geo" extra is required, because its coordinates are read right away to place the
		// camera and the marker.
		mGeo = (Loc) getIntent().getSerializableExtra("geo");
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView's onCreate must receive the saved state before getMap is used below.
		mMapView.onCreate(savedInstanceState);
		AMap map = mMapView.getMap();
		LatLng latLng = new LatLng(mGeo.getLatitude(), mGeo.getLongitude());
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(
				BitmapFactory.decodeResource(getResources(), R.drawable.location_marker))));
		setText(R.id.tv_name, name);
		setText(R.id.tv_snippet, addr);
		setOnClickListener(R.id.btn_go, this);
	}

	@Override
	public void onClick(View view) {
		// Only the Loc goes to the route screen; name and address stay here.
		Intent intent = new Intent(this, NaviRouteActivity.class);
		intent.putExtra("geo", mGeo);
		startAnimActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
