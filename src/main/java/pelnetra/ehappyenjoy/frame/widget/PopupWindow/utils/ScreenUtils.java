package pelnetra.ehappyenjoy.frame.widget.PopupWindow.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高
 */
public class ScreenUtils {

	public static int getScreenW(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenH(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
