// Stand-in for the UMeng social SDK class QQShareContent, written for this project from its callers (not
// recalled from the maker's code): the share content for QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
