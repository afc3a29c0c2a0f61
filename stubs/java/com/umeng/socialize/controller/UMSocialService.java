// Stand-in for the UMeng social SDK share service UMSocialService, written for this project from
// its callers (not recalled from the maker's code). It keeps the configuration and the content set
// for each platform; opening the share panel shows nothing and sends nothing, as no platform app or
// network is used here.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<Class<?>, BaseShareContent>();

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Content for one platform; a later content of the same kind replaces the earlier one.
	 */
	public void setShareMedia(BaseShareContent content) {
		shareMedia.put(content.getClass(), content);
	}

	/** The content last set for one platform's kind (e.g. WeiXinShareContent.class), or null. */
	public BaseShareContent getShareMedia(Class<? extends BaseShareContent> kind) {
		return shareMedia.get(kind);
	}

	/**
	 * The stand-in has no share panel: nothing is shown and nothing is sent.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
	}
}
