// Stand-in for the UMeng social SDK class TencentWbShareContent, written for this project from its callers (not
// recalled from the maker's code): the share content for Tencent Weibo.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
