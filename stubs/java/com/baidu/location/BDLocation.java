// Stand-in for the Baidu location SDK class BDLocation, written for this project from its callers
// (not recalled from the maker's code): one position fix with the city it lies in.
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String city;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Null until a fix with an address has been delivered.
	 */
	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}
}
