// Stand-in for the UMeng social SDK class WeiXinShareContent, written for this project from its callers (not
// recalled from the maker's code): the share content for WeChat chats.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
