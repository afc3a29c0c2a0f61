package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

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
		// Robolectric gives each test a new Application, but this cached helper outlives it;
		// clearing it makes getDB build one on this test's application.
		Field db = DBManage.class.getDeclaredField("_dbMn");
		db.setAccessible(true);
		db.set(null, null);
		App._dbMn = DBManage.getDB(app);
		// Clears the login stores so that no token or merchant login from an earlier test carries
		// into this one.
		clearStatic(LoginUT.class, "loginUT");
		clearStatic(MerchantLoginInfo.class, "merchantLoginInfo");
		// The index and the name must agree: 240 is the index the seeded city table gives 郑州市,
		// which StartTest checks.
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
		type(login, R.id.login_edt_acc, account);
		type(login, R.id.login_edt_pwd, password);
		login.findViewById(button).performClick();
		// The login screen finishes only on success; a refused login ends in the ten-second
		// timeout.
		waitFor(login::isFinishing);
		return login;
	}

	protected static void loginMember() throws InterruptedException {
		login(MEMBER, MEMBER_PASSWORD, R.id.login_btn_login);
		// The screen finishing does not by itself show a stored token, so this also waits until
		// LoginUT holds a non-empty one.
		waitFor(() -> !LoginUT.getInstance().getToken().isEmpty());
	}

	protected static void loginMerchant() throws InterruptedException {
		login(MERCHANT, MERCHANT_PASSWORD, R.id.btn_merchant);
	}

	/**
	 * Lets the app's requests still in flight answer within this test first: a reply that landed in
	 * the next test would dismiss this test's loading dialog on the next test's main looper.
	 */
	@After
	public void stopServer() throws InterruptedException {
		// Waits until no task is running and none is queued. The idle that follows then runs their
		// results on the main looper before the server goes away.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** Runs the main looper, as the phone would, until the condition holds or ten seconds pass. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds at one round per 20 ms sleep is at most about 500 rounds. Each round idles
		// first, so the condition sees everything the main looper had queued. The sleep lets the
		// server and background threads move.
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

	/** Waits until the server has served the path n times, then lets the screen handle the last reply. */
	protected void served(String path, long n) throws InterruptedException {
		// The count must equal n exactly: a path served more than n times never matches, and the
		// wait times out.
		waitFor(() -> server.requests.stream().filter(path::equals).count() == n);
		// Ten rounds of 30 ms sleep and idle give the background reply about 300 ms to be posted
		// and handled.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until the latest toast shows the text. */
	protected static void waitForToast(String text) throws InterruptedException {
		// Before any toast the latest text is null, which never equals the text, so the wait goes
		// on.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The text of the TextView with the id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the activity's TextView with the id. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the value into the EditText with the id under root. */
	protected static void type(View root, int id, String value) {
		((EditText) root.findViewById(id)).setText(value);
	}

	/** Types the value into the activity's EditText with the id. */
	protected static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Types the value into the dialog's EditText with the id. */
	protected static void type(Dialog d, int id, String value) {
		((EditText) d.findViewById(id)).setText(value);
	}

	/** The first visible TextView under root that shows the text, e.g. a swipe menu's item, or null. */
	protected static View withText(View root, String text) {
		// Only the TextView's own visibility is checked. A visible TextView inside a hidden group
		// still matches, and the search is depth-first in child order.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.getVisibility() == View.VISIBLE) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the first visible TextView under root whose text is given. */
	protected static void clickText(View root, String text) {
		View v = withText(root, text);
		assertNotNull("no view " + text, v);
		v.performClick();
	}

	/** The rows a list's adapter holds; 0 before it has one. */
	protected static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Builds the screen that the activity started last, which must be of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// This takes the intent off the shadow's list of started activities. If none was started,
		// intent is null and this line throws NullPointerException rather than failing the
		// assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of the QR code that the bitmap shows. */
	protected static String decode(Bitmap bitmap) throws Exception {
		// One int per pixel, row after row with a stride of the width; a 300 by 300 code gives
		// 90,000.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The image is a drawn code, not a photo: read as such, as the plain reader misses one in a few hundred.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** The stand-in's first row of the array whose field has the value, or null. */
	protected JsonObject row(String array, String field, String value) {
		for (JsonElement e : server.data().getAsJsonArray(array)) {
			// Every row of the array must have the field: a missing one gives null here and a
			// NullPointerException.
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Has the stand-in answer the path's next request with a failure status, as a busy server does. */
	@SuppressWarnings("unchecked")
	protected void failOnce(String path) throws Exception {
		Field field = StubServer.class.getDeclaredField("routes");
		field.setAccessible(true);
		Map<String, Function<Map<String, String>, JsonObject>> routes = (Map<String, Function<Map<String, String>, JsonObject>>) field.get(server);
		Function<Map<String, String>, JsonObject> route = routes.get(path);
		// The replacement puts the old route back before answering, so only the next request
		// fails. The failure status is in the JSON body.
		routes.put(path, p -> {
			routes.put(path, route);
			return JsonParser.parseString("{\"status\":500,\"message\":\"服务器繁忙\"}").getAsJsonObject();
		});
	}

	/** What the UMeng share stand-in was last given for WeChat, or null. */
	protected static BaseShareContent weixin() {
		return UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(WeiXinShareContent.class);
	}
}
