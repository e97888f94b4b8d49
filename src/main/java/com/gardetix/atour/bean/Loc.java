/*
 * Serializable point kept as a two-item list in longitude, latitude order: index 0 is longitude,
 * index 1 latitude.
 */
package com.gardetix.atour.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Loc implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<Float> coordinates;
	
	/**
	 * Filled with two zeros so the setters' set calls stay in range.
	 */
	public Loc() {
		coordinates = new ArrayList<Float>();
		coordinates.add(0f);
		coordinates.add(0f);
	}
	public void setLatitude(float latitude) {
		coordinates.set(1, latitude);
	}
	public float getLatitude() {
		return coordinates.get(1);
	}
	public void setLongitude(float longitude) {
		coordinates.set(0, longitude);
	}
	public float getLongitude() {
		return coordinates.get(0);
	}
	
	@Override
	public String toString() {
		// Longitude first in US locale, e.g. longitude 120.5, latitude 30.25 prints
		// "120.500000,30.250000".
		return String.format(Locale.US, "%f,%f", coordinates.get(0), coordinates.get(1));
	}
}
