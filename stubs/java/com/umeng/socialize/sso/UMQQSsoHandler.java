// Stand-in for the UMeng social SDK class UMQQSsoHandler, written for this project from its callers
// (not recalled from the maker's code): sign-in and sharing through the QQ app.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	private final Activity activity;
	private final String appId;
	private final String appKey;
	private String targetUrl;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		this.activity = activity;
		this.appId = appId;
		this.appKey = appKey;
	}

	public void setTargetUrl(String targetUrl) {
		// Only kept here, and nothing reads this private field, unlike the UMeng SDK, where it is
		// the link a QQ share opens.
		this.targetUrl = targetUrl;
	}
}
