// Stand-in for the UMeng social SDK class TencentWBSsoHandler, written for this project from its callers (not
// recalled from the maker's code): sign-in through the Tencent Weibo app.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
