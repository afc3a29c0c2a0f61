/*
 * Implements BDLocationListener with an empty callback, so every location it receives is ignored.
 */
package pelnetra.ehappyenjoy.module.ZBDMap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {

	}

}
