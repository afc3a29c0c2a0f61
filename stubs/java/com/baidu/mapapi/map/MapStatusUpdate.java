// Stand-in for the Baidu map SDK class MapStatusUpdate, written for this project from its callers
// (not recalled from the maker's code): a change of zoom level or of centre point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	/**
	 * Null when the update keeps the centre.
	 */
	final LatLng target;
	/**
	 * NaN when the update keeps the zoom level.
	 */
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
