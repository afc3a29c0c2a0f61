// Stand-in for the Baidu map SDK class BitmapDescriptorFactory, written for this project from its
// callers (not recalled from the maker's code).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
