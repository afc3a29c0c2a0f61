// Stand-in for the UMeng social SDK class UMWXHandler, written for this project from its callers
// (not recalled from the maker's code): sharing through the WeChat app, to chats or to Moments.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private final Context context;
	private final String appId;
	private final String appSecret;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/**
	 * True shares to Moments instead of a chat.
	 */
	public void setToCircle(boolean toCircle) {
		// Only kept here, and nothing reads this private field, unlike the UMeng SDK, whose
		// handler then shares to Moments.
		this.toCircle = toCircle;
	}
}
