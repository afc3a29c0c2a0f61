/*
 * Robolectric tests that drive the app's browsing screens against the test server inherited from
 * ServerTestBase, whose JSON data the tests edit through server.data() to shape its answers. A
 * test builds an activity, taps views or list rows, then reads the intent the screen started from
 * its shadow; because Robolectric never runs that intent, the helper open builds the target screen
 * itself, and receiveResult hands a screen's result back to its caller. Server calls are checked
 * through server.requests and served, and failOnce makes the next call on a path fail.
 * Common.myLocation, Common.cityIndex and the dictionary tables are static or stored state that
 * outlives one screen, so dictionaries must run before any screen that reads the tables, and tests
 * that change the location or the POI list put them back in finally.
 */
package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListCity;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListDistance;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListOrder;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListTrade;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.FirstClassItem;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.SecondClassItem;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoALbumBigAT;
import pelnetra.ehappyenjoy.frame.zxing.CaptureActivity;
import pelnetra.ehappyenjoy.module.HomePage.Adapter.LVATAdapter;
import pelnetra.ehappyenjoy.module.HomePage.Adapter.MAppointmentLVAdapter;
import pelnetra.ehappyenjoy.module.HomePage.ClassifyAT;
import pelnetra.ehappyenjoy.module.HomePage.Model.ActivityModel;
import pelnetra.ehappyenjoy.module.HomePage.MoreActivitiesAT;
import pelnetra.ehappyenjoy.module.HomePage.MoreActivitiesAT2;
import pelnetra.ehappyenjoy.module.HomePage.MoreClassifyAT;
import pelnetra.ehappyenjoy.module.HomePage.SearchPageAT;
import pelnetra.ehappyenjoy.module.Mine.MyAttention.MyAttentionListAT;
import pelnetra.ehappyenjoy.module.Nearby.Adapter.ShopListAdapter;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;
import pelnetra.ehappyenjoy.module.Nearby.NearbyFM;
import pelnetra.ehappyenjoy.module.Nearby.POIMapAT;
import pelnetra.ehappyenjoy.module.city.CityAT;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.main.MainAT;
import pelnetra.ehappyenjoy.module.merchant.MoreATByMIdAT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantActivityAT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantPhotoListAT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantPingLunAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeListAT;
import pelnetra.ehappyenjoy.module.merchant.adapter.SubscribeListAdapter;
import pelnetra.ehappyenjoy.module.merchant.model.ListAppointmentsMod;
import pelnetra.ehappyenjoy.module.more.WebViewAT;

