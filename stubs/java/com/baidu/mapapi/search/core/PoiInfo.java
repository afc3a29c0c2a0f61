// Stand-in for the Baidu search SDK class PoiInfo, written for this project from its callers (not
// recalled from the maker's code): one place found by a POI search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String uid;
	public String name;
	public String address;
	public String city;
	/**
	 * Empty when the place has no phone number.
	 */
	public String phoneNum;
	public LatLng location;
}
