package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import pelnetra.ehappyenjoy.frame.DBTable.TB_ListCity;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListDistance;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListOrder;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListTrade;
import pelnetra.ehappyenjoy.module.main.MainAT;

/** The start: the splash fills the dictionaries and opens MainAT, whose tabs load from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	private Intent splash() throws InterruptedException {
		WelComeAT welcome = Robolectric.buildActivity(WelComeAT.class).setup().get();
		// The empty request log lets a splash that sends nothing pass both waits, as on the second
		// run below, where the tables are already filled.
		waitFor(() -> new TB_ListDistance().IshaveData() || server.requests.isEmpty());
		waitFor(() -> server.requests.size() >= 4 || server.requests.isEmpty());
		// Moves the looper's clock on three seconds without real waiting, so messages posted with
		// a delay up to that long run and the started Intent gets recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void splashFillsTheFourTablesOnceAndOpensMain() throws Exception {
		Intent next = splash();
		assertEquals(MainAT.class.getName(), next.getComponent().getClassName());
		assertEquals(2, new TB_ListCity().getAllProvince().size());
		assertEquals("240", new TB_ListCity().getCityListByName("郑州市").get(0).getCityIndex());
		assertEquals(2, new TB_ListCity().getAllAreaList("300").size());
		assertEquals(8, new TB_ListTrade().getFirstList().size());
		assertEquals(2, new TB_ListTrade().getSecondList("1").size());
		assertEquals(3, new TB_ListOrder().getFirstList().size());
		assertEquals("1000", new TB_ListDistance().getDisModByName("1000").get(0).getDisIndex());

		// The database helper is set once in startServer, so the first run's tables stay for the
		// second splash; clearing the log lets the assert show that the second splash sends no
		// request at all.
		server.requests.clear();
		next = splash();
		assertEquals(MainAT.class.getName(), next.getComponent().getClassName());
		assertTrue(server.requests.toString(), server.requests.isEmpty());
	}

	/**
	 * Built with no Intent; returns once both the activity list and the nearby list have adapters,
	 * the sign that their first replies were handled.
	 */
	private MainAT main() throws InterruptedException {
		MainAT main = Robolectric.buildActivity(MainAT.class).setup().get();
		ListView activities = main.findViewById(R.id.lv_activity);
		waitFor(() -> activities.getAdapter() != null && ((ListView) main.findViewById(R.id.lv_nearby)).getAdapter() != null);
		return main;
	}

	@Test
	public void homeTabShowsTheServersAdsActivitiesAndBrandsForTheCity() throws Exception {
		MainAT main = main();
		GridView brands = main.findViewById(R.id.homefm_gridView);
		ViewPager ads = main.findViewById(R.id.viewpager);
		waitFor(() -> brands.getAdapter() != null && ads.getAdapter() != null);
		assertEquals(3, ads.getAdapter().getCount());
		assertEquals(5, brands.getAdapter().getCount());
		ListView activities = main.findViewById(R.id.lv_activity);
		assertEquals(7, activities.getAdapter().getCount());
		assertTrue(texts(activities).contains("双人火锅套餐"));
	}

	@Test
	public void nearbyTabShowsTheFirstPageOfMerchants() throws Exception {
		ListView nearby = main().findViewById(R.id.lv_nearby);
		assertEquals(10, nearby.getAdapter().getCount());
		assertTrue(texts(nearby).contains("老码头火锅"));
		assertFalse(texts(nearby).contains("珠海渔家菜"));
	}

	@Test
	public void updateDialogAppearsOnlyWhenTheServerHasANewerVersion() throws Exception {
		main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.data().getAsJsonObject("app").addProperty("version", "1.1");
		main();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
	}

	/**
	 * Asks the adapter for each row's view with no view to reuse and gathers every TextView's
	 * text, hidden ones included, one per line.
	 */
	static String texts(ListView list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), all);
		}
		return all.toString();
	}

	private static void collect(android.view.View v, StringBuilder all) {
		if (v instanceof TextView) {
			all.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), all);
			}
		}
	}
}
