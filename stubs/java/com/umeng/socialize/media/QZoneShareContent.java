// Stand-in for the UMeng social SDK class QZoneShareContent, written for this project from its callers (not
// recalled from the maker's code): the share content for QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
