package pelnetra.ehappyenjoy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.app.DBManage;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import stubserver.StubServer;

/**
 * Starts the server stand-in, points the app at it through AppConfig, and puts the app's statics
 * that outlive one Robolectric test (the database helper, the login stores, the shared city state)
 * back to a known state, as a fresh start of the app would have them.
 */
public abstract class ServerTestBase {

	/** The seeded accounts (stubs/server/stubserver/seed.json). */
	protected static final String MEMBER = "13800000001", MEMBER_PASSWORD = "123456";
	protected static final String MERCHANT = "shop1001", MERCHANT_PASSWORD = "123456";
	protected static final String IMEI = "860000000000001";

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start();
		App app = (App) RuntimeEnvironment.getApplication();
		// The phone: the app sends its IMEI with each login.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		AppConfig.setWebsUrl(app, server.url());
		AppConfig.setPicUrl(app, server.url());
		Field db = DBManage.class.getDeclaredField("_dbMn");
		db.setAccessible(true);
		db.set(null, null);
		App._dbMn = DBManage.getDB(app);
		clearStatic(LoginUT.class, "loginUT");
		clearStatic(MerchantLoginInfo.class, "merchantLoginInfo");
		Common.cityIndex = "240";
		Common.cityName = "郑州市";
		Common.setMyLocation();
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Logs in on Login2AT as a user does: types the account and password and taps a login button. */
	protected static Login2AT login(String account, String password, int button) throws InterruptedException {
		Login2AT login = Robolectric.buildActivity(Login2AT.class).setup().get();
		((EditText) login.findViewById(R.id.login_edt_acc)).setText(account);
		((EditText) login.findViewById(R.id.login_edt_pwd)).setText(password);
		login.findViewById(button).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	protected static void loginMember() throws InterruptedException {
		login(MEMBER, MEMBER_PASSWORD, R.id.login_btn_login);
		waitFor(() -> !LoginUT.getInstance().getToken().isEmpty());
	}

	protected static void loginMerchant() throws InterruptedException {
		login(MERCHANT, MERCHANT_PASSWORD, R.id.btn_merchant);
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
