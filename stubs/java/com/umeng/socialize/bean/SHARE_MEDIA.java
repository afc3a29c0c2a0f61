// Stand-in for the UMeng social SDK enum SHARE_MEDIA, written for this project from its callers
// (not recalled from the maker's code): the share platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
