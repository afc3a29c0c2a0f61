/*
 * Stores the app's picture URL, web-service URL, and socket and connect timeouts in a private
 * SharedPreferences file, and reads them back through static accessors. initInstance builds the
 * single instance once. Its constructor opens the preferences and writes the default URLs and the
 * 30000 ms timeouts, so every accessor depends on it having run first.
 */
package pelnetra.ehappyenjoy.frame.appComm;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
	static final String PICURL_KEY = "APPCONFIG_PICURL_KEY";
	static final String WEBSURL_KEY = "APPCONFIG_WEBSURL_KEY";
	static final String SOCKTIMEOUT_KEY = "APPCONFIG_SOCKTIMEOUT_KEY";
	static final String CONNECTTIMEOUT_KEY = "APPCONFIG_CONNECTTIMEOUT_KEY";
	/**
	 * Assigned only in the constructor, so any getter or setter called before initInstance
	 * dereferences null.
	 */
	private static SharedPreferences preference;
	private static AppConfig appConfig;

	public static void initInstance(Context mContext) {
		// Only the first call constructs an instance; later calls keep the existing preferences
		// and do not rewrite the defaults.
		if (appConfig == null) {
			appConfig = new AppConfig(mContext);
		}
	}

	public AppConfig(Context mContext) {
		preference = mContext.getSharedPreferences("appConfigXml",
				Context.MODE_PRIVATE);
		setPicUrl(mContext, "http://app.example/");
		setWebsUrl(mContext, "http://app.example/");
		setSockTimeOut(mContext, 30000);
		setConnectTimeOut(mContext, 30000);
	}

	public static String getPicUrl(Context mContext) {
		// A null result means the key was never written, which the constructor's defaults normally
		// prevent.
		String url = preference.getString(PICURL_KEY, null);
		if (url == null) {
			LogHelper.bLog().e(
					"From:AppConfig.getWebsURL(Context mContext) Info:WebsURL尚未初始化");
		}
		return url;
	}

	public static void setPicUrl(Context mContext, String picUrl) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(PICURL_KEY, picUrl);
		editor.commit();
	}

	public static String getWebsURL(Context mContext) {
		String url = preference.getString(WEBSURL_KEY, null);
		if (url == null) {
			LogHelper.bLog().e(
					"From:AppConfig.getWebsURL(Context mContext) Info:WebsURL尚未初始化");
		}
		return url;
	}

	public static int getSockTimeOut(Context mContext) {
		// 30000 is returned when the key is absent, matching the value the constructor writes.
		return preference.getInt(SOCKTIMEOUT_KEY, 30000);
	}

	public static int getConnectTimeOut(Context mContext) {
		return preference.getInt(CONNECTTIMEOUT_KEY, 30000);
	}

	public static void setWebsUrl(Context mContext, String WebsUrl) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(WEBSURL_KEY, WebsUrl);
		editor.commit();
	}

	public static void setSockTimeOut(Context mContext, int timeOut) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(SOCKTIMEOUT_KEY, timeOut);
		editor.commit();
	}

	public static void setConnectTimeOut(Context mContext, int timeOut) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(CONNECTTIMEOUT_KEY, timeOut);
		editor.commit();
	}
}
