// Stand-in for the Baidu search SDK class PoiResult, written for this project from its callers (not
// recalled from the maker's code): one page of a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> allPoi;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
		this.error = error;
		this.allPoi = allPoi;
	}

	/**
	 * Null when error is RESULT_NOT_FOUND.
	 */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
