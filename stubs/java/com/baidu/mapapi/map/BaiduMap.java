// Stand-in for the Baidu map SDK class BaiduMap, written for this project from its callers (not
// recalled from the maker's code): the state of one MapView (centre, zoom level, overlays). It
// draws no map tiles; its view shows a plain ground with the overlays placed by a Web Mercator
// projection of the current centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private LatLng target;
	private float zoom = 12f;
	private boolean myLocationEnabled;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		mapView.invalidate();
	}

	/**
	 * Moves at once; the stand-in has no animation.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * Only kept: nothing here feeds the my-location layer a position.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		mapView.invalidate();
		return overlay;
	}

	void clear() {
		overlays.clear();
	}

	/**
	 * Overlays with a higher zIndex are drawn on top.
	 */
	void draw(Canvas canvas) {
		List<Overlay> sorted = new ArrayList<Overlay>(overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex - b.zIndex;
			}
		});
		for (Overlay overlay : sorted) {
			overlay.draw(canvas, this);
		}
	}

	/**
	 * Screen position of a point, with the centre point in the middle of the view; null while no
	 * centre has been set.
	 */
	PointF toScreen(LatLng point) {
		if (target == null || point == null) {
			return null;
		}
		double worldSize = 256 * Math.pow(2, zoom) * mapView.getResources().getDisplayMetrics().density;
		float x = (float) ((mercatorX(point) - mercatorX(target)) * worldSize) + mapView.getWidth() / 2f;
		float y = (float) ((mercatorY(point) - mercatorY(target)) * worldSize) + mapView.getHeight() / 2f;
		return new PointF(x, y);
	}

	private static double mercatorX(LatLng p) {
		return (p.longitude + 180) / 360;
	}

	private static double mercatorY(LatLng p) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