/** Browsing: the home and nearby tabs, categories, search, activities, the map and a merchant's pages. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends ServerTestBase {

	/** The splash fills the four dictionary tables from the server, as on a first start. */
	private void dictionaries() throws InterruptedException {
		// setup() runs the splash through create, start and resume, but its loading finishes
		// asynchronously, so the tables are polled rather than read at once.
		Robolectric.buildActivity(WelComeAT.class).setup();
		// One check per table; the city check looks up a named row, so the wait ends only once the
		// city table holds that row, not merely some rows.
		waitFor(() -> new TB_ListDistance().IshaveData() && new TB_ListOrder().getFirstList() != null
				&& new TB_ListTrade().getFirstList() != null && new TB_ListCity().getCityListByName("珠海市") != null);
	}

	/** MainAT after its first location fix has loaded the home and nearby tabs. */
	private MainAT main() throws InterruptedException {
		// MainAT is built only after the tables hold their rows; each call builds a fresh splash
		// and a fresh MainAT, so a test can call it twice, once as a guest and once as a member.
		dictionaries();
		MainAT main = Robolectric.buildActivity(MainAT.class).setup().get();
		// Waiting on the adapters rather than on row counts lets the wait end even when a load
		// returns no rows.
		waitFor(() -> ((ListView) main.findViewById(R.id.lv_activity)).getAdapter() != null
				&& ((ListView) main.findViewById(R.id.lv_nearby)).getAdapter() != null);
		return main;
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call uses up one
	 * start; a second call for the same start fails with "nothing started". The component's class
	 * name is compared, not the action.
	 */
	private static Intent started(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * setClass changes and returns the intent it is given, so an intent a screen started can be
	 * passed straight back in to open the screen it names with all its extras; setup() then runs
	 * the whole start-up lifecycle.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/**
	 * The row view is built fresh through the adapter with no recycled view, since the row may not
	 * be laid out in the test; position serves as both position and id for the item-click
	 * listener.
	 */
	private static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the item of the latest drop-down's left (or right) list whose name is given. */
	private static void pick(boolean left, String name) {
		// The latest popup window is used, so this must come right after the click that opened the
		// drop-down; an older drop-down is never searched.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(left ? R.id.pop_listview_left : R.id.pop_listview_right);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items of the left list are expected to be FirstClassItem and all others are cast to
			// SecondClassItem, so an item of a third type throws ClassCastException here.
			String n = item instanceof FirstClassItem ? ((FirstClassItem) item).getName() : ((SecondClassItem) item).getName();
			// The first item whose name matches is tapped and the search stops, so a later item
			// with the same name is never reached.
			if (n.equals(name)) {
				tapRow(list, i);
				return;
			}
		}
		// Reached when no name matches, including when the list is empty.
		throw new AssertionError("no item " + name);
	}

	/** A tab of MainAT's tab bar (the nearby tab's filters reuse the ids rg and rbtn_0x). */
	private static android.widget.RadioButton tab(MainAT main, int id) {
		// The lookup starts at the parent of scan_btn, so it stays inside the tab bar's layout and
		// does not return the nearby tab's filter buttons, which use the same ids and could come
		// first in a search from the activity.
		return ((View) main.findViewById(R.id.scan_btn).getParent()).findViewById(id);
	}

	/**
	 * Returns the first follow record for MEMBER and this merchant, or null; callers read status
	 * from it directly, so a missing record fails with a NullPointerException rather than an
	 * assertion.
	 */
	private JsonObject follow(String merchantCd) {
		for (JsonElement e : server.data().getAsJsonArray("follows")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("loginName").getAsString().equals(MEMBER) && f.get("merchantCd").getAsString().equals(merchantCd)) {
				return f;
			}
		}
		return null;
	}

	/** What a pull gesture does when it is let go: the bar shows it is loading and the screen's listener runs. */
	private static void pull(PullToRefreshView view, boolean up) throws Exception {
		// The two refreshing methods are private, so reflection calls them by name: up picks the
		// footer (load more), down the header (refresh). Any exception they throw arrives wrapped
		// in InvocationTargetException.
		Method refreshing = PullToRefreshView.class.getDeclaredMethod(up ? "footerRefreshing" : "headerRefreshing");
		refreshing.setAccessible(true);
		refreshing.invoke(view);
	}

	/** Takes the location stand-in's fix (in 郑州市) into Common.myLocation, as MainAT's first fix does. */
	private static void locate() throws InterruptedException {
		LocationClientOption option = new LocationClientOption();
		// Asking for the address makes the fix carry address fields such as the city, not only
		// coordinates.
		option.setIsNeedAddress(true);
		LocationClient client = new LocationClient(RuntimeEnvironment.getApplication());
		client.setLocOption(option);
		// A lambda can only capture effectively final locals, so the listener writes the fix into
		// this one-element array instead.
		BDLocation[] fix = new BDLocation[1];
		client.registerLocationListener(location -> fix[0] = location);
		client.start();
		// Waits for the first callback; the client is stopped right after so it delivers no more
		// fixes during the test.
		waitFor(() -> fix[0] != null);
		client.stop();
		// The field is static, so the fix stays in place for later code in the same test that
		// reads Common.myLocation.
		Common.myLocation = fix[0];
	}

	/** The value of the field that the owner's class declares under the name. */
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException. The cast to T is unchecked: a wrong T shows up
		// only where the caller uses the value, as a ClassCastException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T) field.get(owner);
		return value;
	}

	@Test
	public void homeTabOpensAdsCategoriesBrandsActivitiesAndShares() throws Exception {
		loginMember();
		MainAT main = main();
		ViewPager ads = main.findViewById(R.id.viewpager);
		GridView brands = main.findViewById(R.id.homefm_gridView);
		// The ad pager and the brand grid fill from their own requests, separate from the two
		// lists main() waited for.
		waitFor(() -> ads.getAdapter() != null && brands.getAdapter() != null);
		// Each page opens the ad that the pager shows.
		ads.getChildAt(0).performClick();
		assertEquals("M1001", started(main, MerchantDetailAT.class).getStringExtra("merchantCd"));
		ads.setCurrentItem(1);
		ads.getChildAt(0).performClick();
		assertEquals("A1003", started(main, MerchantActivityAT.class).getStringExtra("activityCd"));
		ads.setCurrentItem(2);
		ads.getChildAt(0).performClick();
		// The guide page's address is built from the server's base URL, so the test holds whatever
		// port the server runs on.
		assertEquals(server.url() + "mobile/html/guide.html", started(main, WebViewAT.class).getStringExtra("url"));

		tapRow(brands, 0);
		assertEquals("M1001", started(main, MerchantDetailAT.class).getStringExtra("merchantCd"));
		tapRow(main.findViewById(R.id.lv_activity), 0);
		Intent activity = started(main, MerchantActivityAT.class);
		assertEquals("A1001", activity.getStringExtra("activityCd"));
		assertEquals("M1001", activity.getStringExtra("merchantCd"));
		main.findViewById(R.id.tv_more_activities).performClick();
		started(main, MoreActivitiesAT2.class);

		// A category of the grid switches to the nearby tab, filtered by it.
		GridView grid = main.findViewById(R.id.gv);
		// Grid position 2 is a category; tapping it must also check rbtn_02 on the tab bar, which
		// is the nearby tab.
		tapRow(grid, 2);
		ListView nearby = main.findViewById(R.id.lv_nearby);
		assertTrue(tab(main, R.id.rbtn_02).isChecked());
		waitFor(() -> count(nearby) == 2);
		assertTrue(StartTest.texts(nearby).contains("美丽人生美发"));

		// "全部" opens MoreClassifyAT; its choice comes back and filters the nearby tab.
		tapRow(grid, 7);
		Intent classify = started(main, MoreClassifyAT.class);
		// The started MoreClassifyAT is not run by Robolectric, so a separate one is built here
		// and its result code and intent are handed back to MainAT below.
		MoreClassifyAT more = open(MoreClassifyAT.class, new Intent());
		clickText(more.getWindow().getDecorView(), "超市");
		shadowOf(main).receiveResult(classify, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		waitFor(() -> count(nearby) == 1 && StartTest.texts(nearby).contains("丹尼斯超市"));

		main.findViewById(R.id.btn_share).performClick();
		// The share first fetches its template; only after that request is the share link, built
		// from the member's share code SC1001, expected.
		waitFor(() -> server.requests.contains("app/member/getMiTemplate.do"));
		waitFor(() -> weixin() != null && (server.url() + "app/member/mi.do?shareCode=SC1001").equals(weixin().getTargetUrl()));
	}

	@Test
	public void homeTabShowsTheMembersWaitingAppointments() throws Exception {
		MainAT guest = main();
		// As a guest, before loginMember, the appointments block stays hidden.
		assertEquals(View.GONE, guest.findViewById(R.id.ll_subscribes).getVisibility());

		loginMember();
		// A second MainAT is built after login; the guest's MainAT is left as it was.
		MainAT main = main();
		ListView appointments = main.findViewById(R.id.lv_subscribes);
		waitFor(() -> appointments.getAdapter() != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_subscribes).getVisibility());
		assertEquals(1, count(appointments));
		assertTrue(StartTest.texts(appointments).contains("B20251001100000001"));
		tapRow(appointments, 0);
		assertEquals("B20251001100000001", started(main, SubscribeDetailAT.class).getStringExtra("bookCd"));
	}

	@Test
	public void changingTheCityReloadsHomeAndThenNearby() throws Exception {
		MainAT main = main();
		main.findViewById(R.id.btn_change_city).performClick();
		Intent pick = started(main, CityAT.class);
		// CityAT is built on its own since the started one never runs; the loop finds the row
		// whose CityModel names 珠海市 and taps it.
		CityAT city = open(CityAT.class, new Intent());
		ListView cities = city.findViewById(R.id.country_lvcountry);
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (StartTest.texts(cities).split("\n").length > 0 && ((pelnetra.ehappyenjoy.module.city.Model.CityModel) cities.getAdapter().getItem(i)).getCityName().equals("珠海市")) {
				tapRow(cities, i);
			}
		}
		shadowOf(main).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		ListView activities = main.findViewById(R.id.lv_activity);
		waitFor(() -> StartTest.texts(activities).contains("海鲜拼盘"));
		assertEquals("珠海市", text(main, R.id.btn_change_city));
		// The new city has one ad, so the pager's count drops to 1.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());

		ListView nearby = main.findViewById(R.id.lv_nearby);
		// The nearby list still holds the old city's shop at this point; it reloads only when the
		// nearby tab is selected next.
		assertTrue(StartTest.texts(nearby).contains("老码头火锅"));
		tab(main, R.id.rbtn_02).performClick();
		waitFor(() -> StartTest.texts(nearby).contains("珠海渔家菜"));
		assertFalse(StartTest.texts(nearby).contains("老码头火锅"));

		// A city with no row in the city table leaves the home tab on the city it had.
		shadowOf(main).receiveResult(pick, 1, new Intent().putExtra("returnValue", "火星市").putExtra("returnIndex", "999"));
		assertEquals("珠海市", text(main, R.id.btn_change_city));
		assertEquals("300", Common.cityIndex);
	}

	@Test
	public void nearbyFiltersPageAndTopUpWithPoisOfTheChosenRadius() throws Exception {
		MainAT main = main();
		tab(main, R.id.rbtn_02).performClick();
		ListView nearby = main.findViewById(R.id.lv_nearby);
		ListView pois = main.findViewById(R.id.lv_poi);
		PullToRefreshView pull = main.findViewById(R.id.pullView);
		// A first page holds 10 rows.
		assertEquals(10, count(nearby));
		// A pull-up brings page 2, and the short page tops the list up with POIs.
		Field nearbyFM = MainAT.class.getDeclaredField("nearbyFM");
		nearbyFM.setAccessible(true);
		((PullToRefreshView.OnFooterRefreshListener) nearbyFM.get(main)).onFooterRefresh(pull);
		// Page 2 adds 2 merchants (10 + 2 = 12); because that page is short, POIs appear below the
		// list.
		waitFor(() -> count(nearby) == 12 && count(pois) > 0);

		main.findViewById(R.id.rbtn_01).performClick();
		pick(true, "1000");
		// The radius of 1000 leaves 6 shops and excludes the hotel; every POI shown must lie
		// within 1000 m of the fix.
		waitFor(() -> count(nearby) == 6 && count(pois) > 0);
		assertFalse(StartTest.texts(nearby).contains("如家快捷酒店"));
		assertNearerThan(1000, pois);

		main.findViewById(R.id.rbtn_02).performClick();
		pick(true, "美食");
		pick(false, "火锅");
		waitFor(() -> count(nearby) == 1 && StartTest.texts(nearby).contains("老码头火锅"));

		main.findViewById(R.id.rbtn_02).performClick();
		// The category is reset to all before sorting, so the radius filter still in force gives
		// the same 6 shops, now led by the most popular.
		pick(true, "全部分类");
		main.findViewById(R.id.rbtn_03).performClick();
		pick(true, "人气最高");
		waitFor(() -> count(nearby) == 6 && StartTest.texts(nearby).startsWith("老码头火锅"));

		// Another city drops the distance; the located city again takes the one the button shows.
		View nearbyTab = ((android.support.v4.app.Fragment) nearbyFM.get(main)).getView();
		nearbyTab.findViewById(R.id.btn_change_city).performClick();
		Intent city = started(main, CityAT.class);
		shadowOf(main).receiveResult(city, 1, new Intent().putExtra("returnValue", "珠海市").putExtra("returnIndex", "300"));
		waitFor(() -> StartTest.texts(nearby).contains("珠海渔家菜"));
		// Coming back to the located city restores the 1000 m radius, so the list returns to 6
		// shops and POIs within range.
		shadowOf(main).receiveResult(city, 1, new Intent().putExtra("returnValue", "郑州市").putExtra("returnIndex", "240"));
		waitFor(() -> count(pois) > 0 && StartTest.texts(nearby).contains("丹尼斯超市"));
		assertEquals(6, count(nearby));
		assertNearerThan(1000, pois);

		tapRow(pois, 0);
		Bundle poi = started(main, POIMapAT.class).getBundleExtra("PoiInfo");
		// The POI row starts POIMapAT with the POI packed into a Bundle under "PoiInfo"; its name
		// must match the list item's.
		assertEquals(((PoiInfo) pois.getAdapter().getItem(0)).name, poi.getString("name"));
		tapRow(nearby, 0);
		assertEquals("M1001", started(main, MerchantDetailAT.class).getStringExtra("merchantCd"));
	}

	private static void assertNearerThan(int metres, ListView pois) {
		// Needs Common.myLocation to be set; a null fix fails here with a NullPointerException. An
		// empty list passes, since the loop then checks nothing.
		LatLng me = new LatLng(Common.myLocation.getLatitude(), Common.myLocation.getLongitude());
		for (int i = 0; i < count(pois); i++) {
			PoiInfo poi = (PoiInfo) pois.getAdapter().getItem(i);
			// DistanceUtil gives the straight-line distance in metres; the failure message names
			// the POI that lies too far.
			assertTrue(poi.name, DistanceUtil.getDistance(me, poi.location) <= metres);
		}
	}

	@Test
	public void moreClassifyListsEveryCategoryAndSearchFindsByNameOrAddress() throws Exception {
		// Adding a big category with an empty small list before dictionaries() puts it into the
		// trade table, so the screen must show a category that has no subcategories.
		server.data().getAsJsonArray("listTrade").add(JsonParser.parseString(
				"{\"tradeBigIndex\":\"8\",\"tradeBigName\":\"其他\",\"listTradeSmall\":[]}"));
		dictionaries();
		MoreClassifyAT more = open(MoreClassifyAT.class, new Intent());
		View root = more.getWindow().getDecorView();
		for (String name : new String[] { "全部分类", "美食", "火锅", "生活服务", "家政", "其他" }) {
			assertNotNull(name, withText(root, name));
		}
		clickText(root, "家政");
		Bundle chosen = shadowOf(more).getResultIntent().getBundleExtra("classify");
		// Choosing a subcategory returns result code 4 with both indexes in the "classify" bundle:
		// big 7 and small 702 for 家政.
		assertEquals(4, shadowOf(more).getResultCode());
		assertEquals("7", chosen.getString("tradeBigIndex"));
		assertEquals("702", chosen.getString("tradeSmallIndex"));
		// A category under "全部分类" chooses that whole category.
		MoreClassifyAT all = open(MoreClassifyAT.class, new Intent());
		clickText(all.getWindow().getDecorView(), "美食");
		chosen = shadowOf(all).getResultIntent().getBundleExtra("classify");
		assertEquals("1", chosen.getString("tradeBigIndex"));
		// Small index "0" stands for the whole big category.
		assertEquals("0", chosen.getString("tradeSmallIndex"));

		SearchPageAT search = open(SearchPageAT.class, new Intent());
		ListView shops = search.findViewById(R.id.lv_shop);
		((EditText) search.findViewById(R.id.et_keyword)).setText("路1");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(() -> shops.getAdapter() != null);
		assertTrue(StartTest.texts(shops).contains("洁净洗衣"));
		assertTrue(StartTest.texts(shops).contains("东风路10号"));
		assertFalse(StartTest.texts(shops).contains("老码头火锅"));
		((EditText) search.findViewById(R.id.et_keyword)).setText("KTV");
		search.findViewById(R.id.btn_search).performClick();
		// Only one shop matches "KTV", so the single row opens M1010.
		waitFor(() -> count(shops) == 1);
		tapRow(shops, 0);
		assertEquals("M1010", started(search, MerchantDetailAT.class).getStringExtra("merchantCd"));
		((EditText) search.findViewById(R.id.et_keyword)).setText("火星");
		search.findViewById(R.id.btn_search).performClick();
		// A keyword with no match still sets an adapter, with 0 rows.
		waitFor(() -> count(shops) == 0);
	}

	@Test
	public void moreActivitiesFiltersPagesAndItsScanFollows() throws Exception {
		addActivities(6);
		loginMember();
		dictionaries();
		MoreActivitiesAT2 more = open(MoreActivitiesAT2.class, new Intent());
		ListView list = more.findViewById(R.id.lv_nearby);
		// With six added activities the city has 13: a page of 10, then 3 on the next page.
		waitFor(() -> count(list) == 10);
		more.onFooterRefresh(more.findViewById(R.id.pullView));
		waitFor(() -> count(list) == 13);
		assertTrue(StartTest.texts(list).contains("特价活动6"));
		assertTrue(StartTest.texts(list).contains("双人火锅套餐"));

		more.findViewById(R.id.rbtn_condition_02).performClick();
		pick(true, "丽人");
		pick(false, "美发");
		// Choosing the big and then the small category narrows the list to the one hair-salon
		// activity.
		waitFor(() -> count(list) == 1 && StartTest.texts(list).contains("洗剪吹特价"));
		tapRow(list, 0);
		assertEquals("A1005", started(more, MerchantActivityAT.class).getStringExtra("activityCd"));

		more.findViewById(R.id.scan_btn).performClick();
		Intent scan = started(more, CaptureActivity.class);
		// Result code 2 with the merchant code in "num" is what the scanner returns; the screen
		// follows that merchant and then opens it.
		shadowOf(more).receiveResult(scan, 2, new Intent().putExtra("num", "M1005"));
		waitForToast("关注成功");
		assertEquals("M1005", started(more, MerchantDetailAT.class).getStringExtra("merchantCd"));
		assertEquals("1", follow("M1005").get("status").getAsString());

		MyAttentionListAT mine = open(MyAttentionListAT.class, new Intent());
		ListView followed = mine.findViewById(R.id.inc_listview);
		// The member follows only M1005 at this point, so exactly one row is expected.
		waitFor(() -> count(followed) == 1);
		assertTrue(StartTest.texts(followed).contains("美丽人生美发"));
	}

	/** Gives M1004 n more activities, so the city has more than a page of them. */
	private void addActivities(int n) {
		for (int i = 1; i <= n; i++) {
			// Index 3 of the merchants array is M1004; the codes run A401, A402 and so on, with
			// pictures under img/.
			server.data().getAsJsonArray("merchants").get(3).getAsJsonObject().getAsJsonArray("activities").add(JsonParser.parseString(
					"{\"activityCd\":\"A40" + i + "\",\"title\":\"特价活动" + i + "\",\"originalPrice\":\"100\",\"discount\":\"9\",\"buyTimes\":\"1\",\"totalAvg\":\"80\",\"picUrl\":\"img/A40" + i + ".png\"}"));
		}
	}

	@Test
	public void tabBarScanFollowsTheMerchantAndOpensIt() throws Exception {
		loginMember();
		MainAT main = main();
		main.findViewById(R.id.scan_btn).performClick();
		Intent scan = started(main, CaptureActivity.class);
		shadowOf(main).receiveResult(scan, 2, new Intent().putExtra("num", "M1002"));
		// The toast text is polled because the follow request is answered asynchronously.
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("M1002", started(main, MerchantDetailAT.class).getStringExtra("merchantCd"));
		assertEquals("1", follow("M1002").get("status").getAsString());

		// Scanning it again is refused: the member follows it already.
		shadowOf(main).receiveResult(scan, 2, new Intent().putExtra("num", "M1002"));
		waitFor(() -> "您已关注该商家".equals(ShadowToast.getTextOfLatestToast()));
		// The repeated scan adds no second record, so the follows array still holds one.
		assertEquals(1, server.data().getAsJsonArray("follows").size());
	}

	@Test
	public void poiOnTheMapCallsNavigatesAndIsProposedForSigning() throws Exception {
		loginMember();
		Bundle poi = new Bundle();
		// Coordinates, name, address and phone are the fields POIMapAT reads from the "PoiInfo"
		// bundle, the same shape the nearby POI row sends.
		poi.putDouble("lat", 34.776024);
		poi.putDouble("lng", 113.778301);
		poi.putString("name", "阿福小吃快餐");
		poi.putString("address", "郑州市金水区商都路102号临街商铺");
		poi.putString("phoneNum", "0371-65517436");
		POIMapAT map = open(POIMapAT.class, new Intent().putExtra("PoiInfo", poi));
		assertEquals("阿福小吃快餐", text(map, R.id.tv_shop_name));

		map.findViewById(R.id.btn_order).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// In the popup of btn_order, btn_nav_online dials the POI's phone number.
		popup.findViewById(R.id.btn_nav_online).performClick();
		Intent dial = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0371-65517436", dial.getDataString());

		// btn_nav_client asks for confirmation first; only "确定" starts WebViewAT with the sign-up
		// page.
		popup.findViewById(R.id.btn_nav_client).performClick();
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		clickText(confirm.getWindow().getDecorView(), "确定");
		Intent web = started(map, WebViewAT.class);
		WebViewAT page = open(WebViewAT.class, web);
		// The WebView must load exactly the URL that was passed in the intent's "url" extra.
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(web.getStringExtra("url"), url);
		// The WebView's GET of the sign-up page, sent as a browser encodes it.
		URL raw = new URL(url);
		// The URL is rebuilt through the seven-argument URI constructor, which quotes characters
		// not legal in a URI, so the GET reaches the server as a browser would send it.
		HttpURLConnection get = (HttpURLConnection) new URI(raw.getProtocol(), null, raw.getHost(), raw.getPort(), raw.getPath(), raw.getQuery(), null).toURL().openConnection();
		assertEquals(200, get.getResponseCode());
		try (InputStream in = get.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("阿福小吃快餐"));
		}
		// The GET appends a record to signedMerchants, so the last element is the one just made;
		// it carries the member's share code and the POI's address and phone.
		JsonObject signed = server.data().getAsJsonArray("signedMerchants").get(server.data().getAsJsonArray("signedMerchants").size() - 1).getAsJsonObject();
		assertEquals("SC1001", signed.get("shareCode").getAsString());
		assertEquals("郑州市金水区商都路102号临街商铺", signed.get("address").getAsString());
		assertEquals("0371-65517436", signed.get("telNumber").getAsString());

		map.findViewById(R.id.btn_nav).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.btn_nav_online).performClick();
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// In btn_nav's popup, btn_nav_online starts an ACTION_VIEW whose URI names the destination
		// by coordinates and name.
		assertTrue(route.getDataString(), route.getDataString().contains("destination=latlng:34.776024,113.778301|name:阿福小吃快餐"));
	}

	@Test
	public void merchantDetailFollowsUnfollowsAndSendsAGuestToLogin() throws Exception {
		MerchantDetailAT guest = open(MerchantDetailAT.class, new Intent().putExtra("merchantCd", "M1001"));
		waitFor(() -> text(guest, R.id.merchant_detail_name).equals("老码头火锅"));
		guest.findViewById(R.id.navbar_right_btn_lay).performClick();
		// A guest's follow button starts Login2AT instead of sending a request.
		started(guest, Login2AT.class);

		loginMember();
		MerchantDetailAT detail = open(MerchantDetailAT.class, new Intent().putExtra("merchantCd", "M1001"));
		waitFor(() -> text(detail, R.id.merchant_detail_name).equals("老码头火锅"));
		// Two comments, a rating of 4, one activity and the phone come from M1001's record on the
		// server.
		assertEquals("2人评论", text(detail, R.id.merchant_detail_pinglun));
		assertEquals(4, (int) ((android.widget.RatingBar) detail.findViewById(R.id.merchant_detail_rain)).getRating());
		assertEquals("0371-61000001", text(detail, R.id.merchant_detail_phone));
		assertEquals(2, count(detail.findViewById(R.id.merchant_detail_listview_pinglun)));
		assertEquals(1, count(detail.findViewById(R.id.merchant_detail_listview_huodong)));

		detail.findViewById(R.id.navbar_right_btn_lay).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", follow("M1001").get("status").getAsString());
		// A second tap unfollows: the same record stays on the server with status 0 instead of
		// being removed, so follow() still finds it.
		detail.findViewById(R.id.navbar_right_btn_lay).performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", follow("M1001").get("status").getAsString());

		detail.findViewById(R.id.merchant_detail_phone).performClick();
		assertEquals("tel:0371-61000001", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.merchant_detail_address).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_nav_online).performClick();
		// The route URI gives the coordinates with six decimals, 34.779100 and 113.782500.
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().contains("destination=latlng:34.779100,113.782500|name:老码头火锅"));
		detail.findViewById(R.id.navbar_right_btn_lay2).performClick();
		waitFor(() -> weixin() != null && (server.url() + "app/member/mi.do?shareCode=SC1001").equals(weixin().getTargetUrl()));
	}

	@Test
	public void merchantPhotosCommentsActivitiesAndAnActivitysDetail() throws Exception {
		MerchantDetailAT detail = open(MerchantDetailAT.class, new Intent().putExtra("merchantCd", "M1001"));
		waitFor(() -> text(detail, R.id.merchant_detail_name).equals("老码头火锅"));

		detail.findViewById(R.id.merchant_detail_img).performClick();
		MerchantPhotoListAT photos = open(MerchantPhotoListAT.class, started(detail, MerchantPhotoListAT.class));
		GridView grid = photos.findViewById(R.id.moreimages_tgview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Tapping the second photo sends its index, 1, as imgNum.
		tapRow(grid, 1);
		Intent big = started(photos, PhotoALbumBigAT.class);
		assertEquals(1, big.getIntExtra("imgNum", 0));
		open(PhotoALbumBigAT.class, big);

		// Comments, newest first; a comment added later is counted on the next load.
		server.data().getAsJsonArray("comments").add(JsonParser.parseString("{\"id\":\"9\",\"merchantCd\":\"M1001\",\"activityCd\":\"A1001\",\"activityTitle\":\"双人火锅套餐\",\"nickName\":\"新客\",\"shareCode\":\"SC1002\",\"comments\":\"好吃\",\"svrAvg\":\"10\",\"envAvg\":\"10\",\"totalAvg\":\"100\",\"general\":\"好\",\"crtTime\":\"2026-12-01 18:00:00\"}"));
		detail.findViewById(R.id.merchant_detail_morepingjia).performClick();
		MerchantPingLunAT comments = open(MerchantPingLunAT.class, started(detail, MerchantPingLunAT.class));
		ListView rows = comments.findViewById(R.id.inc_listview);
		// 2 comments plus the added one give 3, with the added one first because it is newest.
		waitFor(() -> count(rows) == 3);
		assertTrue(StartTest.texts(rows).startsWith("新客"));
		comments.onFooterRefresh(comments.findViewById(R.id.inc_pull_refresh_view));
		// The pull-up makes a second request, but the count stays at 3 since all comments were on
		// the first page.
		served("app/merchant/listComments.do", 2);
		assertEquals(3, count(rows));

		detail.findViewById(R.id.tv_more_activities).performClick();
		MoreATByMIdAT more = open(MoreATByMIdAT.class, started(detail, MoreATByMIdAT.class));
		ListView acts = more.findViewById(R.id.lv_activity);
		waitFor(() -> count(acts) == 1);
		// The row view's own click handler is used here, not the list's item click.
		acts.getAdapter().getView(0, null, acts).performClick();
		MerchantActivityAT activity = open(MerchantActivityAT.class, started(more, MerchantActivityAT.class));
		waitFor(() -> text(activity, R.id.ma_actname).equals("双人火锅套餐"));
		assertEquals("金水路88号", text(activity, R.id.ma_mcaddress));
		assertEquals("3人好评", text(activity, R.id.ma_plnum));
		assertEquals("2026-01-01 到 2026-12-31", text(activity, R.id.ma_time));

		activity.findViewById(R.id.ma_gotoimg).performClick();
		MerchantPhotoListAT activityPhotos = open(MerchantPhotoListAT.class, started(activity, MerchantPhotoListAT.class));
		GridView grid2 = activityPhotos.findViewById(R.id.moreimages_tgview);
		waitFor(() -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 1);

		// Book and pay need a member: a guest is sent to login; a member gets SubscribeAT and DialogPay.
		activity.findViewById(R.id.ma_yuyue).performClick();
		started(activity, Login2AT.class);
		loginMember();
		activity.findViewById(R.id.ma_yuyue).performClick();
		assertEquals("A1001", ((pelnetra.ehappyenjoy.module.merchant.model.MerchantActivityMod) started(activity, SubscribeAT.class)
				.getSerializableExtra("mod")).getActivityCd());
		activity.findViewById(R.id.ma_zhifu).performClick();
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void classifyAndMoreActivitiesWorkWhenStartedByIntent() throws Exception {
		dictionaries();
		Bundle params = new Bundle();
		params.putString("tradeBigIndex", "0");
		params.putString("tradeSmallIndex", "0");
		// A distance of 10000 and big and small indexes of 0 ask for every shop in every category.
		params.putString("disName", "10000");
		params.putString("tradeName", "全部分类");
		params.putString("disIndex", "10000");
		ClassifyAT classify = open(ClassifyAT.class, new Intent().putExtra("params", params));
		ListView shops = classify.findViewById(R.id.lv_nearby);
		waitFor(() -> count(shops) == 10);
		classify.onFooterRefresh(classify.findViewById(R.id.pullView));
		waitFor(() -> count(shops) == 12);
		classify.onFooterRefresh(classify.findViewById(R.id.pullView));
		// A third pull-up is sent but brings nothing, so the 12 shops stay.
		served("app/merchant/listMerchant.do", 3);
		assertEquals(12, count(shops));
		tapRow(shops, 11);
		assertTrue(started(classify, MerchantDetailAT.class).getStringExtra("merchantCd").startsWith("M10"));

		addActivities(6);
		MoreActivitiesAT more = open(MoreActivitiesAT.class, new Intent());
		ListView acts = more.findViewById(R.id.lv_activity);
		waitFor(() -> count(acts) == 10);
		// MoreActivitiesAT is pulled through the private footer method, giving 10 + 3 = 13
		// activities.
		pull(more.findViewById(R.id.pullView), true);
		waitFor(() -> count(acts) == 13);
		tapRow(acts, 0);
		assertEquals("M1001", started(more, MerchantDetailAT.class).getStringExtra("merchantCd"));
	}

	@Test
	public void homeShowsActivitiesAgainAfterAFailedLoadAndStopsItsCarouselWithItsView() throws Exception {
		dictionaries();
		ActivityController<MainAT> controller = Robolectric.buildActivity(MainAT.class).setup();
		MainAT main = controller.get();
		waitFor(() -> ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter() != null
				&& ((ListView) main.findViewById(R.id.lv_activity)).getAdapter() != null);
		View activities = main.findViewById(R.id.ll_activity);
		// The next home-activities request fails; leaving the home tab and coming back reloads it.
		failOnce("app/index/listActivityIndex.do");
		tab(main, R.id.rbtn_02).performClick();
		tab(main, R.id.rbtn_01).performClick();
		// After the failed load the activities block is hidden; the next round trip loads again
		// and shows it.
		waitFor(() -> activities.getVisibility() == View.GONE);
		tab(main, R.id.rbtn_02).performClick();
		tab(main, R.id.rbtn_01).performClick();
		waitFor(() -> activities.getVisibility() == View.VISIBLE);

		// The home fragment's private handler carries the carousel; a pending message with what 0
		// means the carousel is running.
		Handler carousel = field(field(main, "homePageFM"), "handler");
		assertTrue(carousel.hasMessages(0));
		// Destroying the activity must remove the pending carousel message.
		controller.pause().stop().destroy();
		assertFalse(carousel.hasMessages(0));
	}

	@Test
	public void nearbyPullUpsBringTheNextPoiPage() throws Exception {
		// places is a private static method of PoiSearch, so reflection calls it with a null
		// receiver and gets the list of places it searches.
		Method places = PoiSearch.class.getDeclaredMethod("places");
		places.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<PoiInfo> all = (List<PoiInfo>) places.invoke(null);
		// Seven more shops near the user: eleven places match "商铺" within 3000 m.
		List<PoiInfo> added = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			PoiInfo poi = new PoiInfo();
			poi.uid = "shop" + i;
			poi.name = "社区商铺" + i;
			poi.address = "商都路" + i + "号";
			poi.city = "郑州市";
			poi.phoneNum = "";
			// The seven shops stand 0.0005 degrees of latitude apart, about 55 m, all within 3000
			// m of the user.
			poi.location = new LatLng(34.7785 + i * 0.0005, 113.7820);
			added.add(poi);
		}
		all.addAll(added);
		try {
			MainAT main = main();
			tab(main, R.id.rbtn_02).performClick();
			NearbyFM nearby = field(main, "nearbyFM");
			ListView pois = main.findViewById(R.id.lv_poi);
			// Merchant page 2 is short, so POI page 0 tops it up; the next pull-up brings POI page 1.
			nearby.onFooterRefresh(null);
			waitFor(() -> count(pois) == 10);
			nearby.onFooterRefresh(null);
			// The second pull-up brings POI page 1 with the remaining one, so 11 in all.
			waitFor(() -> count(pois) == 11);
		} finally {
			// The list is static and shared, so the added shops are removed even if the test
			// fails.
			all.removeAll(added);
		}
	}

	@Test
	public void classifyDropsTheDistanceInAnotherCityAndTheLocatedCityTakesItBack() throws Exception {
		dictionaries();
		// locate() must run first so the distance filter has a fix to measure from.
		locate();
		ClassifyAT classify = open(ClassifyAT.class, new Intent());
		ListView shops = classify.findViewById(R.id.lv_nearby);
		ListView pois = classify.findViewById(R.id.lv_poi);
		classify.findViewById(R.id.rbtn_01).performClick();
		pick(true, "1000");
		// A radius of 1000 m gives 6 shops and some POIs.
		waitFor(() -> count(shops) == 6 && count(pois) > 0);
		classify.findViewById(R.id.btn_change_city).performClick();
		Intent city = started(classify, CityAT.class);
		shadowOf(classify).receiveResult(city, 1, new Intent().putExtra("returnValue", "珠海市").putExtra("returnIndex", "300"));
		waitFor(() -> StartTest.texts(shops).contains("珠海渔家菜"));
		// Returning to the located city brings back the radius, so the 6 shops and close POIs
		// return.
		shadowOf(classify).receiveResult(city, 1, new Intent().putExtra("returnValue", "郑州市").putExtra("returnIndex", "240"));
		waitFor(() -> count(shops) == 6 && StartTest.texts(shops).contains("丹尼斯超市") && count(pois) > 0);
		assertNearerThan(1000, pois);
	}

	@Test
	public void moreActivitiesDropTheDistanceInAnotherCity() throws Exception {
		dictionaries();
		locate();
		MoreActivitiesAT2 more = open(MoreActivitiesAT2.class, new Intent());
		ListView acts = more.findViewById(R.id.lv_nearby);
		more.findViewById(R.id.rbtn_condition_01).performClick();
		pick(true, "1000");
		// With a 1000 m radius some activities remain; picking 珠海市 must then drop the radius to
		// list that city's activity.
		waitFor(() -> count(acts) > 0);
		more.findViewById(R.id.btn_change_city).performClick();
		shadowOf(more).receiveResult(started(more, CityAT.class), 1, new Intent().putExtra("returnValue", "珠海市").putExtra("returnIndex", "300"));
		waitFor(() -> StartTest.texts(acts).contains("海鲜拼盘"));
	}

	@Test
	public void classifyTopsUpWithPoisOfTheCityBeforeTheLocationHasOne() throws Exception {
		dictionaries();
		// The current fix is kept so it can be put back in finally.
		BDLocation located = Common.myLocation;
		Common.myLocation = new BDLocation(); // a fix without its city yet
		// Called after the empty fix is set in place.
		Common.setMyLocation();
		try {
			ClassifyAT classify = open(ClassifyAT.class, new Intent());
			ListView shops = classify.findViewById(R.id.lv_nearby);
			waitFor(() -> count(shops) == 10);
			classify.onFooterRefresh(classify.findViewById(R.id.pullView));
			waitFor(() -> count(classify.findViewById(R.id.lv_poi)) > 0);
			// The POIs appear after the short second page while the shops stay at 12.
			assertEquals(12, count(shops));
		} finally {
			Common.myLocation = located;
		}
	}

	@Test
	public void aRecycledShopRowShowsItsOwnPictureAndRating() {
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		Gson gson = new Gson();
		Drawable shown = new ColorDrawable(Color.RED); // the picture the row showed for its first item
		JsonObject shop = JsonParser.parseString("{\"merchantName\":\"老码头火锅\",\"address\":\"金水路88号\",\"latitude\":\"34.7791\",\"longitude\":\"113.7825\","
				+ "\"totalAvg\":\"4\",\"cost\":\"85\",\"wifi\":\"1\",\"parking\":\"1\",\"wc\":\"1\",\"sumActive\":\"1\",\"commentsNum\":\"2\",\"httpUrl\":\"" + server.url() + "\",\"logoUrl\":\"img/M1001.png\"}").getAsJsonObject();
		JsonObject shop2 = shop.deepCopy();
		shop2.addProperty("logoUrl", "");
		// shop2 has no logo and a rating of 4.5, so binding it must replace the picture item 0
		// left in the recycled row.
		shop2.addProperty("totalAvg", "4.5");
		ShopListAdapter shops = new ShopListAdapter(parent.getContext(), Arrays.asList(gson.fromJson(shop, ShopModel.class), gson.fromJson(shop2, ShopModel.class)));
		// The row is built for item 0 and then passed back as convertView for item 1, as a
		// ListView does when it recycles a row.
		View row = shops.getView(0, null, parent);
		((ImageView) row.findViewById(R.id.img_shoppic)).setImageDrawable(shown);
		shops.getView(1, row, parent); // binds the rating of 4.5
		assertNotSame(shown, ((ImageView) row.findViewById(R.id.img_shoppic)).getDrawable());
	}

	@Test
	public void aRecycledActivityRowShowsItsOwnPriceAndDistance() {
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		Gson gson = new Gson();
		Drawable shown = new ColorDrawable(Color.RED); // the picture the row showed for its first item
		JsonObject act = JsonParser.parseString("{\"title\":\"双人火锅套餐\",\"merchantName\":\"老码头火锅\",\"originalPrice\":\"198\",\"discount\":\"8.5\","
				+ "\"latitude\":\"34.7791\",\"longitude\":\"113.7825\",\"httpUrl\":\"" + server.url() + "\",\"logoUrl\":\"img/M1001.png\"}").getAsJsonObject();
		JsonObject act2 = act.deepCopy();
		// Without originalPrice and latitude the Gson model leaves those fields null, so the row
		// must show empty price and distance rather than item 0's values.
		act2.remove("originalPrice");
		act2.remove("latitude");
		act2.addProperty("logoUrl", "");
		// The adapter gets a mutable ArrayList, not the fixed-size list Arrays.asList returns.
		LVATAdapter acts = new LVATAdapter(parent.getContext(), new ArrayList<>(Arrays.asList(gson.fromJson(act, ActivityModel.class), gson.fromJson(act2, ActivityModel.class))));
		View row = acts.getView(0, null, parent);
		((ImageView) row.findViewById(R.id.img_pic)).setImageDrawable(shown);
		acts.getView(1, row, parent);
		assertEquals("", text(row, R.id.tv_originalPrice));
		assertEquals("", text(row, R.id.tv_distance));
		assertNotSame(shown, ((ImageView) row.findViewById(R.id.img_pic)).getDrawable());
	}

	@Test
	public void aRecycledAppointmentRowShowsItsOwnStatus() {
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		Gson gson = new Gson();
		JsonObject booking = JsonParser.parseString("{\"bookCd\":\"B1\",\"activityTitle\":\"双人火锅套餐\",\"merchantName\":\"老码头火锅\",\"bookTime\":\"2025-10-01 10:00:00\",\"isStatus\":\"0\"}").getAsJsonObject();
		JsonObject booking2 = booking.deepCopy();
		// Three bookings: status "0", status "2" and one without isStatus.
		booking2.addProperty("isStatus", "2");
		JsonObject booking3 = booking.deepCopy();
		booking3.remove("isStatus");
		List<ListAppointmentsMod> bookings = Arrays.asList(gson.fromJson(booking, ListAppointmentsMod.class), gson.fromJson(booking2, ListAppointmentsMod.class), gson.fromJson(booking3, ListAppointmentsMod.class));
		SubscribeListAdapter mine = new SubscribeListAdapter(parent.getContext(), bookings);
		View row = mine.getView(0, null, parent);
		// The row first bound to status 0 is rebound to status 2 and must have no state image
		// left.
		mine.getView(1, row, parent);
		assertNull(((ImageView) row.findViewById(R.id.subscribelist_state)).getDrawable());
		MAppointmentLVAdapter home = new MAppointmentLVAdapter(parent.getContext(), bookings);
		row = home.getView(0, null, parent);
		// The home adapter rebinds row 0 to the booking without a status, which must also show no
		// state image.
		home.getView(2, row, parent);
		assertNull(((ImageView) row.findViewById(R.id.subscribelist_state)).getDrawable());
	}

	@Test
	public void commentsPageOnAfterAnEmptyFirstPageAndAfterAFailedPage() throws Exception {
		MerchantPingLunAT none = open(MerchantPingLunAT.class, new Intent().putExtra("merchantCd", "M1003").putExtra("merchantName", "丹尼斯超市"));
		ListView rows = none.findViewById(R.id.inc_listview);
		PullToRefreshView pull = none.findViewById(R.id.inc_pull_refresh_view);
		// M1003 starts with no comments, so the first request returns an empty page; one comment
		// is added only after it is served.
		served("app/merchant/listComments.do", 1);
		addComments("M1003", 1);
		// onNodata asks again after the empty page and brings the new comment.
		none.onNodata(pull);
		waitFor(() -> count(rows) == 1);
		none.onFooterRefresh(pull);
		// The pull-up is the third request on this path and finds nothing more, so 1 row stays.
		served("app/merchant/listComments.do", 3);
		assertEquals(1, count(rows));

		// 2 comments plus 9 give M1001 11 comments: a first page of 10, then 1.
		addComments("M1001", 9);
		MerchantPingLunAT comments = open(MerchantPingLunAT.class, new Intent().putExtra("merchantCd", "M1001").putExtra("merchantName", "老码头火锅"));
		ListView rows2 = comments.findViewById(R.id.inc_listview);
		waitFor(() -> count(rows2) == 10);
		failOnce("app/merchant/listComments.do");
		PullToRefreshView pull2 = comments.findViewById(R.id.inc_pull_refresh_view);
		comments.onFooterRefresh(pull2);
		// The failed pull-up is the fifth request on this path: three from the first screen, the
		// fourth this screen's first page.
		served("app/merchant/listComments.do", 5);
		comments.onFooterRefresh(pull2);
		// The next pull-up asks for the page that failed, so the eleventh comment arrives.
		waitFor(() -> count(rows2) == 11);
	}

	/** Gives the merchant n more comments. */
	private void addComments(String merchantCd, int n) {
		for (int i = 1; i <= n; i++) {
			// Each added comment gets the id "9" followed by its number and its own nickName with
			// the same number.
			server.data().getAsJsonArray("comments").add(JsonParser.parseString("{\"id\":\"9" + i + "\",\"merchantCd\":\"" + merchantCd + "\",\"activityCd\":\"\",\"activityTitle\":\"\",\"nickName\":\"新客" + i
					+ "\",\"shareCode\":\"SC1002\",\"comments\":\"好\",\"svrAvg\":\"10\",\"envAvg\":\"10\",\"totalAvg\":\"100\",\"general\":\"好\",\"crtTime\":\"2026-11-0" + i + " 18:00:00\"}"));
		}
	}

	@Test
	public void aFailedPhotoRefreshEndsItsSpinner() throws Exception {
		// type 2 with an activity code shows the activity's pictures, one here.
		MerchantPhotoListAT photos = open(MerchantPhotoListAT.class, new Intent().putExtra("type", 2).putExtra("activityCd", "A1001"));
		GridView grid = photos.findViewById(R.id.moreimages_tgview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		PullToRefreshView pull = photos.findViewById(R.id.inc_pull_refresh_view);
		failOnce("app/merchant/listActivityPic.do");
		pull(pull, false);
		// The header refresh shows the refreshing text while its request is under way.
		assertNotNull(withText(pull, "正在刷新..."));
		served("app/merchant/listActivityPic.do", 2);
		// Once the failed second request has been served, the refreshing text must be gone.
		assertNull(withText(pull, "正在刷新..."));
	}

	@Test
	public void myAppointmentsAskAgainForAFailedPageAndShowNoRowsAfterAFailedRefresh() throws Exception {
		loginMember();
		JsonArray appointments = server.data().getAsJsonArray("appointments");
		for (int i = 1; i <= 9; i++) {
			// Nine copies of appointment 1 with their own codes and times push the member's list
			// past one page of 10.
			JsonObject row = appointments.get(1).getAsJsonObject().deepCopy();
			row.addProperty("bookCd", "B2025080110000000" + i);
			row.addProperty("bookTime", "2025-08-0" + i + " 10:00:00");
			appointments.add(row);
		}
		SubscribeListAT list = open(SubscribeListAT.class, new Intent());
		ListView lv = list.findViewById(R.id.inc_listview);
		PullToRefreshView pull = list.findViewById(R.id.inc_pull_refresh_view);
		waitFor(() -> count(lv) == 10);
		failOnce("app/appointment/listMyAppointment.do");
		list.onFooterRefresh(pull);
		// The initial load and the failed pull-up make 2 requests; the next pull-up asks for that
		// page again and adds the eleventh row.
		served("app/appointment/listMyAppointment.do", 2);
		list.onFooterRefresh(pull);
		waitFor(() -> count(lv) == 11);
		waitFor(() -> lv.getChildCount() > 0);
		failOnce("app/appointment/listMyAppointment.do");
		list.onHeaderRefresh(pull);
		// Requests three and four are the retried page and the failed refresh; after the failed
		// refresh the list shows no rows.
		served("app/appointment/listMyAppointment.do", 4);
		waitFor(() -> lv.getChildCount() == 0);
	}

	@Test
	public void payingAnAmountThatIsNoNumberIsAskedAgain() throws Exception {
		loginMember();
		MerchantActivityAT activity = open(MerchantActivityAT.class, new Intent().putExtra("activityCd", "A1001").putExtra("merchantCd", "M1001"));
		waitFor(() -> text(activity, R.id.ma_actname).equals("双人火锅套餐"));
		activity.findViewById(R.id.ma_zhifu).performClick();
		android.app.Dialog pay = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// "." is typed into the amount field, text that reads as no number.
		type(pay, R.id.et_msg, ".");
		pay.findViewById(R.id.btn_yes).performClick();
		waitForToast("请输入金额");
		// The pay dialog stays open after the toast so the amount can be typed again.
		assertTrue(pay.isShowing());
	}
}
