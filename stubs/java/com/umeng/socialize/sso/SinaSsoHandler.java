// Stand-in for the UMeng social SDK class SinaSsoHandler, written for this project from its callers (not
// recalled from the maker's code): sign-in through the Sina Weibo app.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
