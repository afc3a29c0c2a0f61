/*
 * Sets up a Baidu LocationClient with GPS on, bd09ll coordinates and address lookup. The client
 * starts only once a listener is supplied: setBdLocationListener registers the listener, starts
 * the client and requests a fix, and stop unregisters that listener and stops the client.
 */
package pelnetra.ehappyenjoy.module.ZBDMap;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

public class MylocationUtils {

	private Context mContext;

	private LocationClient mLocClient;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private BDLocationListener bdLocationListener;
	public BDLocation mylocation;
	private MyLocationData locData;
	public MylocationUtils(Context context) {
		this.mContext = context;
		initMap();
	}

	private void initMap() {
		mLocClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 2000 ms asks for a new location every two seconds.
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}

	/**
	 * Each call registers one more listener and starts the client again, but only the last
	 * listener is kept for stop to unregister.
	 */
	public void setBdLocationListener(BDLocationListener bdLocationListener) {
		this.bdLocationListener = bdLocationListener;
		mLocClient.registerLocationListener(bdLocationListener);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	public void stop() {
		if (bdLocationListener != null) {
			mLocClient.unRegisterLocationListener(bdLocationListener);
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
	
}
