// Stand-in for the Baidu location SDK's BDLocation: one location result as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
	/** GPS定位成功 */
	public static final int TypeGpsLocation = 61;
	/** 离线（缓存）定位成功 */
	public static final int TypeCacheLocation = 65;
	/** 网络定位成功 */
	public static final int TypeNetWorkLocation = 161;

	int locType = 167;	// 定位失败（无定位结果）
	double latitude;
	double longitude;
	String addrStr;
	String city;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
