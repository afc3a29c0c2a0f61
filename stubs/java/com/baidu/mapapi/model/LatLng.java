// Stand-in for the Baidu map SDK class LatLng, written for this project from its callers (not
// recalled from the maker's code): a point in degrees.
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
