// Stand-in for the Baidu map SDK class Overlay, written for this project from its callers (not
// recalled from the maker's code): something drawn on the map, returned by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	int zIndex;

	abstract void draw(Canvas canvas, BaiduMap map);
}
