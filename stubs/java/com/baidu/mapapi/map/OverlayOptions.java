// Stand-in for the Baidu map SDK class OverlayOptions, written for this project from its callers
// (not recalled from the maker's code): the description BaiduMap.addOverlay builds an overlay from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
