// Stand-in for the UMeng social SDK class SinaShareContent, written for this project from its callers (not
// recalled from the maker's code): the share content for Sina Weibo.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
