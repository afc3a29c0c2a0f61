// Stand-in for the Baidu search SDK interface OnGetPoiSearchResultListener, written for this
// project from its callers (not recalled from the maker's code).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
