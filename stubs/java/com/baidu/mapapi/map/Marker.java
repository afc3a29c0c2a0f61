// Stand-in for the Baidu map SDK class Marker, written for this project from its callers (not
// recalled from the maker's code): an image pinned with its bottom centre on a point.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;
	final boolean draggable;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.draggable = draggable;
	}

	@Override
	void draw(Canvas canvas, BaiduMap map) {
		Bitmap bitmap = icon == null ? null : icon.getBitmap();
		PointF p = map.toScreen(position);
		if (bitmap != null && p != null) {
			canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
		}
	}
}
