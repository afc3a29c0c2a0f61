// Stand-in for the Baidu search SDK class PoiDetailResult, written for this project from its
// callers (not recalled from the maker's code). The app asks for no POI details, so none is sent.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
