package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.merchantModule.MyAttention.MyMerchantAttentionListAT;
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

	private JsonObject shop() {
		return server.data().getAsJsonArray("merchantAccounts").get(0).getAsJsonObject();
	}

	/** Logs in as the seeded merchant and opens the home screen Login2AT starts. */
	private MerchantMainAT home() throws InterruptedException {
		return next(login(MERCHANT, MERCHANT_PASSWORD, R.id.btn_merchant), MerchantMainAT.class);
	}

	/** Builds the screen that the activity started last, which must be of the given class. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T tapGrid(MerchantMainAT home, int item, Class<T> type) {
		GridView grid = home.findViewById(R.id.gv);
		grid.performItemClick(null, item, item);
		return next(home, type);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Object owner, int id, String text) {
		View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
		((EditText) v).setText(text);
	}

	private void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void homeShowsTheShopAndTheServersPointsAndLogoutLeavesTheMerchantSide() throws Exception {
		shop().addProperty("thisScore", "1234");
		MerchantMainAT home = home();
		assertEquals("老码头火锅", text(home, R.id.tv_title));
		assertEquals("码头老板", text(home, R.id.tv_nikeName));
		assertEquals(MERCHANT, text(home, R.id.tv_shopPhone));
		waitFor(() -> text(home, R.id.tv_thisscore).equals("1234"));

		home.findViewById(R.id.btn_logout).performClick();
		assertTrue(home.isFinishing());
		assertEquals(Login2AT.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		MainAT main = Robolectric.buildActivity(MainAT.class).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertTrue(started == null || !started.getComponent().getClassName().equals(MerchantMainAT.class.getName()));
	}

	@Test
	public void codeScreenShowsAQrCodeOfTheShopsMerchantCd() throws Exception {
		MerchantMainAT home = home();
		home.findViewById(R.id.iv_code).performClick();
		CodeAT code = next(home, CodeAT.class);
		assertEquals("M1001", decode(((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap()));
	}

	static String decode(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	@Test
	public void followersShowTheCountsAndTheMembersWhoFollowNow() throws Exception {
		follow("13800000001", "1");
		follow("13800000002", "0");
		MyMerchantAttentionListAT followers = tapGrid(home(), 5, MyMerchantAttentionListAT.class);
		ListView list = followers.findViewById(R.id.inc_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("有效关注：1", text(followers, R.id.tv_00));
		assertEquals("2", text(followers, R.id.tv_02));
		assertEquals("1", text(followers, R.id.tv_03));
		String row = StartTest.texts(list);
		assertTrue(row, row.contains("乐享达人") && row.contains("138****0001") && row.contains("SC1001"));
	}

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
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("当前积分：1078", text(ledger, R.id.tv_score));
		assertTrue(StartTest.texts(list).startsWith("+12分"));
		ledger.onFooterRefresh(ledger.findViewById(R.id.pullView));
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertTrue(StartTest.texts(list).contains("订单1\n"));
	}

	@Test
	public void withdrawalChecksTheFormAndThePasswordThenDebitsThePoints() throws Exception {
		shop().addProperty("cardNo", "6222020000001234");
		shop().addProperty("bankOfDeposit", "中国银行");
		shop().addProperty("bankSignature", "王老板");
		MyMerchantScoreListAT ledger = tapGrid(home(), 1, MyMerchantScoreListAT.class);
		ledger.findViewById(R.id.btn_tixian).performClick();
		MerchantTiXianScoreAT withdraw = next(ledger, MerchantTiXianScoreAT.class);
		waitFor(() -> text(withdraw, R.id.tv_bankCardNo).equals("6222020000001234"));
		assertEquals("1000", text(withdraw, R.id.tv_score));

		type(withdraw, R.id.edit_txScore, "2000");
		type(withdraw, R.id.edit_loginPwd, MERCHANT_PASSWORD);
		withdraw.findViewById(R.id.btn_submit).performClick();
		assertEquals("提取积分不能高于消费的积分", ShadowToast.getTextOfLatestToast());
		type(withdraw, R.id.edit_txScore, "300");
		type(withdraw, R.id.edit_loginPwd, "000000");
		withdraw.findViewById(R.id.btn_submit).performClick();
		waitForToast("密码错误");
		assertEquals("1000", shop().get("thisScore").getAsString());

		type(withdraw, R.id.edit_loginPwd, MERCHANT_PASSWORD);
		withdraw.findViewById(R.id.btn_submit).performClick();
		waitForToast("已提交申请");
		assertTrue(withdraw.isFinishing());
		assertEquals("700", shop().get("thisScore").getAsString());
		JsonObject row = server.data().getAsJsonArray("merchantScoreLog").get(0).getAsJsonObject();
		assertEquals("-300", row.get("changeAmt").getAsString());
		assertEquals("提现到中国银行尾号1234", row.get("remark").getAsString());
	}

	@Test
	public void profileKeepsEachChangeAndShowsItWhenReopened() throws Exception {
		MerchantMainAT home = home();
		home.findViewById(R.id.line_nikename).performClick();
		Intent intent = shadowOf(home).peekNextStartedActivity();
		MyMerchantInfoAT info = next(home, MyMerchantInfoAT.class);
		change(info, R.id.rela_nikeName, "火锅王");
		waitFor(() -> shop().get("nickName").getAsString().equals("火锅王"));
		change(info, R.id.rela_email, "bad-email");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancle).performClick();
		change(info, R.id.rela_email, "boss@example.com");
		change(info, R.id.rela_qq, "20002000");
		change(info, R.id.rela_company, "郑州火锅王餐饮");
		waitFor(() -> shop().get("company").getAsString().equals("郑州火锅王餐饮"));
		assertEquals("boss@example.com", shop().get("email").getAsString());
		assertEquals("20002000", shop().get("qq").getAsString());

		MyMerchantInfoAT again = Robolectric.buildActivity(MyMerchantInfoAT.class, intent).setup().get();
		assertEquals("火锅王", text(again, R.id.tv_nikeName));
		assertEquals("boss@example.com", text(again, R.id.tv_email));
		assertEquals("20002000", text(again, R.id.tv_qq));
		assertEquals("郑州火锅王餐饮", text(again, R.id.tv_company));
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
		type(change, R.id.edit_oldpwd, "111111");
		type(change, R.id.edit_newpwd, "abc123");
		type(change, R.id.edit_newpwd2, "abc123");
		change.findViewById(R.id.btn_savepwd).performClick();
		waitForToast("当前密码错误");
		type(change, R.id.edit_oldpwd, MERCHANT_PASSWORD);
		change.findViewById(R.id.btn_savepwd).performClick();
		waitForToast("修改密码成功");
		assertEquals(MD5UT.encode32("abc123"), shop().get("password").getAsString());

		// The next start: Login2AT logs the stored merchant in by itself.
		String oldToken = MerchantLoginInfo.getInstance().getInfo().getToken();
		Login2AT start = Robolectric.buildActivity(Login2AT.class).setup().get();
		waitFor(start::isFinishing);
		assertNotEquals(oldToken, MerchantLoginInfo.getInstance().getInfo().getToken());
		assertEquals(MerchantMainAT.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
