// Stand-in for the UMeng social SDK class CircleShareContent, written for this project from its callers (not
// recalled from the maker's code): the share content for WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
