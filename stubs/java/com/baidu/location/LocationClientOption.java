// Stand-in for the Baidu location SDK class LocationClientOption, written for this project from its
// callers (not recalled from the maker's code). The settings are only kept: the stand-in client
// always answers with the one configured fix.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		// Only kept: the stub never repeats a fix, unlike Baidu's client, which locates again
		// every scanSpan milliseconds once that is 1000 or more.
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
