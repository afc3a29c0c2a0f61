/*
 * Exercises booking, paying, listing, evaluating and complaining from end to end. Each test logs a
 * member in, builds the app's activities with Robolectric, drives their views as a user would, and
 * then checks both the screen and the server's JSON data. Screens are chained by taking the intent
 * the previous activity started (next) and building the following activity from it, so each test
 * follows the app's own navigation. Replies arrive asynchronously, so every check that depends on
 * one polls with waitFor instead of asserting at once.
 */
package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.io.Serializable;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.photo.CameraFinishAT;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoConfig;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.ComplaintAT;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.EvaluateAT;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.MyOrderAT;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.OrderDetailAT;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.OrderMod;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantPingLunAT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.ConfirmOrderAT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.PayTypeAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeListAT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.PayAT;
import pelnetra.ehappyenjoy.module.merchant.model.ListAppointmentsMod;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantActivityMod;

/** A member's bookings, payments and orders, through the app's own screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTestBase {

	/**
	 * Codes of rows present in the server's starting data: PENDING is an appointment's bookCd,
	 * while CONSUMED and UNCONSUMED are orderFormCd values that the tests look up with row.
	 */
	static final String PENDING = "B20251001100000001", CONSUMED = "O20251001120000001", UNCONSUMED = "O20251002183000002";

	/** The activity as MerchantActivityAT keeps it from app/merchant/getActivityInfo.do. */
	private static Serializable activity() {
		// Parsing JSON with Gson sets only these four fields. SubscribeAT and PayAT receive the
		// result through the "mod" extra.
		return new Gson().fromJson("{\"merchantCd\":\"M1001\",\"activityCd\":\"A1001\",\"merchantName\":\"老码头火锅\",\"title\":\"双人火锅套餐\"}",
				MerchantActivityMod.class);
	}

	private static View dialogView(int id) {
		// Reads the most recently shown dialog, so it must be called right after the click that
		// opens the wanted dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		return d.findViewById(id);
	}

	private static Intent next(Activity a) {
		// Removes and returns the next intent the activity started, so successive calls walk
		// through the starts in order and yield null once none are left.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void aBookingMadeShowsInMyAppointments() throws Exception {
		loginMember();
		SubscribeAT book = Robolectric.buildActivity(SubscribeAT.class, new Intent().putExtra("mod", activity())).setup().get();
		assertEquals("活动： 双人火锅套餐", text(book, R.id.subseribe_actname));
		type(book.getWindow().getDecorView(), R.id.subseribe_remark, "四点到");
		book.findViewById(R.id.subseribe_submit).performClick();
		waitFor(book::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		// The data starts with two appointments, as the delete test's list of two shows, so the
		// new booking sits at index 2.
		JsonObject row = server.data().getAsJsonArray("appointments").get(2).getAsJsonObject();
		assertEquals("1", row.get("bookCount").getAsString()); // an empty count books one
		assertEquals("四点到", row.get("remark").getAsString());
		assertEquals(MEMBER, row.get("loginName").getAsString());

		SubscribeListAT list = Robolectric.buildActivity(SubscribeListAT.class, next(book)).setup().get();
		ListView lv = list.findViewById(R.id.inc_listview);
		// Three rows once loaded, with the new booking first, so the list shows the newest booking
		// first.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals(row.get("bookCd").getAsString(), ((ListAppointmentsMod) lv.getAdapter().getItem(0)).getBookCd());
	}

	@Test
	public void anAppointmentIsDeletedFromMyAppointments() throws Exception {
		loginMember();
		SubscribeListAT list = Robolectric.buildActivity(SubscribeListAT.class).setup().get();
		ListView lv = list.findViewById(R.id.inc_listview);
		// Waits for child views rather than the adapter count, because the delete link is found
		// inside the first row's view.
		waitFor(() -> lv.getChildCount() == 2);
		withText(lv.getChildAt(0), "删除预约").performClick();
		dialogView(R.id.btn_yes).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// row finds no appointment with that code any more, which proves the server deleted it and
		// not only the list.
		assertNull(row("appointments", "bookCd", PENDING));
	}

	@Test
	public void anAppointmentCancelledWithAReasonShowsCancelled() throws Exception {
		loginMember();
		Intent intent = new Intent().putExtra("bookCd", PENDING);
		SubscribeDetailAT detail = Robolectric.buildActivity(SubscribeDetailAT.class, intent).setup().get();
		waitFor(() -> "待确认".equals(text(detail, R.id.sub_detail_state)));
		detail.findViewById(R.id.sub_detail_cancel).performClick();
		// The reason field lives in the dialog's own window, so it is looked up from the dialog's
		// decor view, not the activity's.
		type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_msg, "临时有事");
		dialogView(R.id.btn_yes).performClick();
		waitFor(detail::isFinishing);
		// 200 is the result code the detail screen sets after a cancel, for whichever screen
		// started it.
		assertEquals(200, shadowOf(detail).getResultCode());
		assertEquals("4", row("appointments", "bookCd", PENDING).get("isStatus").getAsString());

		// A fresh screen on the same intent reloads from the server, so the state and the reason
		// come from stored data and not from the closed screen's views.
		SubscribeDetailAT again = Robolectric.buildActivity(SubscribeDetailAT.class, intent).setup().get();
		waitFor(() -> "已取消".equals(text(again, R.id.sub_detail_state)));
		assertEquals("个人取消原因：临时有事", text(again, R.id.sub_detail_yuanyin));
		// A cancelled appointment hides its pay button.
		assertEquals(View.GONE, again.findViewById(R.id.sub_detail_zhifu).getVisibility());
	}

	@Test
	public void aPaymentWithTooFewPointsIsRefusedWithTheServersMessage() throws Exception {
		loginMember();
		Intent intent = new Intent().putExtra("mod", activity()).putExtra("price", "100");
		PayAT pay = Robolectric.buildActivity(PayAT.class, intent).setup().get();
		// Ticks the points box only after the screen has asked for the balance.
		waitFor(() -> server.requests.contains("app/score/getThisScore.do"));
		((CheckBox) pay.findViewById(R.id.cb_use_score)).setChecked(true);
		// With points ticked, the points used equal the price of 100.
		assertEquals("100", text(pay, R.id.tv_integral));
		// Lowering the stored balance after the screen has read it means the server, not the
		// screen's own check, must refuse the payment.
		row("members", "loginName", MEMBER).addProperty("thisScore", "30"); // spent elsewhere meanwhile
		type(pay.getWindow().getDecorView(), R.id.et_pwd, MEMBER_PASSWORD);
		pay.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		// The submit button stays visible, so the member can try again.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_submit).getVisibility());
		// Still only the two starting orders, so no order was made.
		assertEquals(2, server.data().getAsJsonArray("orders").size());
		assertEquals("30", row("members", "loginName", MEMBER).get("thisScore").getAsString());
	}

	@Test
	public void payingFromTheAppointmentTakesThePointsAndShowsTheConfirmQr() throws Exception {
		loginMember();
		SubscribeDetailAT detail = Robolectric.buildActivity(SubscribeDetailAT.class, new Intent().putExtra("bookCd", PENDING)).setup().get();
		waitFor(() -> "待确认".equals(text(detail, R.id.sub_detail_state)));
		detail.findViewById(R.id.sub_detail_zhifu).performClick();
		// The pay dialog asks for an amount, and 120 becomes the price passed on to PayAT.
		type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_msg, "120");
		dialogView(R.id.btn_yes).performClick();

		PayAT pay = Robolectric.buildActivity(PayAT.class, next(detail)).setup().get();
		waitFor(() -> server.requests.contains("app/score/getThisScore.do"));
		((CheckBox) pay.findViewById(R.id.cb_use_score)).setChecked(true);
		assertEquals("120", text(pay, R.id.tv_integral));
		// The starting balance less 120 leaves 380.0, since 380 + 120 = 500. The screen shows it
		// as a double, while the server stores "380".
		assertEquals("380.0", text(pay, R.id.tv_rest_score));
		type(pay.getWindow().getDecorView(), R.id.et_pwd, MEMBER_PASSWORD);
		pay.findViewById(R.id.btn_submit).performClick();
		waitFor(pay::isFinishing);
		assertEquals("380", row("members", "loginName", MEMBER).get("thisScore").getAsString());
		JsonObject order = server.data().getAsJsonArray("orders").get(2).getAsJsonObject();
		assertEquals("0", order.get("isStatus").getAsString());
		// The spend is logged as a negative change at the head of the score log.
		assertEquals("-120", server.data().getAsJsonArray("scoreLog").get(0).getAsJsonObject().get("changeAmt").getAsString());

		PayTypeAT type = Robolectric.buildActivity(PayTypeAT.class, next(pay)).setup().get();
		// The whole cost of 120.00 is paid in points, which leaves 0.00 to pay.
		assertEquals("120.00", text(type, R.id.tv_cost));
		assertEquals("0.00", text(type, R.id.tv_payment));
		ListView kinds = type.findViewById(R.id.lv_paytype);
		// The payment kind at position 1 is refused with a toast, and submit still moves on to the
		// confirm screen.
		shadowOf(kinds).performItemClick(1);
		assertEquals("暂不支持支付宝支付", ShadowToast.getTextOfLatestToast());
		type.findViewById(R.id.btn_submit).performClick();

		ConfirmOrderAT confirm = Robolectric.buildActivity(ConfirmOrderAT.class, next(type)).setup().get();
		// The confirm code comes from the order the server made, so the screen text and the QR
		// must both match it.
		String confirmCd = order.get("confirmCd").getAsString();
		assertEquals(confirmCd, text(confirm, R.id.tv_code));
		// The QR holds the order code and the confirm code joined by a comma.
		assertEquals(order.get("orderFormCd").getAsString() + "," + confirmCd, decode(((BitmapDrawable) ((ImageView) confirm.findViewById(R.id.img_qcode)).getDrawable()).getBitmap()));
		confirm.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saving writes the QR as a JPEG named after the confirm code in Common.SD_CARD_TEMP_DIR.
		assertTrue(new File(Common.SD_CARD_TEMP_DIR + confirmCd + ".jpg").length() > 0);
	}

	@Test
	public void myOrdersListByPeriodAndDeleteOne() throws Exception {
		loginMember();
		// Dating the unconsumed order now puts it in the default recent period, while the consumed
		// order stays in the earlier one.
		row("orders", "orderFormCd", UNCONSUMED).addProperty("orderFormTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
		MyOrderAT orders = Robolectric.buildActivity(MyOrderAT.class).setup().get();
		ListView lv = orders.findViewById(R.id.lv_myorder);
		waitFor(() -> lv.getChildCount() == 1);
		assertEquals("订单号：" + UNCONSUMED, ((TextView) lv.getChildAt(0).findViewById(R.id.order_number)).getText().toString());
		((RadioButton) orders.findViewById(R.id.radio_earlier)).setChecked(true);
		// Waits on the item's code as well as the count, since the recent list also had exactly
		// one row.
		waitFor(() -> lv.getAdapter().getCount() == 1 && ((OrderMod) lv.getAdapter().getItem(0)).getOrderformCd().equals(CONSUMED));
		// The delete link is inside a row view, so the rows must be laid out before it can be
		// found.
		waitFor(() -> lv.getChildCount() == 1);
		withText(lv.getChildAt(0), "删除订单").performClick();
		dialogView(R.id.btn_yes).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(row("orders", "orderFormCd", CONSUMED));
		// With its only order gone, the earlier period shows the no-data view.
		waitFor(() -> orders.findViewById(R.id.rela_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void myOrdersAskAFailedPageAgainAndEmptyTheListAtOnceOnASwitch() throws Exception {
		// Adds twelve copies of the unconsumed order, dated i minutes ago, so all of them fall in
		// the recent period.
		for (int i = 10; i < 22; i++) {
			JsonObject copy = row("orders", "orderFormCd", UNCONSUMED).deepCopy();
			// Both key spellings are overwritten, so no copy keeps the original's code under
			// either key.
			copy.addProperty("orderFormCd", "O202612010000000" + i);
			copy.addProperty("orderformCd", "O202612010000000" + i);
			copy.addProperty("orderFormTime", java.time.LocalDateTime.now().minusMinutes(i).withNano(0).toString().replace('T', ' '));
			server.data().getAsJsonArray("orders").add(copy);
		}
		loginMember();
		MyOrderAT orders = Robolectric.buildActivity(MyOrderAT.class).setup().get();
		ListView lv = orders.findViewById(R.id.lv_myorder);
		PullToRefreshView pullView = orders.findViewById(R.id.pullView);
		// The first page holds ten of the twelve recent orders.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// The next page refused (a token the server no longer knows) is asked again after a new login.
		LoginUT.getInstance().setToken("expired");
		// Pulling by -600 asks for the next page. The count of 12 after the second pull shows
		// this.
		MineTest.pull(pullView, -600);
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Logging in again replaces the rejected token before the page is asked for once more.
		loginMember();
		MineTest.pull(pullView, -600);
		// The remaining two rows bring the count to 12, so the refused page was asked for again,
		// neither skipped nor loaded twice.
		waitFor(() -> lv.getAdapter().getCount() == 12);

		// The other period empties the shown rows at once, so the list scrolls safely before the reply comes.
		synchronized (server) {
			((RadioButton) orders.findViewById(R.id.radio_earlier)).setChecked(true);
			// Scrolls a full list height right after the switch and inside the same block on
			// server, so the scroll works on whatever rows the switch left shown.
			lv.scrollListBy(lv.getHeight());
		}
		// The earlier period holds only the two starting orders.
		waitFor(() -> lv.getAdapter().getCount() == 2);
	}

	@Test
	public void anOrdersDetailShowsItsQrCallsAndOpensTheMerchant() throws Exception {
		loginMember();
		OrderDetailAT detail = Robolectric.buildActivity(OrderDetailAT.class, new Intent().putExtra("OrderformCd", UNCONSUMED)).setup().get();
		waitFor(() -> text(detail, R.id.tv_ordernum).equals("订单号：" + UNCONSUMED));
		assertEquals("未消费", text(detail, R.id.tv_order_status));
		// Same layout of order code, comma and confirm code as on the confirm screen.
		assertEquals(UNCONSUMED + ",135790", decode(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.img_qcode)).getDrawable()).getBitmap()));
		assertEquals("投诉", text(detail, R.id.navbar_right_btn));
		// The right-hand row starts an ACTION_DIAL intent with the merchant's number, which opens
		// the dialer without placing the call.
		detail.findViewById(R.id.rela_right).performClick();
		Intent dial = next(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0371-61000001", dial.getDataString());
		// Tapping the name opens the merchant's detail screen, with its code passed as an extra.
		detail.findViewById(R.id.line_name).performClick();
		Intent merchant = next(detail);
		assertEquals(MerchantDetailAT.class.getName(), merchant.getComponent().getClassName());
		assertEquals("M1001", merchant.getStringExtra("merchantCd"));
	}

	@Test
	public void aConsumedOrderIsEvaluated() throws Exception {
		loginMember();
		OrderDetailAT detail = Robolectric.buildActivity(OrderDetailAT.class, new Intent().putExtra("OrderformCd", CONSUMED)).setup().get();
		// A consumed order's right button offers an evaluation, where an unconsumed one offers a
		// complaint.
		waitFor(() -> "评价".equals(text(detail, R.id.navbar_right_btn)));
		detail.findViewById(R.id.navbar_right_btn_lay).performClick();
		EvaluateAT evaluate = Robolectric.buildActivity(EvaluateAT.class, next(detail)).setup().get();
		((RatingBar) evaluate.findViewById(R.id.rb_service)).setRating(5);
		((RatingBar) evaluate.findViewById(R.id.rb_environment)).setRating(3);
		((RatingBar) evaluate.findViewById(R.id.rb_total)).setRating(4);
		((RadioButton) evaluate.findViewById(R.id.rbtn_02)).setChecked(true);
		type(evaluate.getWindow().getDecorView(), R.id.et_comment, "毛肚不错，上菜慢");
		evaluate.findViewById(R.id.btn_pay).performClick();
		waitFor(evaluate::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
		JsonObject comment = row("comments", "comments", "毛肚不错，上菜慢");
		assertEquals("M1001", comment.get("merchantCd").getAsString());
		assertEquals("A1001", comment.get("activityCd").getAsString());
		// The service and environment stars are stored doubled (5 to 10, 3 to 6), and the total is
		// stored times twenty (4 to 80). The second radio button gives 中, and the nickname comes
		// from the member's profile.
		assertEquals("10 6 80 中 乐享达人", comment.get("svrAvg").getAsString() + " " + comment.get("envAvg").getAsString() + " "
				+ comment.get("totalAvg").getAsString() + " " + comment.get("general").getAsString() + " " + comment.get("nickName").getAsString());

		// It counts in the merchant's totals and shows first in its comments.
		MerchantDetailAT merchant = Robolectric.buildActivity(MerchantDetailAT.class, new Intent().putExtra("merchantCd", "M1001")).setup().get();
		// The merchant's comment count now includes this comment, which makes three.
		waitFor(() -> "3人评论".equals(text(merchant, R.id.merchant_detail_pinglun)));
		merchant.findViewById(R.id.merchant_detail_morepingjia).performClick();
		MerchantPingLunAT comments = Robolectric.buildActivity(MerchantPingLunAT.class, next(merchant)).setup().get();
		ListView lv = comments.findViewById(R.id.inc_listview);
		waitFor(() -> lv.getChildCount() == 3);
		// The new comment is listed first, so comments show newest first.
		assertEquals("毛肚不错，上菜慢", ((TextView) lv.getChildAt(0).findViewById(R.id.merchant_detail_plremark)).getText().toString());
	}

	@Test
	public void anOrderIsComplainedAboutWithAPhotoTaken() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage
		loginMember();
		OrderDetailAT detail = Robolectric.buildActivity(OrderDetailAT.class, new Intent().putExtra("OrderformCd", UNCONSUMED)).setup().get();
		waitFor(() -> "投诉".equals(text(detail, R.id.navbar_right_btn)));
		detail.findViewById(R.id.navbar_right_btn_lay).performClick();
		ComplaintAT complaint = Robolectric.buildActivity(ComplaintAT.class, next(detail)).setup().get();
		while (next(complaint) != null) {
			// screens started before this one (the login's MainAT)
		}
		complaint.findViewById(R.id.iv_take_photo).performClick();
		dialogView(R.id.button1).performClick(); // 照相, then the camera is cancelled: no crop screen
		// Cancelling the camera starts no crop screen, which the null check below confirms.
		shadowOf(complaint).receiveResult(next(complaint), Activity.RESULT_CANCELED, null);
		assertNull(next(complaint));
		complaint.findViewById(R.id.iv_take_photo).performClick();
		dialogView(R.id.button1).performClick(); // 照相
		Intent camera = next(complaint);
		// Checks that the second 照相 tap starts the system camera capture action.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes its photo where the app asked.
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		// EXTRA_OUTPUT holds the file Uri where the capture must be written. Writing a red JPEG
		// there plays the camera's part.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(complaint).receiveResult(camera, Activity.RESULT_OK, null);
		// A finished capture makes the complaint screen start the crop screen with this intent.
		Intent crop = next(complaint);
		CameraFinishAT finish = Robolectric.buildActivity(CameraFinishAT.class, crop).setup().get();
		finish.findViewById(R.id.navbar_right_btn_lay).performClick();
		assertTrue(finish.isFinishing());
		// Activities built separately by Robolectric are not linked, so the crop screen's result
		// is handed back to the complaint screen by hand.
		shadowOf(complaint).receiveResult(crop, Activity.RESULT_OK, shadowOf(finish).getResultIntent());
		waitFor(() -> ((ImageView) complaint.findViewById(R.id.iv_take_photo)).getDrawable() != null);
		type(complaint.getWindow().getDecorView(), R.id.et_description, "没有给开发票");
		complaint.findViewById(R.id.btn_submit).performClick();
		waitFor(complaint::isFinishing);
		JsonObject order = row("orders", "orderFormCd", UNCONSUMED);
		assertEquals("55", order.get("isStatus").getAsString());
		assertEquals("没有给开发票", order.get("report").getAsString());
		// The kept photo is named by the id0 extra of the crop screen's result, inside
		// PhotoConfig.PHOTO_MASS_DECREMENT_PATH.
		File kept = new File(PhotoConfig.PHOTO_MASS_DECREMENT_PATH, String.valueOf(shadowOf(finish).getResultIntent().getLongExtra("id0", 0)));
		// The server receives the kept file's bytes as Base64 without line breaks.
		assertEquals(Base64.encodeToString(Files.readAllBytes(kept.toPath()), Base64.NO_WRAP), order.get("reportPic").getAsString());
	}
}
