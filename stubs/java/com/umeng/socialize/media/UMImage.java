// Stand-in for the UMeng social SDK class UMImage, written for this project from its callers (not
// recalled from the maker's code): the image attached to a share, here a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final Context context;
	private final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.context = context;
		this.resourceId = resourceId;
	}
}
