/*
 * Checks framework-level rules under Robolectric: how TaskParams orders its entries, what
 * HttpClient.getJson sends and returns against a throwaway loopback HttpServer, WebTaskHelper's
 * no-network path, the city and order tables through DbHelper, the MD5 and decimal helpers, and
 * touch dispatch to the title bar. The two HTTP tests bind a server to a free port, point
 * AppConfig's web URL at it and stop it in finally, so the port is released even when an assertion
 * fails. The other tests drive real activities or local tables and wait on callbacks or on
 * ServerTestBase's shared server.
 */
package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pelnetra.ehappyenjoy.frame.DBTable.TB_ListCity;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListOrder;
import pelnetra.ehappyenjoy.frame.Utils.Arith;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.frame.appComm.CommDialog;
import pelnetra.ehappyenjoy.frame.dal.DbHelper;
import pelnetra.ehappyenjoy.frame.web.HttpClient;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.module.baseMod.ListCityMod;
import pelnetra.ehappyenjoy.module.baseMod.ListOrderMod;
import pelnetra.ehappyenjoy.module.login.activity.RegisterAT;
import pelnetra.ehappyenjoy.module.more.AboutAT;

/** The rules the framework layer's jobs rest on: form parameters, the wire format, local tables, hashes, points. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest extends ServerTestBase {

	@Test
	public void aRepeatedParamReplacesItsValueAndMovesToTheEnd() {
		TaskParams params = new TaskParams();
		params.addParam("pageId", 1);
		params.addParam("cityIndex", "240");
		params.addParam("pageId", 2);
		assertEquals(2, params.getParamList().size());
		assertEquals("cityIndex", params.getParamList().get(0).getParamKey());
		assertEquals("pageId", params.getParamList().get(1).getParamKey());
		assertEquals(2, params.getIntParamValue("pageId"));
	}

	@Test
	public void getJsonReadsJsonWrapsOtherBodiesAndFailsOnAnErrorStatusOnly() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through
		// getAddress().getPort() when the URL is built.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// /json echoes the raw request body inside data, so the test sees exactly the form body
		// that getJson sent.
		http.createContext("/json", ex -> answer(ex, 200, "{\"status\":200,\"data\":\"" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\"}"));
		http.createContext("/text", ex -> answer(ex, 200, "欢迎"));
		// /gone answers 500 with a body that would parse, so a null result can only come from the
		// status code.
		http.createContext("/gone", ex -> answer(ex, 500, "{\"status\":200}"));
		http.start();
		try {
			App app = (App) RuntimeEnvironment.getApplication();
			AppConfig.setWebsUrl(app, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
			TaskParams params = new TaskParams();
			// The value carries leading and trailing spaces on purpose.
			params.addParam("cityName", " 珠海市 ");
			JSONObject json = HttpClient.getJson("json", params, app);
			assertEquals(200, json.getInt("status"));
			// The echoed body holds only the encoded name and no encoded spaces, so the value is
			// sent trimmed and percent-encoded as UTF-8.
			assertEquals("cityName=%E7%8F%A0%E6%B5%B7%E5%B8%82", json.getString("data"));
			JSONObject text = HttpClient.getJson("text", new TaskParams(), app);
			// A reply that is not JSON comes back wrapped in an object with flag 1 and the raw
			// text as data.
			assertEquals(1, text.getInt("flag"));
			assertEquals("欢迎", text.getString("data"));
			assertNull(HttpClient.getJson("gone", new TaskParams(), app));
			// A good call after the 500 still succeeds, so a failed request leaves the client
			// usable.
			assertEquals(1, HttpClient.getJson("text", new TaskParams(), app).getInt("flag"));
		} finally {
			http.stop(0);
		}
	}

	/** A null parameter, a UTF-8 reply whose content type names no charset, and a request after the client was closed. */
	@Test
	public void getJsonTakesANullParamReadsAPlainReplyAsUtf8AndWorksAfterTheClientIsClosed() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/plain", ex -> {
			byte[] bytes = "欢迎".getBytes(StandardCharsets.UTF_8);
			// The content type names no charset, so a correct result means the client fell back to
			// UTF-8.
			ex.getResponseHeaders().set("Content-Type", "text/plain");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		http.start();
		try {
			App app = (App) RuntimeEnvironment.getApplication();
			AppConfig.setWebsUrl(app, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
			TaskParams params = new TaskParams();
			// A null value must neither throw nor break the encoding of the request.
			params.addParam("token", null);
			assertEquals("欢迎", HttpClient.getJson("plain", params, app).getString("data"));
			// Closing the shared client and calling again checks that the client is rebuilt on
			// demand.
			HttpClient.closeHttpClient();
			assertEquals("欢迎", HttpClient.getJson("plain", new TaskParams(), app).getString("data"));
		} finally {
			http.stop(0);
		}
	}

	/** Without a network the request is cancelled: the settings prompt shows, the loading dialog closes and the screen hears of the failure. */
	@Test
	public void aRequestWithoutANetworkPromptsClosesItsDialogAndFails() throws Exception {
		AboutAT about = Robolectric.buildActivity(AboutAT.class).setup().get();
		// With no active network info the device looks offline to the app.
		shadowOf((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		List<String> failed = new ArrayList<>();
		// This dialog is passed to WebTaskHelper; the last assertion checks that the failure path
		// dismissed it.
		CommDialog loading = new CommDialog(about, R.style.feedback_dialog);
		new WebTaskHelper(new WebTaskListener() {
			@Override
			public void onRequest(int flag, String taskKey, JSONObject result) {
			}

			@Override
			public void onRequestFail(String taskKey) {
				failed.add(taskKey);
			}
		}, loading).request("app/index/checkVersion.do", new TaskParams(), about);
		// onRequestFail may be delivered later, so the test waits until the listener has recorded
		// a key.
		waitFor(() -> !failed.isEmpty());
		assertEquals("网络连接失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(loading.isShowing());
	}

	/** A city's province is its parent row, read with its level. */
	@Test
	public void aCitysProvinceIsItsParentRow() {
		TB_ListCity cities = new TB_ListCity();
		// The province row has parent "0" and type "1"; the city row's parent "16" is the
		// province's cityIndex, which is how the lookup finds it.
		cities.InsertCityList(Arrays.asList(city("16", "河南省", "0", "1"), city("240", "郑州市", "16", "2")));
		assertEquals("河南省", cities.getProvinceByCityIndex("240").getCityName());
		assertEquals("1", cities.getProvinceByCityIndex("240").getType());
	}

	/**
	 * Builds an unsaved row holding the four fields that the province lookup relies on.
	 */
	private static ListCityMod city(String index, String name, String parent, String type) {
		ListCityMod city = new ListCityMod();
		city.setCityIndex(index);
		city.setCityName(name);
		city.setParentCity(parent);
		city.setType(type);
		return city;
	}

	/** A mobile number whose second digit is 7 is taken, and the SMS code is sent. */
	@Test
	public void registeringAcceptsA17MobileNumber() throws Exception {
		RegisterAT register = Robolectric.buildActivity(RegisterAT.class).setup().get();
		type(register, R.id.register_edt_phone, "17700000001");
		register.findViewById(R.id.register_btn_yzm).performClick();
		// The only sign of success is the server recording an SMS code for this number.
		waitFor(() -> server.smsCodes.containsKey("17700000001"));
	}

	/**
	 * Sends a UTF-8 body with a declared charset; the length must be set in the headers before the
	 * body is written, and close ends the exchange.
	 */
	private static void answer(com.sun.net.httpserver.HttpExchange ex, int code, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	@Test
	public void dictionaryTablesRoundTripThroughDbHelperAndQuery() {
		TB_ListOrder orders = new TB_ListOrder();
		List<ListOrderMod> mods = new ArrayList<>();
		for (String[] row : new String[][] { { "1", "离我最近" }, { "2", "评价最高" } }) {
			ListOrderMod mod = new ListOrderMod();
			mod.setOrderIndex(row[0]);
			mod.setOrderText(row[1]);
			mods.add(mod);
		}
		// getFirstList maps orderIndex to id and orderText to name, as the assertions on the
		// second row show.
		orders.InsertOrder(mods);
		assertEquals(2, orders.getFirstList().size());
		assertEquals(2, orders.getFirstList().get(1).getId());
		assertEquals("评价最高", orders.getFirstList().get(1).getName());

		ContentValues values = new ContentValues();
		values.put("orderIndex", "3");
		values.put("orderText", "人气最高");
		// A third row goes in through DbHelper directly, bypassing TB_ListOrder.
		DbHelper.insert("listorder", values);
		values.put("orderText", "人气");
		// update returns the number of rows changed; only the row with orderIndex 3 matches.
		assertEquals(1, DbHelper.update("listorder", values, "orderIndex='3'"));
		// Where, order and limit arguments: of rows 2 and 3, descending order with limit "1" keeps
		// row 3.
		List<HashMap<String, String>> rows = DbHelper.selectTable("listorder", "orderIndex>'1'", "orderIndex desc", "1");
		assertEquals("人气", rows.get(0).get("orderText"));
		// An empty where clause deletes every row: the two from InsertOrder plus the one from
		// DbHelper make 3.
		assertEquals(3, DbHelper.delete("listorder", ""));
		assertEquals(false, orders.IshaveData());
	}

	@Test
	public void passwordsHashToThirtyTwoHexDigits() {
		// A 32-character lowercase hex digest; a null input yields null rather than an exception.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5UT.encode32("123456"));
		assertNull(MD5UT.encode32(null));
	}

	@Test
	public void pointsAreSubtractedExactly() {
		// A delta of 0 demands an exact result; plain double subtraction gives 0.19999999999999998
		// and would fail.
		assertEquals(0.2, Arith.sub(0.3, 0.1), 0);
	}

	/** A finger on the title bar's back arrow reaches the container's listener and closes the screen. */
	@Test
	public void tappingTheTitleBarsBackArrowClosesTheScreen() {
		// visible() attaches the window, so views are laid out and have real sizes and positions.
		AboutAT about = Robolectric.buildActivity(AboutAT.class).setup().visible().get();
		View arrow = about.findViewById(R.id.navbar_left_btn);
		int[] at = new int[2];
		arrow.getLocationInWindow(at);
		// The arrow's centre in window coordinates, where the decor view expects touch points.
		float x = at[0] + arrow.getWidth() / 2f, y = at[1] + arrow.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View window = about.getWindow().getDecorView();
		// The events go to the decor view, not to the arrow, so they pass through every container
		// that may intercept the touch on the way down.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Running the main looper lets the posted click handling run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(about.isFinishing());
	}
}
