package pelnetra.ehappyenjoy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.app.DBManage;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import stubserver.StubServer;

/**
 * Starts the server stand-in, points the app at it through AppConfig, and puts the app's statics
 * that outlive one Robolectric test (the database helper, the shared city state) back to a known
 * state, as a fresh start of the app would have them.
 */
public abstract class ServerTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start();
		App app = (App) RuntimeEnvironment.getApplication();
		AppConfig.setWebsUrl(app, server.url());
		AppConfig.setPicUrl(app, server.url());
		Field db = DBManage.class.getDeclaredField("_dbMn");
		db.setAccessible(true);
		db.set(null, null);
		App._dbMn = DBManage.getDB(app);
		Common.cityIndex = "240";
		Common.cityName = "郑州市";
		Common.setMyLocation();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, as the phone would, until the condition holds or ten seconds pass. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
