/*
 * Drives the merchant side of the app end to end under Robolectric against ServerTestBase's
 * in-process server. The tests seed rows into its JSON data before a screen opens and read the
 * data afterwards to check what each request changed. Most tests log in as the seeded merchant
 * through home(), reach a screen by tapping a cell of the home grid with tapGrid, and wait for
 * replies before asserting. Photo, camera and QR steps are faked: pickFromAlbum writes a small
 * JPEG for the album result, cancelCamera returns a cancelled capture, and shoot gives
 * CaptureActivity one NV21 preview frame built by frame. Several tests then open a member's screen
 * to check that the change shows on the other side.
 */
package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.photo.AlbumAT;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoConfig;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuListView;
import pelnetra.ehappyenjoy.frame.zxing.CaptureActivity;
import pelnetra.ehappyenjoy.merchantModule.MerchantOrder.MerchantOrderAT;
import pelnetra.ehappyenjoy.merchantModule.MerchantOrder.MerchantOrderDetailAT;
import pelnetra.ehappyenjoy.merchantModule.MerchantOrder.MerchantProofAT;
import pelnetra.ehappyenjoy.merchantModule.MerchantOrder.model.MerchantOrderMod;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantSubscribe.MerchantSubscribeDetailAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantSubscribe.MerchantSubscribeListAT;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.OrderDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.ConfirmOrderAT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.PayAT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.PayTypeAT;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantActivityMod;
import pelnetra.ehappyenjoy.module.merchant.model.ListAppointmentsMod;
import pelnetra.ehappyenjoy.merchantModule.MyAttention.MyMerchantAttentionListAT;
import pelnetra.ehappyenjoy.merchantModule.MyCardPack.MyMerchantCardAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.MyMerchantMessageAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.MyMerchantMessageDetailAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantInfo.ChangeMerchantPassWorldAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantInfo.MyMerchantInfoAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantScore.MerchantTiXianScoreAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantScore.MyMerchantScoreListAT;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.main.CodeAT;
import pelnetra.ehappyenjoy.merchantModule.main.MerchantMainAT;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.main.MainAT;

