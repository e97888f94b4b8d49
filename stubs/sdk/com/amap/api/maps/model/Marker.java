// Stand-in for an AMap marker: a position in its map's marker list; remove() takes it out.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> mMapMarkers;
	private LatLng mPosition;

	public Marker(MarkerOptions options, List<Marker> mapMarkers) {
		mMapMarkers = mapMarkers;
		mPosition = options.getPosition();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	/**
	 * Titles and snippets are dropped in this stub; AMap's Marker keeps them for its info window.
	 */
	public void setTitle(String title) {
	}

	public void setSnippet(String snippet) {
	}

	public void remove() {
		mMapMarkers.remove(this);
	}
}
