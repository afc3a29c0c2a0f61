// Stand-in for the UMeng social SDK's common sign-in handler, the base of the platform handlers,
// written for this project from its callers (not recalled from the maker's code).
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	/**
	 * Nothing to register: the stand-in share service opens no platform app.
	 */
	public void addToSocialSDK() {
	}
}
