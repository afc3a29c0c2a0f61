package pelnetra.ehappyenjoy.frame.appComm;

import android.app.Activity;

import java.util.Stack;

/**
 * 保存已打开的Activity，退出时全部关闭
 */
public class MyActicityManager {

	private static MyActicityManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private MyActicityManager() {
	}

	public static synchronized MyActicityManager getInstance() {
		if (instance == null) {
			instance = new MyActicityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public void exit() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
