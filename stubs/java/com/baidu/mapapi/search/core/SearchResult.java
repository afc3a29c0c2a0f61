// Stand-in for the Baidu search SDK class SearchResult, written for this project from its callers
// (not recalled from the maker's code): the outcome code every search answer carries.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;
}
