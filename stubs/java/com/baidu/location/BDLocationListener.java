// Stand-in for the Baidu location SDK interface BDLocationListener, written for this project from
// its callers (not recalled from the maker's code).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
