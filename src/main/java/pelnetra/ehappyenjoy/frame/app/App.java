/*
 * Runs app-wide startup and keeps process-wide statics. onCreate stores the application context
 * and loads the window size last saved by AppUT (480 by 800 if none was saved). It then
 * initialises AppConfig, the shared database helper, the image loader, the Baidu map SDK and the
 * location, in that order.
 */
package pelnetra.ehappyenjoy.frame.app;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.utils.L;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.frame.appComm.LogHelper;
import pelnetra.ehappyenjoy.frame.appComm.MyActicityManager;
import pelnetra.ehappyenjoy.frame.dal.DbHelper;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		this._Context = getApplicationContext();

		App.width_Window = AppUT.getInstance(this._Context)
				.getWindowWitdh();
		App.height_Window = AppUT.getInstance(this._Context)
				.getWindowHeight();

		AppConfig.initInstance(App._Context);
		_dbMn = DBManage.getDB(_Context);

		AppImageLoader.init(_Context);
		SDKInitializer.initialize(this);
		// Turns off Universal Image Loader logging that AppImageLoader switched on with
		// writeDebugLogs, so this call has to come after the image loader is initialised.
		L.writeLogs(false);
		Common.setMyLocation();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public static int width_Window;// 屏幕宽度
	public static int height_Window;// 屏幕高度

	public static Boolean isConfirming = false;// 是否在验证验证码

	public static DbHelper _dbMn;

	public static Context _Context;

	public static Context getBaseContent() {
		if (_Context == null) {
			_Context = new App().getApplicationContext();
		}
		return _Context;
	}

	public void openErrThread() {
		// Replaces the process-wide default handler. Each uncaught exception has only its message
		// logged, and then MyActicityManager's exit is called.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable ex) {

				LogHelper.lLog().e(ex.getMessage());
				MyActicityManager.getInstance().exit();

			}
		});
	}

}
