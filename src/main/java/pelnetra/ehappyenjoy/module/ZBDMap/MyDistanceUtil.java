/*
 * Formats the Baidu distance between two points in whole metres below 1 km and in kilometres
 * otherwise.
 */
package pelnetra.ehappyenjoy.module.ZBDMap;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;

public class MyDistanceUtil {

	public static String getDistance(LatLng p1, LatLng p2) {
		int distance = (int) DistanceUtil.getDistance(p1, p2);
		DecimalFormat df = new DecimalFormat("#.0");
		// The distance is truncated to whole metres first, so 1234.7 becomes 1234, and 1234 / 1000
		// = 1 gives "1.2km", while 999 gives "999m".
		if ((distance / 1000) > 0) {
			return df.format(distance / 1000d) + "km";
		} else {
			return distance + "m";
		}
	}
}