/** The merchant's side, driven from the merchant home that Login2AT's merchant button opens. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest extends ServerTestBase {

	/**
	 * The first merchant account; tests set properties on it before opening screens and read it
	 * afterwards to see what the server stored.
	 */
	private JsonObject shop() {
		return server.data().getAsJsonArray("merchantAccounts").get(0).getAsJsonObject();
	}

	/** Logs in as the seeded merchant and opens the home screen Login2AT starts. */
	private MerchantMainAT home() throws InterruptedException {
		return next(login(MERCHANT, MERCHANT_PASSWORD, R.id.btn_merchant), MerchantMainAT.class);
	}

	/**
	 * The item is clicked with a null view and an id equal to its position; the tests use cell 0
	 * for scanning, 1 for the ledger, 2 for orders, 3 for bookings, 4 for the bank card and 5 for
	 * followers.
	 */
	private static <T extends Activity> T tapGrid(MerchantMainAT home, int item, Class<T> type) {
		GridView grid = home.findViewById(R.id.gv);
		grid.performItemClick(null, item, item);
		return next(home, type);
	}

	@Test
	public void homeShowsTheShopAndTheServersPointsAndLogoutLeavesTheMerchantSide() throws Exception {
		// The points are set before login, so the value the home screen shows can only come from
		// the server.
		shop().addProperty("thisScore", "1234");
		MerchantMainAT home = home();
		assertEquals("老码头火锅", text(home, R.id.tv_title));
		assertEquals("码头老板", text(home, R.id.tv_nikeName));
		assertEquals(MERCHANT, text(home, R.id.tv_shopPhone));
		// The points are waited for, not asserted at once like the fields above, because they
		// arrive by a later request.
		waitFor(() -> text(home, R.id.tv_thisscore).equals("1234"));

		home.findViewById(R.id.btn_logout).performClick();
		assertTrue(home.isFinishing());
		assertEquals(Login2AT.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A freshly built MainAT must not send the user back to the merchant home, which shows
		// that logout cleared the stored merchant session.
		MainAT main = Robolectric.buildActivity(MainAT.class).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertTrue(started == null || !started.getComponent().getClassName().equals(MerchantMainAT.class.getName()));
	}

	@Test
	public void aMemberScanningTheShopsQrCodeFollowsTheShop() throws Exception {
		MerchantMainAT home = home();
		home.findViewById(R.id.iv_code).performClick();
		CodeAT code = next(home, CodeAT.class);
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
		// The shop's QR code holds the merchant code.
		assertEquals("M1001", decode(qr));
		home.findViewById(R.id.btn_logout).performClick();
		// Takes the Login2AT start left by logout off the queue of started activities.
		shadowOf(home).getNextStartedActivity();

		loginMember();
		MainAT main = Robolectric.buildActivity(MainAT.class).setup().get();
		main.findViewById(R.id.scan_btn).performClick();
		// The scanner is built from the very intent MainAT started for a result, and its result is
		// handed back to MainAT below.
		Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
		CaptureActivity capture = shoot(Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get(), qr);
		shadowOf(main).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		// The only sign of success is a follows row written by the server.
		waitFor(() -> row("follows", "merchantCd", "M1001") != null);
		assertEquals(MEMBER, row("follows", "merchantCd", "M1001").get("loginName").getAsString());
		assertEquals("1", row("follows", "merchantCd", "M1001").get("status").getAsString());
	}

	@Test
	public void followersShowTheCountsAndTheMembersWhoFollowNow() throws Exception {
		// Two follows, one with status 1 and one with status 0: the list shows only the status 1
		// follower, while the counters give 2 in total and 1 active.
		follow("13800000001", "1");
		follow("13800000002", "0");
		MyMerchantAttentionListAT followers = tapGrid(home(), 5, MyMerchantAttentionListAT.class);
		ListView list = followers.findViewById(R.id.inc_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("有效关注：1", text(followers, R.id.tv_00));
		assertEquals("2", text(followers, R.id.tv_02));
		assertEquals("1", text(followers, R.id.tv_03));
		String row = StartTest.texts(list);
		// The phone number is shown with its middle four digits masked.
		assertTrue(row, row.contains("乐享达人") && row.contains("138****0001") && row.contains("SC1001"));
	}

	@Test
	public void aRecycledFollowerRowShowsOnlyTheNextFollowersPictureBirthdayAndPhone() throws Exception {
		// The second member gets no picture, birthday or phone, so that rebinding a row used for
		// the first member must clear those fields rather than keep the old values.
		JsonObject plain = server.data().getAsJsonArray("members").get(1).getAsJsonObject();
		plain.addProperty("logoUrl", "");
		plain.addProperty("birthday", "");
		plain.addProperty("phonenumber", "");
		follow("13800000001", "1");
		follow("13800000002", "1");
		MyMerchantAttentionListAT followers = tapGrid(home(), 5, MyMerchantAttentionListAT.class);
		ListView list = followers.findViewById(R.id.inc_listview);
		waitFor(() -> count(list) == 2);
		// A fresh row for position 0 is made first and later reused for position 1, as the list
		// does with a recycled view.
		View row = list.getAdapter().getView(0, null, list);
		ImageView picture = row.findViewById(R.id.iv_pic);
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.imagephoto_round); // the first follower's picture
		assertEquals("生日:1990-01-01", text(row, R.id.tv_birthday));
		// Rebinding position 1 into the same View must restore the default round picture and empty
		// the birthday and phone.
		list.getAdapter().getView(1, row, list);
		assertEquals(R.drawable.imagephoto_round, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals("", text(row, R.id.tv_birthday));
		assertEquals("", text(row, R.id.tv_phone));
	}

	@Test
	public void pullingDownWhileRowsShowEmptiesTheListUntilPageOneAnswers() throws Exception {
		follow("13800000001", "1");
		MerchantMainAT home = home();
		MyMerchantAttentionListAT followers = tapGrid(home, 5, MyMerchantAttentionListAT.class);
		ListView list = followers.findViewById(R.id.inc_listview);
		waitFor(() -> list.getChildCount() == 1);
		// The header refresh is called directly; shift then forces a layout while the list is
		// empty, and the single row must come back once page one answers.
		followers.onHeaderRefresh(followers.findViewById(R.id.inc_pull_refresh_view));
		shift(list);
		waitFor(() -> list.getChildCount() == 1);

		MerchantSubscribeListAT bookings = tapGrid(home, 3, MerchantSubscribeListAT.class);
		ListView booked = bookings.findViewById(R.id.inc_listview);
		// The two seeded bookings give two rows.
		waitFor(() -> booked.getChildCount() == 2);
		bookings.onHeaderRefresh(bookings.findViewById(R.id.inc_pull_refresh_view));
		shift(booked);
		waitFor(() -> booked.getChildCount() == 2);
	}

	/** Moves the list down a pixel, as the pull view's header does, so it lays its rows out again unmeasured. */
	private static void shift(ListView list) {
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
	}

	@Test
	public void aFollowersPageThatFailedToLoadIsAskedForAgain() throws Exception {
		// Eleven follows make one full page of ten plus one, so the footer refresh asks for page
		// two.
		for (int i = 0; i < 11; i++) {
			follow("13800000001", "1");
		}
		MyMerchantAttentionListAT followers = tapGrid(home(), 5, MyMerchantAttentionListAT.class);
		ListView list = followers.findViewById(R.id.inc_listview);
		PullToRefreshView pull = followers.findViewById(R.id.inc_pull_refresh_view);
		waitFor(() -> count(list) == 10);
		AppConfig.setWebsUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/"); // the network is gone
		// This page-two request fails and shows the network toast.
		followers.onFooterRefresh(pull);
		waitForToast("亲，您的网络不给力");
		AppConfig.setWebsUrl(RuntimeEnvironment.getApplication(), server.url());
		// With the URL restored, the same footer refresh must ask for page two again and bring the
		// eleventh row, so the failure did not advance the page.
		followers.onFooterRefresh(pull);
		waitFor(() -> count(list) == 11);
	}

	@Test
	public void aBookingsPageThatTheServerRefusedIsAskedForAgain() throws Exception {
		for (int i = 0; i < 9; i++) {
			// Nine copies of a seeded booking with distinct codes; with the two seeded bookings
			// the list holds eleven, ten on page one and one on page two. deepCopy keeps each
			// added row a separate object.
			JsonObject booking = row("appointments", "merchantCd", "M1001").deepCopy();
			booking.addProperty("bookCd", "B2026000000000" + i);
			server.data().getAsJsonArray("appointments").add(booking);
		}
		MerchantSubscribeListAT bookings = tapGrid(home(), 3, MerchantSubscribeListAT.class);
		ListView list = bookings.findViewById(R.id.inc_listview);
		PullToRefreshView pull = bookings.findViewById(R.id.inc_pull_refresh_view);
		waitFor(() -> count(list) == 10);
		// The next request to the bookings endpoint is refused, so the first footer refresh ends
		// in the busy toast and the second must ask for page two again.
		failOnce("app/merchant2/listMAppointment.do");
		bookings.onFooterRefresh(pull);
		waitForToast("服务器繁忙");
		bookings.onFooterRefresh(pull);
		waitFor(() -> count(list) == 11);
	}

	/**
	 * Appends a follows row for M1001; the same member may be added many times, as the paging test
	 * does.
	 */
	private void follow(String member, String status) {
		JsonObject row = new JsonObject();
		row.addProperty("loginName", member);
		row.addProperty("merchantCd", "M1001");
		row.addProperty("status", status);
		row.addProperty("crtTime", "2026-12-01 10:00:00");
		server.data().getAsJsonArray("follows").add(row);
	}

	@Test
	public void ledgerShowsTheShopsPointsRowsTenAPage() throws Exception {
		// Twelve rows, +1 to +12; the list starts with +12, so rows show last-added first, ten to
		// a page, and the footer refresh brings the last two.
		for (int i = 1; i <= 12; i++) {
			JsonObject row = new JsonObject();
			row.addProperty("loginName", MERCHANT);
			row.addProperty("paymentType", "1");
			row.addProperty("changeAmt", "+" + i);
			row.addProperty("operateDate", "2026-12-01");
			row.addProperty("remark", "订单" + i);
			server.data().getAsJsonArray("merchantScoreLog").add(row);
		}
		shop().addProperty("thisScore", "1078");
		MyMerchantScoreListAT ledger = tapGrid(home(), 1, MyMerchantScoreListAT.class);
		ListView list = ledger.findViewById(R.id.lv_myorder);
		// The adapter may still be null until the first reply arrives.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("当前积分：1078", text(ledger, R.id.tv_score));
		assertTrue(StartTest.texts(list).startsWith("+12分"));
		ledger.onFooterRefresh(ledger.findViewById(R.id.pullView));
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertTrue(StartTest.texts(list).contains("订单1\n"));
	}

	@Test
	public void withdrawalChecksTheFormAndThePasswordThenDebitsThePoints() throws Exception {
		MyMerchantScoreListAT ledger = tapGrid(home(), 1, MyMerchantScoreListAT.class);
		ledger.findViewById(R.id.btn_tixian).performClick();
		MerchantTiXianScoreAT withdraw = next(ledger, MerchantTiXianScoreAT.class);
		// The toast says no card is bound; 1000 is the seeded point balance.
		waitForToast("未绑定银行卡");
		assertEquals("1000", text(withdraw, R.id.tv_score));
		withdraw.findViewById(R.id.btn_submit).performClick();
		// Submitting without a bound card is refused before any request.
		assertEquals("您还没有绑定很行卡", ShadowToast.getTextOfLatestToast());

		// The card is bound from here, on the shop's card screen.
		withdraw.findViewById(R.id.rela_bank_no).performClick();
		// The intent is peeked before next takes it, because the card screen's result must later
		// be delivered against it.
		Intent cardScreen = shadowOf(withdraw).peekNextStartedActivityForResult().intent;
		MyMerchantCardAT card = next(withdraw, MyMerchantCardAT.class);
		type(card, R.id.card_name, "王老板");
		type(card, R.id.card_number, "6222020000001234");
		card.findViewById(R.id.card_from).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop)).performItemClick(null, 0, 0);
		card.findViewById(R.id.card_submit).performClick();
		waitFor(card::isFinishing);
		// Only the card screen's result code is passed back, with no data; the withdrawal screen
		// then loads the card itself.
		shadowOf(withdraw).receiveResult(cardScreen, shadowOf(card).getResultCode(), null);
		waitFor(() -> text(withdraw, R.id.tv_bankCardNo).equals("6222020000001234"));

		// "." parses to less than 1 point, so it is refused; 2000 below is refused because the
		// balance is 1000.
		type(withdraw, R.id.edit_txScore, ".");
		type(withdraw, R.id.edit_loginPwd, MERCHANT_PASSWORD);
		withdraw.findViewById(R.id.btn_submit).performClick();
		assertEquals("提取积分不能小于1分", ShadowToast.getTextOfLatestToast());
		type(withdraw, R.id.edit_txScore, "2000");
		type(withdraw, R.id.edit_loginPwd, MERCHANT_PASSWORD);
		withdraw.findViewById(R.id.btn_submit).performClick();
		assertEquals("提取积分不能高于消费的积分", ShadowToast.getTextOfLatestToast());
		type(withdraw, R.id.edit_txScore, "300");
		type(withdraw, R.id.edit_loginPwd, "000000");
		withdraw.findViewById(R.id.btn_submit).performClick();
		// The password is checked by the server, and a refused withdrawal leaves the balance at
		// 1000.
		waitForToast("密码错误");
		assertEquals("1000", shop().get("thisScore").getAsString());

		type(withdraw, R.id.edit_loginPwd, MERCHANT_PASSWORD);
		withdraw.findViewById(R.id.btn_submit).performClick();
		waitForToast("已提交申请");
		assertTrue(withdraw.isFinishing());
		// 1000 minus 300 leaves 700; the log row is added at the front with -300 and a remark
		// naming the bank and the last four digits of the card.
		assertEquals("700", shop().get("thisScore").getAsString());
		JsonObject row = server.data().getAsJsonArray("merchantScoreLog").get(0).getAsJsonObject();
		assertEquals("-300", row.get("changeAmt").getAsString());
		assertEquals("提现到中国银行尾号1234", row.get("remark").getAsString());
	}

	@Test
	public void profileKeepsEachChangeAndShowsItWhenReopened() throws Exception {
		MerchantMainAT home = home();
		home.findViewById(R.id.line_nikename).performClick();
		// The intent is peeked so the same screen can be rebuilt later and show what was saved.
		Intent intent = shadowOf(home).peekNextStartedActivity();
		MyMerchantInfoAT info = next(home, MyMerchantInfoAT.class);
		// A cancelled camera attempt comes first and must not stop the album pick that follows.
		cancelCamera(info, R.id.rela_header_photo);
		pickFromAlbum(info, R.id.rela_header_photo);
		// The album upload replaces the seeded logo path on the server.
		waitFor(() -> !shop().get("logoUrl").getAsString().equals("img/shop1001.png"));
		change(info, R.id.rela_nikeName, "火锅王");
		waitFor(() -> shop().get("nickName").getAsString().equals("火锅王"));
		change(info, R.id.rela_email, "bad-email");
		// A malformed email is refused on the phone and the dialog stays open, so it is cancelled
		// by hand.
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancle).performClick();
		change(info, R.id.rela_email, "boss@example.com");
		change(info, R.id.rela_qq, "20002000");
		change(info, R.id.rela_company, "郑州火锅王餐饮");
		waitFor(() -> shop().get("company").getAsString().equals("郑州火锅王餐饮"));
		assertEquals("boss@example.com", shop().get("email").getAsString());
		assertEquals("20002000", shop().get("qq").getAsString());

		// A new instance built from the same intent must show every saved value, and the cached
		// login info must hold the server's new logo URL.
		MyMerchantInfoAT again = Robolectric.buildActivity(MyMerchantInfoAT.class, intent).setup().get();
		assertEquals("火锅王", text(again, R.id.tv_nikeName));
		assertEquals("boss@example.com", text(again, R.id.tv_email));
		assertEquals("20002000", text(again, R.id.tv_qq));
		assertEquals("郑州火锅王餐饮", text(again, R.id.tv_company));
		assertEquals(shop().get("logoUrl").getAsString(), MerchantLoginInfo.getInstance().getInfo().getLogoUrl());
	}

	/** Taps a profile row and types the new value into the dialog it opens, then taps OK. */
	private static void change(MyMerchantInfoAT info, int row, String value) {
		info.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.dialog_edit_nikeName, value);
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
	}

	@Test
	public void passwordChangeNeedsTheCurrentOneAndTheNextStartLogsInWithTheNewOne() throws Exception {
		MerchantMainAT home = home();
		home.findViewById(R.id.line_nikename).performClick();
		MyMerchantInfoAT info = next(home, MyMerchantInfoAT.class);
		info.findViewById(R.id.rela_changePassword).performClick();
		ChangeMerchantPassWorldAT change = next(info, ChangeMerchantPassWorldAT.class);
		// A wrong current password is refused by the server, with its own toast.
		type(change, R.id.edit_oldpwd, "111111");
		type(change, R.id.edit_newpwd, "abc123");
		type(change, R.id.edit_newpwd2, "abc123");
		change.findViewById(R.id.btn_savepwd).performClick();
		waitForToast("当前密码错误");
		type(change, R.id.edit_oldpwd, MERCHANT_PASSWORD);
		change.findViewById(R.id.btn_savepwd).performClick();
		waitForToast("修改密码成功");
		// The server stores the new password as its 32-digit MD5 hex digest.
		assertEquals(MD5UT.encode32("abc123"), shop().get("password").getAsString());

		// The next start: Login2AT logs the stored merchant in by itself.
		String oldToken = MerchantLoginInfo.getInstance().getInfo().getToken();
		Login2AT start = Robolectric.buildActivity(Login2AT.class).setup().get();
		waitFor(start::isFinishing);
		// A new token shows that the automatic login succeeded after the password change.
		assertNotEquals(oldToken, MerchantLoginInfo.getInstance().getInfo().getToken());
		assertEquals(MerchantMainAT.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The seeded codes of a pending booking and of an order not yet consumed.
	 */
	static final String PENDING = "B20251001100000001", UNCONSUMED = "O20251002183000002";

	@Test
	public void ordersListByPeriodAndTheDetailConfirmsWithTheOperationPasswordAndCallsTheMember() throws Exception {
		MerchantOrderAT orders = tapGrid(home(), 2, MerchantOrderAT.class);
		// The default period shows no orders; the earlier period holds the two seeded ones.
		waitFor(() -> orders.findViewById(R.id.rela_nodata).getVisibility() == View.VISIBLE);
		((RadioButton) orders.findViewById(R.id.radio_earlier)).setChecked(true);
		ListView list = orders.findViewById(R.id.lv_myorder);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(UNCONSUMED, ((MerchantOrderMod) list.getAdapter().getItem(0)).getOrderformCd());
		list.performItemClick(null, 0, 0);
		MerchantOrderDetailAT detail = next(orders, MerchantOrderDetailAT.class);
		waitFor(() -> text(detail, R.id.tv_ordernum).equals("订单号：" + UNCONSUMED));
		assertEquals("未消费", text(detail, R.id.tv_order_status));
		detail.findViewById(R.id.rela_right).performClick();
		// The call button dials the member's number as a tel: URI.
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());

		// The login password is typed first and the server rejects it as the operation password;
		// after 888888 is typed, the same yes button is tapped again and reads the field anew.
		type(detail, R.id.et_pwd, MERCHANT_PASSWORD);
		detail.findViewById(R.id.btn_confirm).performClick();
		View yes = ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes);
		yes.performClick();
		waitForToast("操作密码错误");
		type(detail, R.id.et_pwd, "888888");
		yes.performClick();
		waitForToast("确认成功");
		waitFor(() -> text(detail, R.id.tv_order_status).equals("已消费"));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_confirm).getVisibility());
		// The server row's isStatus becomes "1" when the order is consumed.
		assertEquals("1", row("orders", "orderFormCd", UNCONSUMED).get("isStatus").getAsString());

		// The member's side shows it consumed.
		OrderDetailAT member = Robolectric.buildActivity(OrderDetailAT.class, new Intent().putExtra("OrderformCd", UNCONSUMED)).setup().get();
		waitFor(() -> text(member, R.id.tv_order_status).equals("已消费"));
	}

	@Test
	public void anOrderDeletedFromTheSwipeMenuLeavesTheListAndTheServer() throws Exception {
		MerchantOrderAT orders = tapGrid(home(), 2, MerchantOrderAT.class);
		waitFor(() -> orders.findViewById(R.id.rela_nodata).getVisibility() == View.VISIBLE);
		((RadioButton) orders.findViewById(R.id.radio_earlier)).setChecked(true);
		ListView list = orders.findViewById(R.id.lv_myorder);
		waitFor(() -> count(list) == 2);
		// The screen creates no menu, so its registered listener is called as the menu's item 0 would.
		Field menu = SwipeMenuListView.class.getDeclaredField("mOnMenuItemClickListener");
		menu.setAccessible(true);
		((SwipeMenuListView.OnMenuItemClickListener) menu.get(list)).onMenuItemClick(0, null, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除订单？", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
		confirm.findViewById(R.id.btn_yes).performClick();
		waitForToast("删除成功");
		// The order leaves the server's data, the list drops to one row and the confirm dialog
		// closes.
		assertNull(row("orders", "orderFormCd", UNCONSUMED));
		waitFor(() -> count(list) == 1);
		assertFalse(confirm.isShowing());
	}

	/** Taps the photo view, picks 相册 and returns a JPEG as the album screen does (action "album", id0). */
	private static File pickFromAlbum(Activity screen, int photoView) throws Exception {
		screen.findViewById(photoView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(AlbumAT.class.getName(), album.getComponent().getClassName());
		// The file is named "77", matching the id0 of 77 in the album result, so the screen finds
		// the picked photo under that id.
		File photo = new File(PhotoConfig.PHOTO_MASS_DECREMENT_PATH, "77");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 8 JPEG keeps the file small while still being a real image.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("action", "album").putExtra("num", 1).putExtra("id0", 77L));
		return photo;
	}

	/** Taps the photo view, picks 照相 and cancels the camera: no clip screen follows. */
	private static void cancelCamera(Activity screen, int photoView) {
		// External storage is reported as mounted so that choosing the camera goes on to start the
		// capture intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(photoView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// Nothing is started after the cancelled capture.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void proofOfAnUnconsumedOrderKeepsThePhotoAndTheText() throws Exception {
		// home() is called only to log the merchant in; the order detail is built directly from an
		// intent.
		home();
		MerchantOrderDetailAT detail = Robolectric.buildActivity(MerchantOrderDetailAT.class,
				new Intent().putExtra("OrderformCd", UNCONSUMED)).setup().get();
		// The proof button's text appears once the unconsumed order has loaded.
		waitFor(() -> text(detail, R.id.navbar_right_btn).equals("举证"));
		detail.findViewById(R.id.navbar_right_btn_lay).performClick();
		MerchantProofAT proof = next(detail, MerchantProofAT.class);
		type(proof, R.id.et_description, "顾客已到店消费");
		File photo = pickFromAlbum(proof, R.id.iv_take_photo);
		waitFor(() -> ((ImageView) proof.findViewById(R.id.iv_take_photo)).getDrawable() != null);
		// A cancelled camera attempt after the album pick must keep the picked photo.
		cancelCamera(proof, R.id.iv_take_photo);
		proof.findViewById(R.id.btn_submit).performClick();
		waitForToast("提交成功");
		JsonObject order = row("orders", "orderFormCd", UNCONSUMED);
		assertEquals("顾客已到店消费", order.get("agaReport").getAsString());
		// The server stores the photo as the Base64 of the file that was picked.
		assertEquals(AppComm.encodeBase64File(photo.getPath()), order.get("agaReportPic").getAsString());
	}

	@Test
	public void bookingsAreListedAndOneIsCancelledWithAReasonTheMemberSees() throws Exception {
		MerchantSubscribeListAT bookings = tapGrid(home(), 3, MerchantSubscribeListAT.class);
		ListView list = bookings.findViewById(R.id.inc_listview);
		waitFor(() -> list.getChildCount() == 2);
		// The pending booking is the first row.
		assertEquals(PENDING, ((ListAppointmentsMod) list.getAdapter().getItem(0)).getBookCd());
		withText(list.getChildAt(0), "取消预约").performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		type(reason, R.id.et_msg, "今日客满");
		reason.findViewById(R.id.btn_yes).performClick();
		waitForToast("取消预约成功");
		// isStatus "4" is what the merchant's cancel writes; the member's screen then shows
		// cancelled and the reason after a prefix.
		assertEquals("4", row("appointments", "bookCd", PENDING).get("isStatus").getAsString());
		SubscribeDetailAT member = Robolectric.buildActivity(SubscribeDetailAT.class, new Intent().putExtra("bookCd", PENDING)).setup().get();
		waitFor(() -> "已取消".equals(text(member, R.id.sub_detail_state)));
		assertEquals("商家取消原因：今日客满", text(member, R.id.sub_detail_yuanyin));

		// Waits for the list to reload its two rows before the second row is tapped.
		waitFor(() -> list.getChildCount() == 2);
		list.performItemClick(null, 1, 1);
		MerchantSubscribeDetailAT detail = next(bookings, MerchantSubscribeDetailAT.class);
		waitFor(() -> "已确认".equals(text(detail, R.id.sub_detail_state)));
		detail.findViewById(R.id.sub_detail_phone).performClick();
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.sub_detail_cancel).performClick();
		reason = ShadowDialog.getLatestDialog();
		type(reason, R.id.et_msg, "装修停业");
		reason.findViewById(R.id.btn_yes).performClick();
		waitFor(detail::isFinishing);
		// The second booking's code, which holds the reason typed in the detail screen.
		assertEquals("装修停业", row("appointments", "bookCd", "B20250920100000002").get("merchantCanclRemark").getAsString());
	}

	/** The member pays 100 of the activity with points and keeps the QR code that ConfirmOrderAT shows. */
	private Bitmap memberPaysAndGetsTheConfirmQr() throws Exception {
		loginMember();
		MerchantActivityMod activity = new Gson().fromJson("{\"merchantCd\":\"M1001\",\"activityCd\":\"A1001\",\"merchantName\":\"老码头火锅\",\"title\":\"双人火锅套餐\"}",
				MerchantActivityMod.class);
		PayAT pay = Robolectric.buildActivity(PayAT.class, new Intent().putExtra("mod", activity).putExtra("price", "100")).setup().get();
		// The box is ticked only after the member's points request has been made, so that it acts
		// on loaded points.
		waitFor(() -> server.requests.contains("app/score/getThisScore.do"));
		((CheckBox) pay.findViewById(R.id.cb_use_score)).setChecked(true);
		type(pay, R.id.et_pwd, MEMBER_PASSWORD);
		pay.findViewById(R.id.btn_submit).performClick();
		// Paying finishes PayAT and starts PayTypeAT.
		waitFor(pay::isFinishing);
		PayTypeAT payType = next(pay, PayTypeAT.class);
		payType.findViewById(R.id.btn_submit).performClick();
		ConfirmOrderAT confirm = next(payType, ConfirmOrderAT.class);
		return ((BitmapDrawable) ((ImageView) confirm.findViewById(R.id.img_qcode)).getDrawable()).getBitmap();
	}

	/**
	 * Taps 扫一扫 on the merchant home, types the operation password, and hands the scanner that
	 * opens one camera frame (NV21, as Camera.PreviewCallback gives it) showing the QR code.
	 */
	private CaptureActivity scan(MerchantMainAT home, Bitmap qr) throws Exception {
		((GridView) home.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		Dialog password = ShadowDialog.getLatestDialog();
		// 888888 is the merchant's operation password.
		type(password, R.id.et_msg, "888888");
		password.findViewById(R.id.btn_yes).performClick();
		// The member's login left MainAT in the app's list of started screens: wait for the scanner itself.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
				&& CaptureActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
		return shoot(next(home, CaptureActivity.class), qr);
	}

	/** Lets the scanner's camera open on its surface and hands it one frame showing the QR code. */
	private static CaptureActivity shoot(CaptureActivity capture, Bitmap qr) throws Exception {
		// The camera permission is granted and a back camera is registered at id 0, so the scanner
		// can open a camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		SurfaceView preview = capture.findViewById(R.id.scan_preview);
		// The callback list is copied so that a callback which adds or removes callbacks during
		// surfaceCreated cannot break the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The scanner's private camera is read by reflection to learn its preview size, so the
		// frame matches what the decoder expects.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(qr, size.width, size.height));
		// A successful decode finishes the scanner, which ends the wait.
		waitFor(capture::isFinishing);
		return capture;
	}

	/** An NV21 frame of a white scene with the QR code in its middle, scaled to fit. */
	private static byte[] frame(Bitmap qr, int width, int height) {
		// NV21 holds a full-size Y plane followed by interleaved V and U at a quarter of the size,
		// so width times height times 3/2 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// 128 makes the colour bytes neutral; the Y bytes are overwritten below.
		Arrays.fill(nv21, (byte) 128);
		// The code fills four fifths of the shorter side, centred: for 640 by 480 the side is 384,
		// left 128 and top 48.
		int side = Math.min(width, height) * 4 / 5, left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean inside = x >= left && x < left + side && y >= top && y < top + side;
				// Each frame pixel takes the nearest QR pixel by scaling its offset from side to
				// the bitmap's width or height.
				int color = inside ? qr.getPixel((x - left) * qr.getWidth() / side, (y - top) * qr.getHeight() / side) : Color.WHITE;
				// The red channel serves as luma, which holds for the black and white pixels of a
				// QR code.
				nv21[y * width + x] = (byte) Color.red(color);
			}
		}
		return nv21;
	}

	@Test
	public void scanningTheMembersOrderQrConfirmsItOnceAndCreditsTheShop() throws Exception {
		Bitmap qr = memberPaysAndGetsTheConfirmQr();
		// Orders row 2 is taken as the order the payment created.
		JsonObject order = server.data().getAsJsonArray("orders").get(2).getAsJsonObject();
		MerchantMainAT home = home();
		((GridView) home.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		Dialog password = ShadowDialog.getLatestDialog();
		// A wrong operation password is refused before any scan starts, and the dialog is
		// dismissed.
		type(password, R.id.et_msg, "123456");
		password.findViewById(R.id.btn_yes).performClick();
		waitForToast("操作密码错误");
		password.dismiss();

		CaptureActivity capture = scan(home, qr);
		// Result code 2 with "num" set to the order code and the confirm code joined by a comma,
		// the same pattern as the QR built later in this test.
		assertEquals(2, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals(order.get("orderFormCd").getAsString() + "," + order.get("confirmCd").getAsString(), result.getStringExtra("num"));
		assertEquals("1", order.get("isStatus").getAsString());
		// The shop is credited with the price paid: 1000 plus 100 gives 1100.
		assertEquals("1100", shop().get("thisScore").getAsString());
		assertEquals("+100", server.data().getAsJsonArray("merchantScoreLog").get(0).getAsJsonObject().get("changeAmt").getAsString());
		// Handing the result back to the home screen makes it show the new points.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 2, result);
		waitFor(() -> text(home, R.id.tv_thisscore).equals("1100"));
		OrderDetailAT member = Robolectric.buildActivity(OrderDetailAT.class, new Intent().putExtra("OrderformCd", order.get("orderFormCd").getAsString())).setup().get();
		waitFor(() -> text(member, R.id.tv_order_status).equals("已消费"));

		scan(home, qr);
		// Scanning the same code again is refused because the order is already consumed.
		waitForToast("订单已消费");
		// Moving the order to another merchant makes the next scan refuse it as another shop's
		// order, with no change to its status or to the points.
		row("orders", "orderFormCd", UNCONSUMED).addProperty("merchantCd", "M1002");
		scan(home, AppComm.createQRCodeImage(UNCONSUMED + ",135790"));
		waitForToast("不是本店的订单");
		assertEquals("0", row("orders", "orderFormCd", UNCONSUMED).get("isStatus").getAsString());
		assertEquals("1100", shop().get("thisScore").getAsString());
	}

	@Test
	public void bankCardIsPickedFromTheBankListAndSaved() throws Exception {
		MerchantMainAT home = home();
		MyMerchantCardAT card = tapGrid(home, 4, MyMerchantCardAT.class);
		waitForToast("未绑定银行卡");
		type(card, R.id.card_name, "王老板");
		type(card, R.id.card_number, "6222020000001234");
		card.findViewById(R.id.card_submit).performClick();
		// Submitting without a bank is refused on the phone.
		assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
		card.findViewById(R.id.card_from).performClick();
		PopupWindow banks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(banks.isShowing());
		((ListView) banks.getContentView().findViewById(R.id.lv_pop)).performItemClick(null, 1, 1);
		assertEquals("中国建设银行", text(card, R.id.card_from));
		card.findViewById(R.id.card_submit).performClick();
		waitFor(card::isFinishing);
		assertEquals("6222020000001234", shop().get("cardNo").getAsString());
		assertEquals("中国建设银行", shop().get("bankOfDeposit").getAsString());

		// Reopening the screen loads the saved card from the server.
		MyMerchantCardAT again = tapGrid(home, 4, MyMerchantCardAT.class);
		waitFor(() -> text(again, R.id.card_from).equals("中国建设银行"));
		assertEquals("王老板", text(again, R.id.card_name));
	}

	@Test
	public void messagesListByTabOpenMarkReadAndDelete() throws Exception {
		MerchantMainAT home = home();
		home.findViewById(R.id.navbar_right_btn).performClick();
		MyMerchantMessageAT messages = next(home, MyMerchantMessageAT.class);
		// The tabs' fragments come from the pager adapter, so their lists can be read directly.
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) messages.findViewById(R.id.viewpager)).getAdapter();
		ListView unread = tabs.getItem(0).getView().findViewById(R.id.inc_listview);
		ListView read = tabs.getItem(1).getView().findViewById(R.id.inc_listview);
		waitFor(() -> unread.getAdapter().getCount() == 1 && read.getAdapter().getCount() == 1);
		assertTrue(StartTest.texts(unread).contains("新的预约"));
		assertTrue(StartTest.texts(read).contains("积分结算完成"));

		unread.performItemClick(null, 0, 0);
		MyMerchantMessageDetailAT detail = next(messages, MyMerchantMessageDetailAT.class);
		waitFor(() -> text(detail, R.id.tv_title).equals("新的预约"));
		assertEquals("会员乐享达人预约了双人火锅套餐。", text(detail, R.id.tv_content));
		// Opening the unread message makes the server mark it read.
		waitFor(() -> row("messages", "messageId", "6").get("isStatus").getAsString().equals("1"));

		withText(read.getAdapter().getView(0, null, read), "删除消息").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除消息？", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
		confirm.findViewById(R.id.btn_yes).performClick();
		waitForToast("删除成功");
		assertEquals(null, row("messages", "messageId", "7"));

		// The third tab's fragment view exists only once that tab is shown.
		messages.findViewById(R.id.message_rb3).performClick();
		waitFor(() -> tabs.getItem(2).getView() != null);
		ListView system = tabs.getItem(2).getView().findViewById(R.id.inc_listview);
		waitFor(() -> system.getAdapter() != null && system.getAdapter().getCount() == 1);
		assertTrue(StartTest.texts(system).contains("商家服务协议更新"));

		// Leaving the third tab and coming back makes a second request for system messages, and
		// the list must still hold one row, not a duplicate.
		messages.findViewById(R.id.message_rb1).performClick();
		waitFor(() -> true);
		messages.findViewById(R.id.message_rb3).performClick();
		served("app/message/listMySystemMessage.do", 2);
		assertEquals(1, ((ListView) tabs.getItem(2).getView().findViewById(R.id.inc_listview)).getAdapter().getCount());
	}
}
