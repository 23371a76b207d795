// Stand-in for the Baidu location SDK's LocationClient (a device service). Like an emulator's mock
// location, the position comes from system properties: location.latitude, location.longitude,
// location.address (only with setAddrType("all")), location.city. Without latitude and longitude
// the result carries location type 167 (no location). Results reach the listeners on
// the main thread, once on start() and once per requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			report();
		}
	}

	public void stop() {
		mStarted = false;
	}

	/** @return 0 请求已发出，1 定位服务未启动 */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		final BDLocation location = new BDLocation();
		String lat = System.getProperty("location.latitude");
		String lon = System.getProperty("location.longitude");
		if (lat != null && lon != null) {
			location.locType = BDLocation.TypeNetWorkLocation;
			location.latitude = Double.parseDouble(lat.trim());
			location.longitude = Double.parseDouble(lon.trim());
			location.city = System.getProperty("location.city");
			if ("all".equals(mOption.addrType)) {
				location.addrStr = System.getProperty("location.address");
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
