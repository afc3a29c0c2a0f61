package pelnetra.ehappyenjoy.frame.appComm;

import android.util.Log;

/**
 * 日志帮助类，b、y、l 三个日志分别使用各自的TAG
 */
public class LogHelper {

	private static LogHelper bLogger = new LogHelper("bLog");
	private static LogHelper yLogger = new LogHelper("yLog");
	private static LogHelper lLogger = new LogHelper("lLog");

	private String tag;

	private LogHelper(String tag) {
		this.tag = tag;
	}

	public static LogHelper bLog() {
		return bLogger;
	}

	public static LogHelper yLog() {
		return yLogger;
	}

	public static LogHelper lLog() {
		return lLogger;
	}

	public void i(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void w(String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void e(String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void v(String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public void d(String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
