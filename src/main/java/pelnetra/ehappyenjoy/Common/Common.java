/*
 * Holds app-wide mutable static state shared across screens: the current and previous city
 * selection, a location that setMyLocation fills with fixed coordinates, and a storage path.
 */
package pelnetra.ehappyenjoy.Common;

import android.os.Environment;

import com.baidu.location.BDLocation;

import java.io.File;

public class Common {
	public static int isLocal=1;//是否自动定位 1 不需要重新定位 ，0为需要重新定位

	public static BDLocation myLocation=new BDLocation();//初始化
    
	public static String defaultcityIndex="";//改变城市时记住原城市index
	public static String defaultcityName="";//原城市名称
	
	public static boolean isChangedCity=false;//是否改变城市
	
	public static String cityIndex="240";//默认城市index
	public static String cityName="郑州市";//默认城市名称

	public static void setMyLocation(){
		myLocation.setLatitude(34.778362);
		myLocation.setLongitude(113.781914);
	}

	/**
	 * Built once when the class loads, and ends with a separator so file names can be appended
	 * directly.
	 */
	public static String SD_CARD_TEMP_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "eShare" + File.separator;//存整个项目的文件
}
