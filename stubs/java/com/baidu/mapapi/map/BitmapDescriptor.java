// Stand-in for the Baidu map SDK class BitmapDescriptor, written for this project from its callers
// (not recalled from the maker's code): a marker image, decoded from its drawable when first drawn.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptor {

	private final int resourceId;
	private Bitmap bitmap;
	private boolean recycled;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Null once recycled.
	 */
	Bitmap getBitmap() {
		if (recycled) {
			return null;
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId);
		}
		return bitmap;
	}

	public void recycle() {
		recycled = true;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
