// Stand-in for the UMeng social SDK's share configuration (what UMSocialService.getConfig returns),
// written for this project from its callers (not recalled from the maker's code). It only keeps
// what it is given.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocializeConfig {

	private final Map<Class<?>, UMSsoHandler> ssoHandlers = new LinkedHashMap<Class<?>, UMSsoHandler>();
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

	/**
	 * A handler replaces an earlier one of the same kind.
	 */
	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getClass(), handler);
	}

	/**
	 * The platforms the share panel lists, in this order.
	 */
	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}
}
