/*
 * Drives the member pages under the Mine tab end to end in Robolectric, against the test server
 * that ServerTestBase provides. Each test seeds rows into server.data(), logs in, opens an
 * activity and clicks and types as a user would. It then checks both the screen and the rows the
 * server holds afterwards. Paged lists are advanced with pull, which fakes a finger drag, and most
 * checks go through waitFor because replies come back asynchronously. Several tests hold the
 * server object's monitor while scrolling a list during a pending reload, and the Contacts
 * provider plays the phone's contact store for the invite-by-SMS test.
 */
package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelnetra.ehappyenjoy.frame.app.WebFunctionName;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.module.Mine.MyAttention.MyAttentionListAT;
import pelnetra.ehappyenjoy.module.Mine.MyAttention.ShopMod;
import pelnetra.ehappyenjoy.module.Mine.MyCard.MyCard;
import pelnetra.ehappyenjoy.module.Mine.MyInvite.MyInviteAT;
import pelnetra.ehappyenjoy.module.Mine.MyInvite.otherInviteAT;
import pelnetra.ehappyenjoy.module.Mine.MyMessage.MyMessageAT;
import pelnetra.ehappyenjoy.module.Mine.MyMessage.MyMessageDetailAT;
import pelnetra.ehappyenjoy.module.Mine.MyPartner.MyPartnerListAT;
import pelnetra.ehappyenjoy.module.Mine.MyPartner.otherPartnerAT;
import pelnetra.ehappyenjoy.module.Mine.MyRedPacket.MyRedPacketAT;
import pelnetra.ehappyenjoy.module.Mine.MySignShopAT.EarnMoneyAT;
import pelnetra.ehappyenjoy.module.Mine.MySignShopAT.MySignShopAT;
import pelnetra.ehappyenjoy.module.Mine.myScore.ChongZhiScoreAT;
import pelnetra.ehappyenjoy.module.Mine.myScore.MyScoreListAT;
import pelnetra.ehappyenjoy.module.Mine.myScore.TiXianScoreAT;
import pelnetra.ehappyenjoy.module.contacts.ContactsListAT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

