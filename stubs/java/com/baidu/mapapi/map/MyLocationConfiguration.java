// Stand-in for the Baidu map SDK class MyLocationConfiguration, written for this project from its
// callers (not recalled from the maker's code). The app only declares a field of its mode type.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
