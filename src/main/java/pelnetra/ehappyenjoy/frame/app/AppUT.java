/*
 * Persists the screen size in the private preferences file app and reads it back. setWindowMetrics
 * measures the activity's display, writes both values and mirrors them into App's static fields.
 * Until it has run once, the getters return 480 and 800.
 */
package pelnetra.ehappyenjoy.frame.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class AppUT {

	private static AppUT instance;
	private Context context;
	private SharedPreferences preference;

	public AppUT(Context context) {
		this.context = context;
		// xmlFile can be used here even though it is declared below, because instance field
		// initialisers run before the constructor body.
		this.preference = this.context.getSharedPreferences(xmlFile, Context.MODE_PRIVATE);
	}

	private final String xmlFile = "app";// 配置文件
	private final String KEY_WIDTH = "window_width";// 窗口宽度
	private final String KEY_HEIGHT = "window_height";// 窗口高度

	public static synchronized AppUT getInstance(Context context) {
		// The first caller's context is kept for the whole process, and later arguments are
		// ignored.
		if (instance == null) {
			instance = new AppUT(context);
		}
		return instance;
	}

	/**
	 * 首先获取、设置窗口数据
	 */
	public void setWindowMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setWindowWitdh(dm.widthPixels);
		setWindowHeight(dm.heightPixels);
		App.width_Window = dm.widthPixels;
		App.height_Window = dm.heightPixels;
	}

	/**
	 * 设置窗口宽度像素值
	 */
	@SuppressWarnings("static-access")
	private void setWindowWitdh(int px) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(KEY_WIDTH, px);
		// commit writes synchronously, so the width is stored before setWindowMetrics moves on to
		// the height.
		editor.commit();
	}

	/**
	 * 设置窗口高度像素值
	 */
	private void setWindowHeight(int px) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(KEY_HEIGHT, px);
		editor.commit();
	}

	/**
	 * 获取窗口宽度像素值
	 */
	@SuppressWarnings("static-access")
	public int getWindowWitdh() {
		return this.preference.getInt(KEY_WIDTH, 480);
	}

	/**
	 * 获取窗口高度像素值
	 */
	@SuppressWarnings("static-access")
	public int getWindowHeight() {
		return this.preference.getInt(KEY_HEIGHT, 800);
	}

}
