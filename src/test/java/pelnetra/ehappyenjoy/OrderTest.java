package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.MyOrderAT;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.OrderDetailAT;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.OrderMod;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.ConfirmOrderAT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.PayTypeAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeListAT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.PayAT;
import pelnetra.ehappyenjoy.module.merchant.model.ListAppointmentsMod;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantActivityMod;

/** A member's bookings, payments and orders, through the app's own screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTestBase {

	static final String PENDING = "B20251001100000001", CONSUMED = "O20251001120000001", UNCONSUMED = "O20251002183000002";

	/** The activity as MerchantActivityAT keeps it from app/merchant/getActivityInfo.do. */
	private static Serializable activity() {
		return new Gson().fromJson("{\"merchantCd\":\"M1001\",\"activityCd\":\"A1001\",\"merchantName\":\"老码头火锅\",\"title\":\"双人火锅套餐\"}",
				MerchantActivityMod.class);
	}

	/** The stand-in's row of the array whose key has the value, or null. */
	private JsonObject row(String array, String key, String value) {
		for (com.google.gson.JsonElement e : server.data().getAsJsonArray(array)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static View dialogView(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d.findViewById(id);
	}

	/** The first view under root that shows the text, e.g. a swipe menu's item. */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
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

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String decodeQr(ImageView image) throws Exception {
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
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
		JsonObject row = server.data().getAsJsonArray("appointments").get(2).getAsJsonObject();
		assertEquals("1", row.get("bookCount").getAsString()); // an empty count books one
		assertEquals("四点到", row.get("remark").getAsString());
		assertEquals(MEMBER, row.get("loginName").getAsString());

		SubscribeListAT list = Robolectric.buildActivity(SubscribeListAT.class, next(book)).setup().get();
		ListView lv = list.findViewById(R.id.inc_listview);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals(row.get("bookCd").getAsString(), ((ListAppointmentsMod) lv.getAdapter().getItem(0)).getBookCd());
	}

	@Test
	public void anAppointmentIsDeletedFromMyAppointments() throws Exception {
		loginMember();
		SubscribeListAT list = Robolectric.buildActivity(SubscribeListAT.class).setup().get();
		ListView lv = list.findViewById(R.id.inc_listview);
		waitFor(() -> lv.getChildCount() == 2);
		withText(lv.getChildAt(0), "删除预约").performClick();
		dialogView(R.id.btn_yes).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertNull(row("appointments", "bookCd", PENDING));
	}

	@Test
	public void anAppointmentCancelledWithAReasonShowsCancelled() throws Exception {
		loginMember();
		Intent intent = new Intent().putExtra("bookCd", PENDING);
		SubscribeDetailAT detail = Robolectric.buildActivity(SubscribeDetailAT.class, intent).setup().get();
		waitFor(() -> "待确认".equals(text(detail, R.id.sub_detail_state)));
		detail.findViewById(R.id.sub_detail_cancel).performClick();
		type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_msg, "临时有事");
		dialogView(R.id.btn_yes).performClick();
		waitFor(detail::isFinishing);
		assertEquals(200, shadowOf(detail).getResultCode());
		assertEquals("4", row("appointments", "bookCd", PENDING).get("isStatus").getAsString());

		SubscribeDetailAT again = Robolectric.buildActivity(SubscribeDetailAT.class, intent).setup().get();
		waitFor(() -> "已取消".equals(text(again, R.id.sub_detail_state)));
		assertEquals("个人取消原因：临时有事", text(again, R.id.sub_detail_yuanyin));
		assertEquals(View.GONE, again.findViewById(R.id.sub_detail_zhifu).getVisibility());
	}

	@Test
	public void aPaymentWithTooFewPointsIsRefusedWithTheServersMessage() throws Exception {
		loginMember();
		Intent intent = new Intent().putExtra("mod", activity()).putExtra("price", "100");
		PayAT pay = Robolectric.buildActivity(PayAT.class, intent).setup().get();
		waitFor(() -> server.requests.contains("app/score/getThisScore.do"));
		((CheckBox) pay.findViewById(R.id.cb_use_score)).setChecked(true);
		assertEquals("100", text(pay, R.id.tv_integral));
		row("members", "loginName", MEMBER).addProperty("thisScore", "30"); // spent elsewhere meanwhile
		type(pay.getWindow().getDecorView(), R.id.et_pwd, MEMBER_PASSWORD);
		pay.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_submit).getVisibility());
		assertEquals(2, server.data().getAsJsonArray("orders").size());
		assertEquals("30", row("members", "loginName", MEMBER).get("thisScore").getAsString());
	}

	@Test
	public void payingFromTheAppointmentTakesThePointsAndShowsTheConfirmQr() throws Exception {
		loginMember();
		SubscribeDetailAT detail = Robolectric.buildActivity(SubscribeDetailAT.class, new Intent().putExtra("bookCd", PENDING)).setup().get();
		waitFor(() -> "待确认".equals(text(detail, R.id.sub_detail_state)));
		detail.findViewById(R.id.sub_detail_zhifu).performClick();
		type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_msg, "120");
		dialogView(R.id.btn_yes).performClick();

		PayAT pay = Robolectric.buildActivity(PayAT.class, next(detail)).setup().get();
		waitFor(() -> server.requests.contains("app/score/getThisScore.do"));
		((CheckBox) pay.findViewById(R.id.cb_use_score)).setChecked(true);
		assertEquals("120", text(pay, R.id.tv_integral));
		assertEquals("380.0", text(pay, R.id.tv_rest_score));
		type(pay.getWindow().getDecorView(), R.id.et_pwd, MEMBER_PASSWORD);
		pay.findViewById(R.id.btn_submit).performClick();
		waitFor(pay::isFinishing);
		assertEquals("380", row("members", "loginName", MEMBER).get("thisScore").getAsString());
		JsonObject order = row("orders", "orderFormCd", server.data().getAsJsonArray("orders").get(2).getAsJsonObject().get("orderFormCd").getAsString());
		assertEquals("0", order.get("isStatus").getAsString());
		assertEquals("-120", server.data().getAsJsonArray("scoreLog").get(0).getAsJsonObject().get("changeAmt").getAsString());

		PayTypeAT type = Robolectric.buildActivity(PayTypeAT.class, next(pay)).setup().get();
		assertEquals("120.00", text(type, R.id.tv_cost));
		assertEquals("0.00", text(type, R.id.tv_payment));
		ListView kinds = type.findViewById(R.id.lv_paytype);
		shadowOf(kinds).performItemClick(1);
		assertEquals("暂不支持支付宝支付", ShadowToast.getTextOfLatestToast());
		type.findViewById(R.id.btn_submit).performClick();

		ConfirmOrderAT confirm = Robolectric.buildActivity(ConfirmOrderAT.class, next(type)).setup().get();
		String confirmCd = order.get("confirmCd").getAsString();
		assertEquals(confirmCd, text(confirm, R.id.tv_code));
		assertEquals(order.get("orderFormCd").getAsString() + "," + confirmCd, decodeQr(confirm.findViewById(R.id.img_qcode)));
		confirm.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Common.SD_CARD_TEMP_DIR + confirmCd + ".jpg").length() > 0);
	}

	@Test
	public void myOrdersListByPeriodAndDeleteOne() throws Exception {
		loginMember();
		row("orders", "orderFormCd", UNCONSUMED).addProperty("orderFormTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
		MyOrderAT orders = Robolectric.buildActivity(MyOrderAT.class).setup().get();
		ListView lv = orders.findViewById(R.id.lv_myorder);
		waitFor(() -> lv.getChildCount() == 1);
		assertEquals("订单号：" + UNCONSUMED, ((TextView) lv.getChildAt(0).findViewById(R.id.order_number)).getText().toString());
		((RadioButton) orders.findViewById(R.id.radio_earlier)).setChecked(true);
		waitFor(() -> lv.getAdapter().getCount() == 1 && ((OrderMod) lv.getAdapter().getItem(0)).getOrderformCd().equals(CONSUMED));
		waitFor(() -> lv.getChildCount() == 1);
		withText(lv.getChildAt(0), "删除订单").performClick();
		dialogView(R.id.btn_yes).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(row("orders", "orderFormCd", CONSUMED));
		waitFor(() -> orders.findViewById(R.id.rela_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anOrdersDetailShowsItsQrCallsAndOpensTheMerchant() throws Exception {
		loginMember();
		OrderDetailAT detail = Robolectric.buildActivity(OrderDetailAT.class, new Intent().putExtra("OrderformCd", UNCONSUMED)).setup().get();
		waitFor(() -> text(detail, R.id.tv_ordernum).equals("订单号：" + UNCONSUMED));
		assertEquals("未消费", text(detail, R.id.tv_order_status));
		assertEquals(UNCONSUMED + ",135790", decodeQr(detail.findViewById(R.id.img_qcode)));
		assertEquals("投诉", text(detail, R.id.navbar_right_btn));
		detail.findViewById(R.id.rela_right).performClick();
		Intent dial = next(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0371-61000001", dial.getDataString());
		detail.findViewById(R.id.line_name).performClick();
		Intent merchant = next(detail);
		assertEquals(MerchantDetailAT.class.getName(), merchant.getComponent().getClassName());
		assertEquals("M1001", merchant.getStringExtra("merchantCd"));
	}
}