/** The member's own pages under the Mine tab, each opened as MineFM opens it (a plain intent). */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends ServerTestBase {

	/**
	 * Returns the live JsonObject at that position of the server's "members" array, so properties
	 * added to it change what the server serves next; the tests treat member(0) as the logged-in
	 * member's row.
	 */
	private JsonObject member(int index) {
		return server.data().getAsJsonArray("members").get(index).getAsJsonObject();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its layout exists and its
	 * first requests have been sent before the view lookups that follow.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Drags a finger over the pull view as a user pulls: up (dy < 0) at the list's end loads the next page, down at its top reloads. */
	static void pull(PullToRefreshView view, int dy) throws InterruptedException {
		ListView list = firstList(view);
		// Selecting the last row for an upward drag and the first row for a downward one puts the
		// list at the edge where the pull view acts on the gesture.
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		// The condition is always true, so waitFor returns at its first check; it is called only
		// for what waitFor does before that check, giving the new selection a chance to settle
		// before the touches.
		waitFor(() -> true);
		long t = SystemClock.uptimeMillis();
		// The drag starts at the centre of the pull view.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of dy/10 each: for dy = -600 the finger passes y - 60, y - 120, up to y - 600
		// at 10 ms steps, then lifts at y - 600 at t + 200 ms.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/**
	 * Depth-first search returning the first ListView met, the view itself included, or null when
	 * there is none; pull then fails with a NullPointerException at list.setSelection.
	 */
	private static ListView firstList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// The instanceof test sits in the loop condition, so a leaf that is not a ListView skips
		// the loop and yields null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = firstList(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the "no data" view that a pull view shows over an empty list. */
	private static void tapNoData(PullToRefreshView view) {
		// Only direct children are checked, in order; the first visible one with a click listener
		// is taken as the no-data view.
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.hasOnClickListeners()) {
				child.performClick();
				return;
			}
		}
		throw new AssertionError("no data view not shown");
	}

	@Test
	public void pointsShowTheBalanceAndTheLedgerTenAPage() throws Exception {
		loginMember();
		// Twelve ledger entries worth 1 through 12 points, two more than one page of ten.
		for (int i = 1; i <= 12; i++) {
			server.addScore(member(0), "scoreLog", i, "消费返积分", "订单" + i);
		}
		MyScoreListAT points = open(MyScoreListAT.class);
		ListView list = points.findViewById(R.id.lv_myorder);
		// 578 matches the balance of 500 that the withdrawal test reads back plus 1 + 2 + … + 12 =
		// 78; "+12" leading the list shows the latest entry comes first.
		waitFor(() -> count(list) == 10 && text(points, R.id.tv_score).equals("当前积分：578"));
		assertTrue(StartTest.texts(list).startsWith("+12"));
		// Pulling up at the end loads page two, the remaining two rows, the oldest being 订单1.
		pull(points.findViewById(R.id.pullView), -600);
		waitFor(() -> count(list) == 12);
		assertTrue(StartTest.texts(list).contains("订单1\n"));

		// Submitting a top-up only shows the not-yet-available toast, and the test pins that.
		points.findViewById(R.id.btn_chongzhi).performClick();
		ChongZhiScoreAT topUp = next(points, ChongZhiScoreAT.class);
		type(topUp.getWindow().getDecorView(), R.id.edit_txScore, "100");
		topUp.findViewById(R.id.btn_submit).performClick();
		assertEquals("功能开发中，敬请期待!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withdrawalNeedsACardChecksTheFormAndThePasswordAndDebitsThePoints() throws Exception {
		loginMember();
		MyScoreListAT points = open(MyScoreListAT.class);
		points.findViewById(R.id.btn_tixian).performClick();
		TiXianScoreAT withdraw = next(points, TiXianScoreAT.class);
		// With no card bound, submitting stops at the bind-a-card toast before any field is read.
		waitFor(() -> server.requests.contains("app/member/getMemberCard.do"));
		waitFor(() -> withdraw.findViewById(R.id.rela_bank_no).getVisibility() == View.VISIBLE);
		withdraw.findViewById(R.id.btn_submit).performClick();
		assertEquals("您还没有绑定很行卡", ShadowToast.getTextOfLatestToast());

		// The card row starts MyCard; the test binds the card straight into the member row and
		// returns result code 1, the code MyCard itself sets after a save, which makes this page
		// show the card.
		withdraw.findViewById(R.id.rela_bank_no).performClick();
		Intent toCard = shadowOf(withdraw).getNextStartedActivity();
		assertEquals(MyCard.class.getName(), toCard.getComponent().getClassName());
		member(0).addProperty("cardNo", "6222020000001234");
		member(0).addProperty("bankOfDeposit", "中国银行");
		member(0).addProperty("bankSignature", "张三");
		shadowOf(withdraw).receiveResult(toCard, 1, null);
		waitFor(() -> text(withdraw, R.id.tv_bankCardNo).equals("6222020000001234"));

		// The checks come in this order: empty score, score below 1 ("." fails here), score above
		// the 500 balance, and only then the password on the server.
		withdraw.findViewById(R.id.btn_submit).performClick();
		assertEquals("提取分数不能为空", ShadowToast.getTextOfLatestToast());
		type(withdraw.getWindow().getDecorView(), R.id.edit_txScore, ".");
		type(withdraw.getWindow().getDecorView(), R.id.edit_loginPwd, MEMBER_PASSWORD);
		withdraw.findViewById(R.id.btn_submit).performClick();
		assertEquals("提取积分不能小于1分", ShadowToast.getTextOfLatestToast());
		type(withdraw.getWindow().getDecorView(), R.id.edit_txScore, "600");
		withdraw.findViewById(R.id.btn_submit).performClick();
		assertEquals("提取积分不能高于账户的积分", ShadowToast.getTextOfLatestToast());
		type(withdraw.getWindow().getDecorView(), R.id.edit_txScore, "300");
		type(withdraw.getWindow().getDecorView(), R.id.edit_loginPwd, "000000");
		withdraw.findViewById(R.id.btn_submit).performClick();
		// The server refuses the wrong password and the balance stays at 500.
		waitForToast("登录密码错误");
		assertEquals("500", member(0).get("thisScore").getAsString());

		type(withdraw.getWindow().getDecorView(), R.id.edit_loginPwd, MEMBER_PASSWORD);
		withdraw.findViewById(R.id.btn_submit).performClick();
		waitFor(withdraw::isFinishing);
		assertEquals("已提交申请", ShadowToast.getTextOfLatestToast());
		// 500 - 300 = 200 once the right password goes through.
		assertEquals("200", member(0).get("thisScore").getAsString());
		// Hands the points page RESULT_OK as if the withdrawal page had returned, so it reloads:
		// one ledger row, -300, and a balance of 200.
		shadowOf(points).receiveResult(new Intent(points, TiXianScoreAT.class), Activity.RESULT_OK, null);
		ListView list = points.findViewById(R.id.lv_myorder);
		waitFor(() -> count(list) == 1 && text(points, R.id.tv_score).equals("当前积分：200"));
		assertTrue(StartTest.texts(list).contains("-300"));
	}

	@Test
	public void cardShowsTheBoundCardAndSavesTheBankPickedFromTheList() throws Exception {
		loginMember();
		MyCard card = open(MyCard.class);
		waitFor(() -> server.requests.contains("app/member/getMemberCard.do"));
		// The holder name is checked first; with name and number filled, the missing bank is the
		// next check.
		card.findViewById(R.id.card_submit).performClick();
		assertEquals("请填写开户名", ShadowToast.getTextOfLatestToast());
		type(card.getWindow().getDecorView(), R.id.card_name, "张三");
		type(card.getWindow().getDecorView(), R.id.card_number, "6228480000005678");
		card.findViewById(R.id.card_submit).performClick();
		assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());

		// The bank field opens a popup list; item 2 is 中国农业银行, which the field then shows.
		card.findViewById(R.id.card_from).performClick();
		PopupWindow banks = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView bankList = banks.getContentView().findViewById(R.id.lv_pop);
		bankList.performItemClick(bankList.getChildAt(2), 2, 2);
		assertEquals("中国农业银行", text(card, R.id.card_from));
		card.findViewById(R.id.card_submit).performClick();
		waitFor(card::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Result code 1 is the same code the withdrawal test feeds back from this page.
		assertEquals(1, shadowOf(card).getResultCode());
		assertEquals("6228480000005678", member(0).get("cardNo").getAsString());
		assertEquals("中国农业银行", member(0).get("bankOfDeposit").getAsString());

		// A second MyCard opens with the saved card read back into all three fields.
		MyCard again = open(MyCard.class);
		waitFor(() -> text(again, R.id.card_number).equals("6228480000005678"));
		assertEquals("张三", text(again, R.id.card_name));
		assertEquals("中国农业银行", text(again, R.id.card_from));
		// Only checks that the red-packet page opens without finishing itself.
		assertFalse(open(MyRedPacketAT.class).isFinishing());
	}

	/**
	 * Adds a follow row for the logged-in member with status "1"; an unfollow sets status to "0"
	 * instead of removing the row, and crtTime decides the order, the later time first.
	 */
	private void follow(String merchantCd, String crtTime) {
		JsonObject f = new JsonObject();
		f.addProperty("loginName", MEMBER);
		f.addProperty("merchantCd", merchantCd);
		f.addProperty("status", "1");
		f.addProperty("crtTime", crtTime);
		server.data().getAsJsonArray("follows").add(f);
	}

	@Test
	public void followedMerchantsListOpenAndUnfollow() throws Exception {
		// M1005 is followed later than M1001, so row 0 is 美丽人生美发 and row 1 opens M1001.
		follow("M1001", "2026-12-01 10:00:00");
		follow("M1005", "2026-12-02 10:00:00");
		loginMember();
		MyAttentionListAT followed = open(MyAttentionListAT.class);
		ListView list = followed.findViewById(R.id.inc_listview);
		waitFor(() -> count(list) == 2);
		assertTrue(StartTest.texts(list).startsWith("美丽人生美发"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("M1001", shadowOf(followed).getNextStartedActivity().getStringExtra("merchantCd"));

		// Unfollowing row 0 asks for confirmation, sets M1005's status to "0" and reloads, leaving
		// the row 老码头火锅.
		clickText((ViewGroup) list.getAdapter().getView(0, null, list), "取消关注");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否取消关注？", text(confirm.getWindow().getDecorView(), R.id.tv_msg));
		confirm.findViewById(R.id.btn_yes).performClick();
		waitForToast("取消关注成功");
		waitFor(() -> count(list) == 1);
		assertTrue(StartTest.texts(list).contains("老码头火锅"));
		assertEquals("0", row("follows", "merchantCd", "M1005").get("status").getAsString());
	}

	@Test
	public void followedMerchantsAskAFailedPageAgainAndEmptyTheListAtOnceOnAReload() throws Exception {
		// Minutes start at 10 so every crtTime keeps two digits and the strings order as times;
		// there is one follow per seeded merchant, 14 in all by the final count (10 on page one, 4
		// on page two).
		int minute = 10;
		for (JsonElement m : server.data().getAsJsonArray("merchants")) {
			follow(m.getAsJsonObject().get("merchantCd").getAsString(), "2026-12-01 10:" + minute++ + ":00");
		}
		loginMember();
		MyAttentionListAT followed = open(MyAttentionListAT.class);
		ListView list = followed.findViewById(R.id.inc_listview);
		PullToRefreshView pullView = followed.findViewById(R.id.inc_pull_refresh_view);
		waitFor(() -> count(list) == 10);
		// A shop without a logo shows the placeholder, not the logo of the row it reuses.
		View row = list.getAdapter().getView(0, null, list);
		ImageView logo = row.findViewById(R.id.img_shopPic);
		// Waits until row 0 shows a loaded logo, so the rebound view starts from a drawable other
		// than the placeholder.
		waitFor(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.imagephoto_round);
		((ShopMod) list.getAdapter().getItem(1)).setLogoUrl("");
		// Rebinding row 0's view for item 1, whose logo URL is now empty, must reset the image.
		list.getAdapter().getView(1, row, list);
		assertEquals(R.drawable.imagephoto_round, shadowOf(logo.getDrawable()).getCreatedFromResId());

		// The next page lost to the network is asked again once it is back.
		AppConfig.setWebsUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/");
		pull(pullView, -600);
		waitForToast("亲，您的网络不给力");
		// Points the app back at the test server.
		AppConfig.setWebsUrl(RuntimeEnvironment.getApplication(), server.url());

		// The next page refused (a token the server no longer knows) is asked again after a new login.
		LoginUT.getInstance().setToken("expired");
		pull(pullView, -600);
		waitForToast("请重新登录");
		// Neither failed pull moved the page on: the pull after the new login still brings page
		// two, taking the list from 10 to 14 rows.
		loginMember();
		pull(pullView, -600);
		waitFor(() -> count(list) == 14);

		// A pull-down empties the shown rows at once, so the list scrolls safely before the reply comes.
		synchronized (server) {
			pull(pullView, 600);
			list.scrollListBy(list.getHeight());
		}
		// Once the monitor is released the reload brings back page one, 10 rows.
		waitFor(() -> count(list) == 10);

		// So does an unfollow, whose reply reloads the list: the reply lands while the reload waits.
		clickText((ViewGroup) list.getAdapter().getView(0, null, list), "取消关注");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// Polls in 10 ms steps until the unfollow request is recorded; the 200 ms sleep gives its
		// reply time to come back before the monitor is taken for the toast and the scroll.
		while (!server.requests.contains("app/follower/escMyAttention.do")) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		synchronized (server) {
			waitForToast("取消关注成功");
			list.scrollListBy(list.getHeight());
		}
		// With one merchant unfollowed 13 remain, so the reload's first page still holds 10.
		waitFor(() -> count(list) == 10);
	}

	private static ListView messages(MyMessageAT center, int tab) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position; by
		// the tests, tab 0 holds unread, 1 read and 2 system messages, and a tab whose fragment
		// does not exist gives a NullPointerException.
		View view = center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
		return view.findViewById(R.id.inc_listview);
	}

	@Test
	public void messagesListByTabOpenMarkReadAndDelete() throws Exception {
		loginMember();
		MyMessageAT center = open(MyMessageAT.class);
		// Tab 2 is only checked after its button is pressed further down.
		waitFor(() -> count(messages(center, 0)) == 2 && count(messages(center, 1)) == 1);
		ListView unread = messages(center, 0);
		assertTrue(StartTest.texts(unread).contains("积分到账通知"));
		assertTrue(StartTest.texts(messages(center, 1)).contains("预约已确认"));

		// Opening message 0 shows its detail and sends updateMessageStatus.do, which sets isStatus
		// to "1" on the server row.
		unread.performItemClick(unread.getAdapter().getView(0, null, unread), 0, 0);
		MyMessageDetailAT detail = next(center, MyMessageDetailAT.class);
		waitFor(() -> text(detail, R.id.tv_title).equals("积分到账通知"));
		assertEquals("您在老码头火锅消费获得积分，已存入您的账户。", text(detail, R.id.tv_content));
		waitFor(() -> server.requests.contains("app/message/updateMessageStatus.do"));
		assertEquals("1", server.data().getAsJsonArray("messages").get(0).getAsJsonObject().get("isStatus").getAsString());

		// Deleting row 1 removes the server row with messageId "2" outright.
		ViewGroup row = (ViewGroup) unread.getAdapter().getView(1, null, unread);
		clickText(row, "删除消息");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除消息？", text(confirm.getWindow().getDecorView(), R.id.tv_msg));
		confirm.findViewById(R.id.btn_yes).performClick();
		waitForToast("删除成功");
		assertNull(row("messages", "messageId", "2"));

		center.findViewById(R.id.message_rb3).performClick();
		waitFor(() -> count(messages(center, 2)) == 2);
		assertTrue(StartTest.texts(messages(center, 2)).contains("系统维护公告"));

		// The pager drops a far tab's view and makes it again: it then lists page 1 afresh.
		center.findViewById(R.id.message_rb1).performClick();
		waitFor(() -> true);
		center.findViewById(R.id.message_rb3).performClick();
		served("app/message/listMySystemMessage.do", 2);
		assertEquals(2, count(messages(center, 2)));
	}

	@Test
	public void messageAndSignedShopTabsComeBackWithTheirListsWhenTheSystemRebuildsTheScreen() throws Exception {
		// Gives shop M1002 a cashier name so the rebuilt shop page has a value to show.
		row("signedMerchants", "merchantCd", "M1002").addProperty("cashierName", "小王");
		loginMember();
		ActivityController<MyMessageAT> center = Robolectric.buildActivity(MyMessageAT.class).setup();
		center.get().findViewById(R.id.message_rb2).performClick();
		waitFor(() -> count(messages(center.get(), 1)) == 1);
		// recreate() destroys the activity and builds a new one from its saved state, as on a
		// configuration change; tabs 1 and 2 must both list their rows again.
		center.recreate();
		waitFor(() -> count(messages(center.get(), 1)) == 1 && count(messages(center.get(), 2)) == 2);
		assertTrue(StartTest.texts(messages(center.get(), 1)).contains("预约已确认"));

		MySignShopAT shops = open(MySignShopAT.class);
		ListView list = shops.findViewById(R.id.inc_listview);
		waitFor(() -> count(list) == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The shop page is built from the intent the shop list started, so recreate keeps the same
		// extras.
		ActivityController<EarnMoneyAT> shop = Robolectric.buildActivity(EarnMoneyAT.class, shadowOf(shops).getNextStartedActivity()).setup();
		waitFor(() -> text(shop.get(), R.id.et_name).equals("小王"));
		shop.recreate();
		waitFor(() -> text(shop.get(), R.id.et_name).equals("小王"));
		shop.get().findViewById(R.id.rbtn_02).performClick();
		// The commission fields only exist once that tab's view is made and are looked up afresh
		// after each recreate, hence the null check inside the wait.
		waitFor(() -> shop.get().findViewById(R.id.et_new_percentage) != null && text(shop.get(), R.id.et_new_percentage).equals("10"));
		shop.recreate();
		waitFor(() -> shop.get().findViewById(R.id.et_new_percentage) != null && text(shop.get(), R.id.et_new_percentage).equals("10"));
		assertEquals("5", text(shop.get(), R.id.et_percentage));
	}

	/** Eleven more members that the seeded 小乐 (SC1002) invited and brought in as partners. */
	private void moreInvitees() {
		// i from 10 to 20 keeps every suffix two digits, so each loginName and phonenumber is
		// "139000000" plus 10 through 20, eleven digits; each copy keeps member(2)'s other fields.
		for (int i = 10; i <= 20; i++) {
			JsonObject m = member(2).deepCopy();
			m.addProperty("loginName", "139000000" + i);
			m.addProperty("phonenumber", "139000000" + i);
			m.addProperty("nickName", "新人" + i);
			m.addProperty("shareCode", "20260000" + i);
			server.data().getAsJsonArray("members").add(m);
		}
	}

	@Test
	public void invitesAndPartnersListTheTreeAndOpenTheNextLevelPageByPage() throws Exception {
		moreInvitees();
		loginMember();
		MyInviteAT invites = open(MyInviteAT.class);
		ListView list = invites.findViewById(R.id.inc_listview);
		waitFor(() -> count(list) == 1);
		// The 1 direct and 12 indirect invites add up to the 13 shown as current invites.
		assertEquals("SC1001", text(invites, R.id.invite_yqm));
		assertEquals("1", text(invites, R.id.invite_zjyq));
		assertEquals("12", text(invites, R.id.invite_jjyq));
		assertEquals("当前邀请：13", text(invites, R.id.invite_jifen));
		assertTrue(StartTest.texts(list).contains("138****0002"));
		// Opening the direct invitee lists their own invitees ten a page: 10, then 12 after
		// pulling up.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		otherInviteAT theirs = next(invites, otherInviteAT.class);
		ListView theirList = theirs.findViewById(R.id.inc_listview);
		waitFor(() -> count(theirList) == 10);
		pull(theirs.findViewById(R.id.inc_pull_refresh_view), -600);
		waitFor(() -> count(theirList) == 12);
		assertTrue(StartTest.texts(theirList).contains("小王"));

		MyPartnerListAT partners = open(MyPartnerListAT.class);
		ListView partnerList = partners.findViewById(R.id.inc_listview);
		waitFor(() -> count(partnerList) == 1);
		assertEquals(View.VISIBLE, partners.findViewById(R.id.bottom_lay).getVisibility());
		partnerList.performItemClick(partnerList.getAdapter().getView(0, null, partnerList), 0, 0);
		otherPartnerAT theirPartners = next(partners, otherPartnerAT.class);
		ListView theirPartnerList = theirPartners.findViewById(R.id.inc_listview);
		waitFor(() -> count(theirPartnerList) == 10);
		pull(theirPartners.findViewById(R.id.inc_pull_refresh_view), -600);
		waitFor(() -> count(theirPartnerList) == 12);
		pull(theirPartners.findViewById(R.id.inc_pull_refresh_view), 600);
		// Three listPartnerByShareCode.do requests: page one, page two and the reload from the
		// pull-down, which drops back to the first ten rows.
		waitFor(() -> server.requests.stream().filter("app/partner/listPartnerByShareCode.do"::equals).count() == 3);
		waitFor(() -> count(theirPartnerList) == 10);
	}

	@Test
	public void partnersAndSignedShopsEmptyTheShownRowsAtOnceOnAPullDown() throws Exception {
		// Five more partners (copies of member(1), share codes SC2001 to SC2005) and five more
		// signed shops (copies of M1002 as M2001 to M2005), so each list has six rows.
		for (int i = 1; i <= 5; i++) {
			JsonObject m = member(1).deepCopy();
			m.addProperty("loginName", "1390000010" + i);
			m.addProperty("shareCode", "SC200" + i);
			server.data().getAsJsonArray("members").add(m);
			JsonObject shop = row("signedMerchants", "merchantCd", "M1002").deepCopy();
			shop.addProperty("merchantCd", "M200" + i);
			server.data().getAsJsonArray("signedMerchants").add(shop);
		}
		loginMember();
		MyPartnerListAT partners = open(MyPartnerListAT.class);
		ListView partnerList = partners.findViewById(R.id.inc_listview);
		waitFor(() -> count(partnerList) == 6);
		// As in the follow test, the pull-down empties the rows before its reply, so the scroll
		// inside the locked block meets an empty list and the reload restores all six.
		synchronized (server) {
			pull(partners.findViewById(R.id.inc_pull_refresh_view), 600);
			partnerList.scrollListBy(partnerList.getHeight());
		}
		waitFor(() -> count(partnerList) == 6);

		MySignShopAT shops = open(MySignShopAT.class);
		ListView shopList = shops.findViewById(R.id.inc_listview);
		waitFor(() -> count(shopList) == 6);
		synchronized (server) {
			pull(shops.findViewById(R.id.inc_pull_refresh_view), 600);
			shopList.scrollListBy(shopList.getHeight());
		}
		waitFor(() -> count(shopList) == 6);
	}

	/** What the UMeng share service was last given for WeChat. */

	@Test
	public void inviteAndPartnerLinksAreSharedThroughUMeng() throws Exception {
		loginMember();
		MyInviteAT invites = open(MyInviteAT.class);
		invites.findViewById(R.id.btn_yaoqing).performClick();
		// The link is the server base URL plus mi.do with the member's share code, and the text
		// names the invite code.
		waitFor(() -> weixin() != null && (server.url() + "app/member/mi.do?shareCode=SC1001").equals(weixin().getTargetUrl()));
		assertTrue(weixin().getShareContent(), weixin().getShareContent().contains("邀请码 SC1001"));

		MyPartnerListAT partners = open(MyPartnerListAT.class);
		waitFor(() -> partners.findViewById(R.id.bottom_lay).getVisibility() == View.VISIBLE);
		partners.findViewById(R.id.btn_yaoqing).performClick();
		// The partner invite first fetches getPiTemplate.do, and its link carries the code as
		// pShareCode.
		waitFor(() -> server.requests.contains("app/partner/getPiTemplate.do"));
		waitFor(() -> weixin() != null && (server.url() + "app/partner/pi.do?pShareCode=SC1001").equals(weixin().getTargetUrl()));
		assertTrue(weixin().getShareContent(), weixin().getShareContent().contains("合伙人码 SC1001"));
	}

	@Test
	public void signedShopsListTheProposedShopsAndKeepTheirCashierAndCommission() throws Exception {
		// This proposed shop has no merchantCd; the list shows it as not signed, beside the signed
		// 巴蜀小吃 with its settings entry, and counts both in the total of 2.
		JsonObject proposed = new JsonObject();
		proposed.addProperty("shareCode", "SC1001");
		proposed.addProperty("merchantName", "街角面馆");
		proposed.addProperty("address", "金水路9号");
		proposed.addProperty("telNumber", "");
		proposed.addProperty("latitude", "34.778000");
		proposed.addProperty("longitude", "113.781000");
		server.data().getAsJsonArray("signedMerchants").add(proposed);
		loginMember();
		MySignShopAT shops = open(MySignShopAT.class);
		ListView list = shops.findViewById(R.id.inc_listview);
		waitFor(() -> count(list) == 2);
		String rows = StartTest.texts(list);
		assertTrue(rows, rows.contains("巴蜀小吃\n") && rows.contains("设置") && rows.contains("街角面馆\n") && rows.contains("未签约成功"));
		assertEquals("签约总数：2", text(shops, R.id.tv_signcnt));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		EarnMoneyAT shop = next(shops, EarnMoneyAT.class);
		View page = shop.getWindow().getDecorView();
		EditText code = shop.findViewById(R.id.et_cashierRelationCd);
		waitFor(() -> server.requests.contains("app/sign/getCashierInfo.do"));
		// Moving focus off the code field after setting its text is what sends the cashier lookup,
		// which fills name and phone.
		code.requestFocus();
		code.setText("2026000003");
		shop.findViewById(R.id.et_code).requestFocus();
		waitFor(() -> text(shop, R.id.et_name).equals("小王"));
		assertEquals("13800000003", text(shop, R.id.et_phone));
		// The share count 5 is saved with the cashier to the M1002 row.
		type(page, R.id.et_code, "5");
		shop.findViewById(R.id.btn_save).performClick();
		waitForToast("保存成功");
		JsonObject row = row("signedMerchants", "merchantCd", "M1002");
		assertEquals("小王", row.get("cashierName").getAsString());
		assertEquals("2026000003", row.get("cashierRelationCd").getAsString());
		assertEquals("5", row.get("cashierShareCnt").getAsString());

		// The second tab shows the current rate 5 and a proposed rate of 10; a new proposal of
		// 12.5 is stored as newShareCnt.
		shop.findViewById(R.id.rbtn_02).performClick();
		waitFor(() -> shop.findViewById(R.id.et_new_percentage) != null && text(shop, R.id.et_new_percentage).equals("10"));
		assertEquals("5", text(shop, R.id.et_percentage));
		type(page, R.id.et_new_percentage, "12.5");
		shop.findViewById(R.id.btn_save).performClick();
		waitForToast("提交成功");
		assertEquals("12.5", row.get("newShareCnt").getAsString());

		shop.findViewById(R.id.rbtn_03).performClick();
		// The third tab loads the member's points, 500, through listMyScore.do, and its submit is
		// not available yet.
		waitFor(() -> shop.findViewById(R.id.tv_score) != null && server.requests.contains("app/score/listMyScore.do"));
		waitFor(() -> text(shop, R.id.tv_score).equals("500"));
		shop.findViewById(R.id.btn_submit).performClick();
		assertEquals("功能开发中，敬请期待!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedShopRefusesAnUnknownCashierAndACommissionOutOfRange() throws Exception {
		loginMember();
		MySignShopAT shops = open(MySignShopAT.class);
		ListView list = shops.findViewById(R.id.inc_listview);
		waitFor(() -> count(list) == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		EarnMoneyAT shop = next(shops, EarnMoneyAT.class);
		EditText code = shop.findViewById(R.id.et_cashierRelationCd);
		// An unknown code gets the toast when focus leaves the field, and a name typed by hand is
		// refused again by the server on save, so cashierName stays empty.
		code.requestFocus();
		code.setText("2026009999");
		shop.findViewById(R.id.et_code).requestFocus();
		waitForToast("没有这个会员分享码");
		type(shop.getWindow().getDecorView(), R.id.et_name, "路人");
		shop.findViewById(R.id.btn_save).performClick();
		waitFor(() -> server.requests.contains("app/sign/submitMerchantCashierInfo.do"));
		waitForToast("没有这个会员分享码");
		assertEquals("", row("signedMerchants", "merchantCd", "M1002").get("cashierName").getAsString());

		shop.findViewById(R.id.rbtn_02).performClick();
		waitFor(() -> shop.findViewById(R.id.et_new_percentage) != null && text(shop, R.id.et_new_percentage).equals("10"));
		// 60 is caught while typing: the toast shows and the field resets to "0"; saving 0 then
		// fails the 0 < rate < 50 check, and the stored 10 stays.
		type(shop.getWindow().getDecorView(), R.id.et_new_percentage, "60");
		waitForToast("佣金比不能大于50");
		assertEquals("0", text(shop, R.id.et_new_percentage));
		shop.findViewById(R.id.btn_save).performClick();
		waitForToast("提成比例须大于0且小于50");
		assertEquals("10", row("signedMerchants", "merchantCd", "M1002").get("newShareCnt").getAsString());
	}

	@Test
	public void signedShopsFromAnEmptyFirstPageLoadEachShopOnce() throws Exception {
		// Removes the only seeded shop so the first page comes back empty and the pull view shows
		// its no-data view.
		JsonObject seeded = server.data().getAsJsonArray("signedMerchants").remove(0).getAsJsonObject();
		loginMember();
		MySignShopAT shops = open(MySignShopAT.class);
		waitFor(() -> server.requests.contains("app/sign/listSignMerchant.do"));
		ListView list = shops.findViewById(R.id.inc_listview);
		// The shop is put back before the tap, so the reload from the no-data view finds one row.
		server.data().getAsJsonArray("signedMerchants").add(seeded);
		tapNoData(shops.findViewById(R.id.inc_pull_refresh_view));
		waitFor(() -> count(list) == 1);
		pull(shops.findViewById(R.id.inc_pull_refresh_view), -600);
		// The pull-up sends the third request; it must not add the shop again, so the count stays
		// 1.
		waitFor(() -> server.requests.stream().filter("app/sign/listSignMerchant.do"::equals).count() == 3);
		waitFor(() -> true);
		assertEquals(1, count(list));
	}

	/** The phone's contacts as the contacts provider gives them to ContactsListAT. */
	public static class Contacts extends ContentProvider {
		/**
		 * Every query gets a MatrixCursor over the caller's own column names with three values a
		 * row in that order, so a caller asking for another number of columns makes addRow throw
		 * IllegalArgumentException. The contacts URI gives 王五 then 李四; any other query is a phone
		 * lookup, where a selection ending "=1" gets 李四's number and any other gets 王五's, and a
		 * null selection throws NullPointerException.
		 */
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(columns);
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				rows.addRow(new Object[] { "王五", 1, 2 });
				rows.addRow(new Object[] { "李四", 1, 1 });
			} else if (selection.endsWith("=1")) {
				rows.addRow(new Object[] { "13900001111", "李四", 2 });
			} else {
				rows.addRow(new Object[] { "13900002222", "王五", 2 });
			}
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsListThePhonesContactsAndHandThePickedNumberToTheInviteSms() throws Exception {
		// Registers Contacts under the contacts authority so the picker's queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		loginMember();
		// Nothing in the app starts the picker: MyInviteAT starts it here as its result handler expects.
		MyInviteAT invites = open(MyInviteAT.class);
		Intent picker = new Intent(invites, ContactsListAT.class);
		invites.startActivityForResult(picker, 1);
		ContactsListAT contacts = next(invites, ContactsListAT.class);
		ListView list = contacts.findViewById(R.id.country_lvcountry);
		assertEquals(2, count(list));
		// The provider gives 王五 first, yet the list puts 李四 first, so the page reorders the
		// contacts.
		assertTrue(StartTest.texts(list).indexOf("李四") < StartTest.texts(list).indexOf("王五"));
		// Picking row 0, 李四, finishes the picker with KEY_RESULT_OK.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(contacts.isFinishing());
		assertEquals(ContactsListAT.KEY_RESULT_OK, shadowOf(contacts).getResultCode());

		// Feeds the picker's result back under request code 1; MyInviteAT then starts an SMS to
		// 李四's number whose body is the invite link plus the member's code SC1001.
		shadowOf(invites).receiveResult(picker, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		Intent sms = shadowOf(invites).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900001111", sms.getDataString());
		assertEquals(WebFunctionName.invite_url + "SC1001", sms.getStringExtra("sms_body"));
	}
}
