// Stand-in for the Baidu map SDK class SDKInitializer, written for this project from its callers
// (not recalled from the maker's code). It keeps the application context, which the map classes
// use to load marker images.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
