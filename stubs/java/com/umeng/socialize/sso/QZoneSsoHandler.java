// Stand-in for the UMeng social SDK class QZoneSsoHandler, written for this project from its
// callers (not recalled from the maker's code): sharing to QZone through the QQ app.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	private final Activity activity;
	private final String appId;
	private final String appKey;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		this.activity = activity;
		this.appId = appId;
		this.appKey = appKey;
	}
}
