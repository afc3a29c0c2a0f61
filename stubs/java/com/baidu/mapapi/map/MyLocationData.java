// Stand-in for the Baidu map SDK class MyLocationData, written for this project from its callers
// (not recalled from the maker's code). The app only declares fields of this type.
package com.baidu.mapapi.map;

public class MyLocationData {
}
