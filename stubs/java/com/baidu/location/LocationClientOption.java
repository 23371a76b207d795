// Stand-in for the Baidu location SDK's LocationClientOption. Only the address type changes what
// the stand-in LocationClient reports; the other settings have no effect on a mock location.
package com.baidu.location;

public class LocationClientOption {
	String addrType = "";

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiDistance(float distance) {
	}

	public void setPoiExtraInfo(boolean extraInfo) {
	}
}
