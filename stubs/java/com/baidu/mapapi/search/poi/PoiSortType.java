// Stand-in for the Baidu search SDK enum PoiSortType, written for this project from its callers
// (not recalled from the maker's code).
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
	distance_from_near_to_far
}
