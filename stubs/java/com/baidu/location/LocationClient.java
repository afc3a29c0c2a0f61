// Stand-in for the Baidu location SDK class LocationClient, written for this project from its
// callers (not recalled from the maker's code). It acts as the device's position source: once
// started it hands every registered listener one fix, on the main thread as the SDK calls back.
// The fix is read from the Java system properties stub.location.latitude, stub.location.longitude
// and stub.location.city, defaulting to 34.778362, 113.781914 in 郑州市.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starting gives the first fix.
	 */
	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	/**
	 * Asks for one more fix; ignored while the client is stopped.
	 */
	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	/**
	 * The fix is built when it is delivered, and only to the listeners still registered on a
	 * client still running then.
	 */
	private void deliver() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (started && listeners.contains(listener)) {
						listener.onReceiveLocation(currentFix());
					}
				}
			}
		});
	}

	private BDLocation currentFix() {
		BDLocation location = new BDLocation();
		// The fix is returned as configured whatever coorType the option names, unlike Baidu's
		// client, which gives coordinates in the requested system.
		location.setLatitude(Double.parseDouble(System.getProperty("stub.location.latitude", "34.778362")));
		location.setLongitude(Double.parseDouble(System.getProperty("stub.location.longitude", "113.781914")));
		// The city comes with the fix only when the option asked for the address.
		if (option.isNeedAddress) {
			location.setCity(System.getProperty("stub.location.city", "郑州市"));
		}
		return location;
	}
}
