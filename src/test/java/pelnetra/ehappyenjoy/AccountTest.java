/*
 * Drives the app's account screens under Robolectric against the test server that ServerTestBase
 * provides. Tests build activities, type into fields, click views and feed activity results back
 * by hand. Each test then checks both sides: screen texts, toasts and started intents on the app
 * side, and the LoginUT and MerchantLoginInfo singletons with the server rows read through row and
 * member. Replies arrive asynchronously, so steps wait with waitFor or settle before asserting.
 * Private fields are reached by reflection: field reads MainAT's views and fragments, and
 * nextStart nulls the singletons' static fields.
 */
package pelnetra.ehappyenjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import pelnetra.ehappyenjoy.frame.DBTable.TB_ListCity;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.app.WebFunctionName;
import pelnetra.ehappyenjoy.frame.widget.photo.AlbumAT;
import pelnetra.ehappyenjoy.frame.widget.photo.CameraFinishAT;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoConfig;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantInfo.MyMerchantInfoAT;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.main.MerchantMainAT;
import pelnetra.ehappyenjoy.module.Mine.MineFM;
import pelnetra.ehappyenjoy.module.Mine.MyCodeAT;
import pelnetra.ehappyenjoy.module.Mine.MyDetailData.ChangePassWorldAT;
import pelnetra.ehappyenjoy.module.Mine.MyDetailData.MyDetailDataAT;
import pelnetra.ehappyenjoy.module.Mine.MyDetailData.SelAddressAT;
import pelnetra.ehappyenjoy.module.Mine.MyInvite.MyInviteAT;
import pelnetra.ehappyenjoy.module.Mine.myScore.MyScoreListAT;
import pelnetra.ehappyenjoy.module.city.AreaAT;
import pelnetra.ehappyenjoy.module.city.CityAT;
import pelnetra.ehappyenjoy.module.city.Model.CityModel;
import pelnetra.ehappyenjoy.module.city.ProvinceAT;
import pelnetra.ehappyenjoy.module.login.activity.BrowAT;
import pelnetra.ehappyenjoy.module.login.activity.FindPsdAT;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.activity.LoginAT;
import pelnetra.ehappyenjoy.module.login.activity.RegisterAT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.main.MainAT;
import pelnetra.ehappyenjoy.module.more.AboutAT;
import pelnetra.ehappyenjoy.module.more.WebViewAT;

/** The account jobs: login, register, reset password, log out, the Mine and More tabs, the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {

	/**
	 * Never returns null, so waitFor conditions can call equals on it before any toast has
	 * appeared. It gives the text of the latest toast shown, which may come from an earlier step.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The server's row for the member with this loginName, or null if none exists, as asserted
	 * after a refused registration. Tests also change this row before the app asks for it, for
	 * example by removing email or setting thisScore, to shape later replies.
	 */
	private JsonObject member(String loginName) {
		return row("members", "loginName", loginName);
	}

	/** A new start of the app: the stores are read again from the same SharedPreferences. */
	private static void nextStart() throws Exception {
		// Each pair is a class and the name of its static instance field. Nulling the field leaves
		// getInstance with no cached object.
		for (Object[] s : new Object[][] { { LoginUT.class, "loginUT" }, { MerchantLoginInfo.class, "merchantLoginInfo" } }) {
			Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Opens MainAT and taps a tab of its bar; gives the tab's view (the tabs share some ids). */
	private static View tab(int button, String fragment) throws Exception {
		// setup takes the activity through create, start and resume, so the tab bar exists before
		// one of its buttons is clicked, as a user would tap it.
		MainAT main = Robolectric.buildActivity(MainAT.class).setup().get();
		((View) field(main, "rg")).findViewById(button).performClick();
		// A condition that is already true gives waitFor one pass, so queued work such as the
		// fragment switch can run before getView is read.
		waitFor(() -> true);
		return ((Fragment) field(main, fragment)).getView();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class of owner, not its superclasses, so the
		// field must be declared in that exact class.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Lets the replies on their way come back and be handled. */
	private static void settle() throws InterruptedException {
		// Waits a fixed 500 ms of wall-clock time instead of a condition, for steps whose end
		// nothing on screen signals.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** A small JPEG, as the camera or the album leaves it. */
	private static File writeJpeg(File file) throws Exception {
		// Creates the target folder if needed. The new 40x30 RGB image is all zero pixels, so a
		// black JPEG is written.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** AlbumAT's answer for one picked photo: its reduced copy is PHOTO_MASS_DECREMENT_PATH/id. */
	private static Intent albumPick(long id) throws Exception {
		// The file is written before the result is handed over, so the receiving screen can read
		// it. img0 and id0 are the first of num picked entries.
		File reduced = writeJpeg(new File(PhotoConfig.PHOTO_MASS_DECREMENT_PATH, String.valueOf(id)));
		return new Intent().putExtra("action", "album").putExtra("num", 1).putExtra("img0", reduced.getPath()).putExtra("id0", id);
	}

	@Test
	public void memberLogsInAndTheMineTabShowsTheProfile_aWrongPasswordShowsTheServersMessage() throws Exception {
		// Member login through Login2AT: a wrong password is tried first, then the right one, and
		// then the Mine tab is checked.
		Login2AT login = Robolectric.buildActivity(Login2AT.class).setup().get();
		type(login, R.id.login_edt_acc, MEMBER);
		type(login, R.id.login_edt_pwd, "000000");
		login.findViewById(R.id.login_btn_login).performClick();
		// The wrong password only brings the server's error toast, and LoginUT keeps an empty
		// loginName, so nothing is stored.
		waitFor(() -> toast().equals("用户名或密码错误"));
		assertEquals("", LoginUT.getInstance().getLoginName());

		type(login, R.id.login_edt_pwd, MEMBER_PASSWORD);
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(login::isFinishing);
		// Success finishes Login2AT and starts MainAT, and LoginUT stores the MD5 of the password
		// rather than the password itself.
		assertEquals(MainAT.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MD5UT.encode32(MEMBER_PASSWORD), LoginUT.getInstance().getPassWord());

		// SC1001 is this member's share code, and later tests use it as an invite code.
		View main = tab(R.id.rbtn_03, "mineFM");
		assertEquals("乐享达人", text(main, R.id.tv_nikeName));
		assertEquals("SC1001", text(main, R.id.tv_sharecode));
		assertEquals(MEMBER, text(main, R.id.tv_loginName));
		// The points arrive in a separate reply and are waited for, while the name, share code and
		// login name are asserted as soon as the tab shows.
		waitFor(() -> text(main, R.id.tv_thisscore).equals("500"));
	}

	/** 切换账号 keeps the old token but not the loginName: the Mine tab's points call is refused and goes to login. */
	@Test
	public void afterSwitchingAccountTheMineTabSendsToLogin() throws Exception {
		loginMember();
		View more = tab(R.id.rbtn_04, "moreFM");
		MainAT main = (MainAT) more.getContext();
		((View) field(main, "rg")).findViewById(R.id.rbtn_03).performClick();
		// This first visit builds the Mine tab while the member is still logged in, so the later
		// return to it happens after the account switch.
		waitFor(() -> true);
		((View) field(main, "rg")).findViewById(R.id.rbtn_04).performClick();
		// The login-status row switches the account. The Login2AT start it queues is taken off
		// here, so the assertion below sees the start caused by the refused points call.
		more.findViewById(R.id.ll_login_status).performClick();
		shadowOf(main).getNextStartedActivity();
		((View) field(main, "rg")).findViewById(R.id.rbtn_03).performClick();
		waitForToast("请重新登录");
		assertEquals(Login2AT.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void merchantLogsIn_andTheSecondAndThirdStartLogInByThemselves() throws Exception {
		// The merchant logs in through Login2AT's merchant button and is sent to MerchantMainAT.
		Login2AT login = login(MERCHANT, MERCHANT_PASSWORD, R.id.btn_merchant);
		assertEquals(MerchantMainAT.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// Second start: the stored merchant skips the member tabs; a login screen (a 509 sends it
		// there) logs in by itself with the stored hash.
		nextStart();
		MainAT main = Robolectric.buildActivity(MainAT.class).setup().get();
		assertEquals(MerchantMainAT.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Login2AT auto = Robolectric.buildActivity(Login2AT.class).setup().get();
		waitFor(auto::isFinishing);
		assertEquals(MerchantMainAT.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());

		// The merchant's own screen saves the model it read again after its reply (here a new avatar).
		MyMerchantInfoAT info = Robolectric.buildActivity(MyMerchantInfoAT.class).setup().get();
		info.findViewById(R.id.rela_header_photo).performClick();
		// button2 in the photo dialog chooses the album. The album screen is not run; its answer
		// is built by albumPick and fed back as RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		IntentForResult toAlbum = shadowOf(info).getNextStartedActivityForResult();
		shadowOf(info).receiveResult(toAlbum.intent, Activity.RESULT_OK, albumPick(7));
		// The latest dialog after the result is the upload's progress dialog. Its closing,
		// followed by settle, lets the reply that saves the model arrive.
		Dialog uploading = ShadowDialog.getLatestDialog();
		waitFor(() -> !uploading.isShowing());
		settle();
		// The server stores the uploaded logo under an img/logo/ path.
		assertTrue(row("merchantAccounts", "loginName", MERCHANT).get("logoUrl").getAsString().startsWith("img/logo/"));

		// Third start after that save: auto-login still works and the stored hash is unchanged, so
		// saving the re-read model kept the password.
		nextStart();
		Login2AT third = Robolectric.buildActivity(Login2AT.class).setup().get();
		waitFor(third::isFinishing);
		assertEquals(MerchantMainAT.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MD5UT.encode32(MERCHANT_PASSWORD), MerchantLoginInfo.getInstance().getInfo().getPassWord());
	}

	@Test
	public void aLoginReplyLackingAFieldOpensNoMainScreen() throws Exception {
		// With email removed from the server row, the login reply lacks that field.
		member(MEMBER).remove("email");
		Login2AT login = Robolectric.buildActivity(Login2AT.class).setup().get();
		type(login, R.id.login_edt_acc, MEMBER);
		type(login, R.id.login_edt_pwd, MEMBER_PASSWORD);
		login.findViewById(R.id.login_btn_login).performClick();
		// The second argument counts the login calls served so far in this test, so it is 1 here
		// and 2 after the older screen below.
		served("app/member/loginApp.do", 1);
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		LoginAT old = Robolectric.buildActivity(LoginAT.class).setup().get();
		type(old, R.id.login_edt_acc, MEMBER);
		type(old, R.id.login_edt_pwd, MEMBER_PASSWORD);
		old.findViewById(R.id.login_btn_login).performClick();
		served("app/member/loginApp.do", 2);
		assertFalse(old.isFinishing());
		assertNull(shadowOf(old).getNextStartedActivity());
		// Neither screen finishes or starts another, and LoginAT does not show its success toast
		// either.
		assertFalse(ShadowToast.showedToast("登录成功!"));
	}

	@Test
	public void loginScreenShowsTheImei() throws Exception {
		Login2AT login = Robolectric.buildActivity(Login2AT.class).setup().get();
		// The IMEI label opens a dialog that shows the IMEI constant from ServerTestBase.
		login.findViewById(R.id.tv_imei).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("IMEI", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(IMEI, ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
	}

	@Test
	public void registerWithAnSmsCodeAndAnInviteCode_aWrongCodeIsRefused() throws Exception {
		Login2AT login = Robolectric.buildActivity(Login2AT.class).setup().get();
		login.findViewById(R.id.login_btn_register).performClick();
		RegisterAT register = Robolectric.buildActivity(RegisterAT.class, shadowOf(login).getNextStartedActivity()).setup().get();
		String phone = "13800000009";
		type(register, R.id.register_edt_acc, "新会员");
		// The existing member's share code is used as the invite code.
		type(register, R.id.register_edt_yqm, "SC1001");
		type(register, R.id.register_edt_phone, phone);
		type(register, R.id.register_edt_pwd, "abc123");
		((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
		register.findViewById(R.id.register_btn_yzm).performClick();
		// The server keeps each sent code by phone number, which lets the test type the right one
		// later.
		waitFor(() -> server.smsCodes.containsKey(phone));

		// "0" is refused as a wrong code, and the server then holds no member for this phone.
		type(register, R.id.register_edt_yzm, "0");
		register.findViewById(R.id.register_sub).performClick();
		waitFor(() -> toast().equals("验证码错误"));
		assertNull(member(phone));

		type(register, R.id.register_edt_yzm, server.smsCodes.get(phone));
		register.findViewById(R.id.register_sub).performClick();
		waitFor(register::isFinishing);
		assertEquals("注册成功", toast());
		// The invite links the new member to the inviter, and the inviter's count of direct
		// children is checked at 2.
		assertEquals("SC1001", member(phone).get("inviterShareCode").getAsString());
		assertEquals("2", member(MEMBER).get("directChildrenCnt").getAsString());

		login(phone, "abc123", R.id.login_btn_login);
		// The nickname comes from the login reply after login() returns, so it is waited for.
		waitFor(() -> LoginUT.getInstance().getNickName().equals("新会员"));
		assertEquals(member(phone).get("shareCode").getAsString(), LoginUT.getInstance().getShareCode());
	}

	/** Login2AT's forgot-password link asks member or merchant, then FindPsdAT resets by SMS code. */
	private void resetPassword(int whoButton, String phone, String newPassword) throws Exception {
		// whoButton chooses member (button1) or merchant (button2) in the dialog, as the test
		// below uses them.
		Login2AT login = Robolectric.buildActivity(Login2AT.class).setup().get();
		login.findViewById(R.id.login_tv_forgetpwd).performClick();
		ShadowDialog.getLatestDialog().findViewById(whoButton).performClick();
		FindPsdAT find = Robolectric.buildActivity(FindPsdAT.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(find, R.id.findpsd_edt_phone, phone);
		find.findViewById(R.id.findpsd_btn_yzm).performClick();
		// The code is read from the server's sent codes once the request has reached it.
		waitFor(() -> server.smsCodes.containsKey(phone));
		type(find, R.id.findpsd_edt_yzm, server.smsCodes.get(phone));
		type(find, R.id.findpsd_edt_pwd, newPassword);
		find.findViewById(R.id.findpsd_submit).performClick();
		waitFor(find::isFinishing);
		assertEquals("修改密码成功", toast());
	}

	@Test
	public void memberAndMerchantResetAForgottenPasswordBySms() throws Exception {
		resetPassword(R.id.button1, "13800000002", "reset1");
		// After the reset, a login with an earlier password is refused, and the new password then
		// works.
		Login2AT old = Robolectric.buildActivity(Login2AT.class).setup().get();
		type(old, R.id.login_edt_acc, "13800000002");
		type(old, R.id.login_edt_pwd, "654321");
		old.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> toast().equals("用户名或密码错误"));
		login("13800000002", "reset1", R.id.login_btn_login);

		// The merchant is reset by phone and then logs in by its account name with the new
		// password.
		resetPassword(R.id.button2, "13900000001", "reset2");
		Login2AT merchant = login(MERCHANT, "reset2", R.id.btn_merchant);
		assertEquals(MerchantMainAT.class.getName(), shadowOf(merchant).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreTabOpensHelpAboutClearsTheCacheAndLogsOut() throws Exception {
		loginMember();
		View more = tab(R.id.rbtn_04, "moreFM");
		MainAT main = (MainAT) more.getContext();
		// While a member is logged in, the status row offers to switch account.
		assertEquals("切换账号", text(more, R.id.tv_login_status));
		String base = server.url();

		more.findViewById(R.id.ll_guide).performClick();
		Intent guide = shadowOf(main).getNextStartedActivity();
		// The guide row passes the guide page under the server's base URL to WebViewAT.
		assertEquals(base + "/mobile/html/guide.html", guide.getStringExtra("url"));
		// Building WebViewAT from the captured intent runs the real screen on the same extras,
		// which gives the title and the loaded URL.
		WebViewAT web = Robolectric.buildActivity(WebViewAT.class, guide).setup().get();
		assertEquals("优惠指南", text(web, R.id.navbar_title));
		assertEquals(base + "/mobile/html/guide.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		more.findViewById(R.id.ll_about).performClick();
		AboutAT about = Robolectric.buildActivity(AboutAT.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("乐享V1.0", text(about, R.id.tv_version));
		about.findViewById(R.id.ll_about).performClick();
		assertEquals(base + "/mobile/html/agreement.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
		about.findViewById(R.id.tv_clause).performClick();
		Intent website = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals(Uri.parse("http://" + text(about, R.id.tv_clause)), website.getData());
		// The phone row opens the dialer with the shown number rather than placing a call.
		about.findViewById(R.id.ll_pone).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + text(about, R.id.tv_phone), dial.getData().toString());

		more.findViewById(R.id.ll_clean_cache).performClick();
		// Clearing the cache asks for confirmation first, and btn_yes runs it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> toast().equals("清除成功"));

		// Logging out clears both stores: the member's login name becomes empty and the merchant's
		// becomes null.
		more.findViewById(R.id.ll_login_status).performClick();
		assertEquals(Login2AT.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", LoginUT.getInstance().getLoginName());
		assertNull(MerchantLoginInfo.getInstance().getInfo().getLoginName());
		// A fresh MainAT's More tab then offers to log in or register.
		assertEquals("登录/注册", text(tab(R.id.rbtn_04, "moreFM"), R.id.tv_login_status));
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheUpdatePrompt_theCurrentOneNone() throws Exception {
		// With the server's version equal to the app's, the check request is made and, after
		// settle, no alert dialog has appeared.
		Robolectric.buildActivity(MainAT.class).setup();
		waitFor(() -> server.requests.contains("app/index/checkVersion.do"));
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising the server's app version to 1.1 makes the next start show the update prompt.
		server.data().getAsJsonObject("app").addProperty("version", "1.1");
		// Clearing the request log keeps the first start's check from counting for the second.
		server.requests.clear();
		Robolectric.buildActivity(MainAT.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本可更新，是否更新？", shadowOf(prompt).getMessage().toString());
		// The tap only runs the positive button's handler; nothing after it is checked.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void mineTabShowsTheServersPointsAndOpensEachEntryAndTheInviteCode() throws Exception {
		loginMember();
		// Setting the points on the server row before the tab opens proves that 777 comes from the
		// server and not from LoginUT.
		member(MEMBER).addProperty("thisScore", "777");
		View mine = tab(R.id.rbtn_03, "mineFM");
		MainAT main = (MainAT) mine.getContext();
		// Both the tab's own request and UpdateMyScoreUT's answer; the latter also keeps the points.
		waitFor(() -> text(mine, R.id.tv_thisscore).equals("777") && LoginUT.getInstance().getThisScore().equals("777"));
		// A points reply whose data is no object leaves the points shown.
		((MineFM) field(main, "mineFM")).onRequest(200, "/app/score/getThisScore.do", new JSONObject("{\"status\":200,\"data\":null}"));
		// The shown points stay at 777 after that reply.
		assertEquals("777", text(mine, R.id.tv_thisscore));

		// Each entry is checked only by the class of the activity it starts.
		mine.findViewById(R.id.mine_jf).performClick();
		assertEquals(MyScoreListAT.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		mine.findViewById(R.id.mine_yq).performClick();
		assertEquals(MyInviteAT.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		mine.findViewById(R.id.line_nikename).performClick();
		assertEquals(MyDetailDataAT.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		mine.findViewById(R.id.iv_code).performClick();
		Intent code = shadowOf(main).getNextStartedActivity();
		// The QR screen gets the invite URL with the member's share code appended.
		assertEquals(WebFunctionName.invite_url + "SC1001", code.getStringExtra("code"));
		MyCodeAT qr = Robolectric.buildActivity(MyCodeAT.class, code).setup().get();
		// The code screen draws the QR into a bitmap drawable.
		assertTrue(((ImageView) qr.findViewById(R.id.iv_code)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void profileKeepsNicknameSexAndEmail_afterReopenAndNextLogin() throws Exception {
		loginMember();
		MyDetailDataAT detail = Robolectric.buildActivity(MyDetailDataAT.class).setup().get();
		// Each field is edited in its own dialog, saved through the server and waited for on
		// screen.
		detail.findViewById(R.id.rela_nikeName).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit_nikeName)).setText("新昵称");
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		waitFor(() -> text(detail, R.id.tv_nikeName).equals("新昵称"));

		detail.findViewById(R.id.rela_sex).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.radio_sex)).check(R.id.radio_sex_women);
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		waitFor(() -> text(detail, R.id.tv_sex).equals("女"));

		// The e-mail dialog reuses the nickname dialog's EditText id.
		detail.findViewById(R.id.rela_email).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit_nikeName)).setText("new@example.com");
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		waitFor(() -> text(detail, R.id.tv_email).equals("new@example.com"));

		// The server row and a screen reopened after a fresh login must both show all three new
		// values.
		JsonObject row = member(MEMBER);
		assertEquals("新昵称|女|new@example.com", row.get("nickName").getAsString() + "|" + row.get("sex").getAsString() + "|" + row.get("email").getAsString());
		loginMember();
		MyDetailDataAT reopened = Robolectric.buildActivity(MyDetailDataAT.class).setup().get();
		assertEquals("新昵称|女|new@example.com", text(reopened, R.id.tv_nikeName) + "|" + text(reopened, R.id.tv_sex) + "|" + text(reopened, R.id.tv_email));
	}

	/** Opens the picker that the address screen started, taps the named row and hands its result back. */
	private static void pick(Activity sel, Class<? extends Activity> picker, int list, String name) {
		IntentForResult next = shadowOf(sel).getNextStartedActivityForResult();
		Activity screen = Robolectric.buildActivity(picker, next.intent).setup().get();
		ListView rows = screen.findViewById(list);
		// The loop does not stop at a match, so this relies on each name appearing once in the
		// list.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((CityModel) rows.getAdapter().getItem(i)).getCityName().equals(name)) {
				rows.performItemClick(null, i, i);
			}
		}
		// The picker's result code and intent go back to the address screen as its activity
		// result.
		shadowOf(sel).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void addressIsPickedProvinceCityAreaAndKept() throws Exception {
		// WelComeAT fills the local city table from the server. The wait needs the table filled
		// and at least four requests made.
		Robolectric.buildActivity(WelComeAT.class).setup();
		waitFor(() -> new TB_ListCity().IshaveData() && server.requests.size() >= 4);
		loginMember();
		MyDetailDataAT detail = Robolectric.buildActivity(MyDetailDataAT.class).setup().get();
		detail.findViewById(R.id.rela_myAddress).performClick();
		IntentForResult toAddress = shadowOf(detail).getNextStartedActivityForResult();
		SelAddressAT sel = Robolectric.buildActivity(SelAddressAT.class, toAddress.intent).setup().get();
		sel.findViewById(R.id.tv_province).performClick();
		// Province, city and area are picked in that order, each in its own picker screen.
		pick(sel, ProvinceAT.class, R.id.lv_area, "广东省");
		sel.findViewById(R.id.tv_city).performClick();
		pick(sel, CityAT.class, R.id.country_lvcountry, "珠海市");
		sel.findViewById(R.id.tv_area).performClick();
		pick(sel, AreaAT.class, R.id.lv_area, "香洲区");
		type(sel, R.id.et_address, "情侣路8号");
		sel.findViewById(R.id.btn_save).performClick();
		// The address screen's result goes back to MyDetailDataAT, which sends the address to the
		// server.
		shadowOf(detail).receiveResult(toAddress.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());

		JsonObject row = member(MEMBER);
		// row is read again on each pass of waitFor, so the wait sees the server's update.
		waitFor(() -> row.get("areaName").getAsString().equals("香洲区"));
		// The stored indexes belong to the picked province, city and area.
		assertEquals("19|300|3001|情侣路8号", row.get("provinceIndex").getAsString() + "|" + row.get("cityIndex").getAsString() + "|"
				+ row.get("areaIndex").getAsString() + "|" + row.get("address").getAsString());
		waitFor(() -> LoginUT.getInstance().getAreaName().equals("香洲区"));
		assertEquals("香洲区/情侣路8号", text(Robolectric.buildActivity(MyDetailDataAT.class).setup().get(), R.id.tv_myAddress));
		// A fresh login brings the saved city and address back from the server.
		loginMember();
		assertEquals("珠海市", LoginUT.getInstance().getCityName());
		assertEquals("香洲区/情侣路8号", text(Robolectric.buildActivity(MyDetailDataAT.class).setup().get(), R.id.tv_myAddress));

		// Another province clears the saved city: the address is not saved until a city is picked again.
		SelAddressAT again = Robolectric.buildActivity(SelAddressAT.class).setup().get();
		again.findViewById(R.id.tv_province).performClick();
		pick(again, ProvinceAT.class, R.id.lv_area, "河南省");
		// The area is picked without choosing a new city, so the save is refused with the
		// incomplete-address toast and the screen stays open.
		again.findViewById(R.id.tv_area).performClick();
		pick(again, AreaAT.class, R.id.lv_area, "香洲区");
		type(again, R.id.et_address, "花园路1号");
		again.findViewById(R.id.btn_save).performClick();
		waitFor(() -> toast().equals("请完善地址信息"));
		assertFalse(again.isFinishing());
	}

	@Test
	public void avatarFromTheCameraAndFromTheAlbumIsUploadedAndKept() throws Exception {
		loginMember();
		// The camera path needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyDetailDataAT detail = Robolectric.buildActivity(MyDetailDataAT.class).setup().get();
		// Empties the queue of earlier starts, so the next poll returns only requests made by this
		// screen.
		while (shadowOf(detail).getNextStartedActivityForResult() != null) {
			// screens started before this one (the login's MainAT)
		}
		detail.findViewById(R.id.rela_header_photo).performClick();
		// button1 in the photo dialog opens the camera; a cancelled result must queue nothing new.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// A cancelled camera opens no crop screen.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
		detail.findViewById(R.id.rela_header_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is not run. A JPEG is written where EXTRA_OUTPUT points, as a camera would
		// leave it.
		writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// A successful capture opens CameraFinishAT, whose right navbar button confirms the crop
		// and returns the result.
		IntentForResult toFinish = shadowOf(detail).getNextStartedActivityForResult();
		CameraFinishAT finish = Robolectric.buildActivity(CameraFinishAT.class, toFinish.intent).setup().get();
		finish.findViewById(R.id.navbar_right_btn_lay).performClick();
		shadowOf(detail).receiveResult(toFinish.intent, shadowOf(finish).getResultCode(), shadowOf(finish).getResultIntent());
		JsonObject row = member(MEMBER);
		waitFor(() -> toast().equals("头像设置成功"));
		// LoginUT must hold the same logo URL as the server row.
		assertEquals(row.get("logoUrl").getAsString(), LoginUT.getInstance().getLogoUrl());
		String fromCamera = row.get("logoUrl").getAsString();

		detail.findViewById(R.id.rela_header_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		IntentForResult album = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(AlbumAT.class.getName(), album.intent.getComponent().getClassName());
		shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK, albumPick(42));
		// The album upload must replace the camera's logo on the server, and LoginUT must then
		// follow it.
		waitFor(() -> !row.get("logoUrl").getAsString().equals(fromCamera));
		waitFor(() -> LoginUT.getInstance().getLogoUrl().equals(row.get("logoUrl").getAsString()));
		// A new login must bring back the same logo URL.
		loginMember();
		assertEquals(row.get("logoUrl").getAsString(), LoginUT.getInstance().getLogoUrl());
	}

	/** ChangePassWorldAT as MyDetailDataAT opens it: current, new and repeated new password. */
	private ChangePassWorldAT changePassword(String current, String next) {
		// Both new-password fields get the same value, and the caller checks the outcome.
		MyDetailDataAT detail = Robolectric.buildActivity(MyDetailDataAT.class).setup().get();
		detail.findViewById(R.id.rela_changePassword).performClick();
		ChangePassWorldAT change = Robolectric.buildActivity(ChangePassWorldAT.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		type(change, R.id.edit_oldpwd, current);
		type(change, R.id.edit_newpwd, next);
		type(change, R.id.edit_newpwd2, next);
		change.findViewById(R.id.btn_savepwd).performClick();
		return change;
	}

	@Test
	public void passwordChangesTwiceInOneSession_aWrongCurrentPasswordIsRefused() throws Exception {
		loginMember();
		// A wrong current password is refused with a toast.
		changePassword("999999", "pass01");
		assertEquals("当前密码不正确", toast());

		ChangePassWorldAT first = changePassword(MEMBER_PASSWORD, "pass01");
		waitFor(first::isFinishing);
		assertEquals("修改密码成功", toast());
		// The second change uses the first new password as the current one, so the app's idea of
		// the current password must follow within the session.
		ChangePassWorldAT second = changePassword("pass01", "pass02");
		waitFor(second::isFinishing);
		// The server keeps the MD5 of the newest password, and a login with it works.
		assertEquals(MD5UT.encode32("pass02"), member(MEMBER).get("password").getAsString());
		login(MEMBER, "pass02", R.id.login_btn_login);
	}

	@Test
	public void aTokenTheServerDoesNotKnowSendsTheUserToLogin() throws Exception {
		loginMember();
		// A token that the server does not know, as after it expired there.
		LoginUT.getInstance().setToken("expired");
		MyDetailDataAT detail = Robolectric.buildActivity(MyDetailDataAT.class).setup().get();
		detail.findViewById(R.id.rela_nikeName).performClick();
		// Confirming the nickname dialog sends an update with the unknown token.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		waitFor(() -> toast().equals("请重新登录"));
		assertEquals(Login2AT.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The refusal clears the stored login name, and the server's nickname stays unchanged.
		assertEquals("", LoginUT.getInstance().getLoginName());
		assertEquals("乐享达人", member(MEMBER).get("nickName").getAsString());
	}

	@Test
	public void browAtAndLoginAtStartedByIntentLogInMembersAndMerchants() throws Exception {
		BrowAT brow = Robolectric.buildActivity(BrowAT.class).setup().get();
		// tv_jump on BrowAT leads to the older LoginAT screen.
		brow.findViewById(R.id.tv_jump).performClick();
		Intent toLogin = shadowOf(brow).getNextStartedActivity();
		assertEquals(LoginAT.class.getName(), toLogin.getComponent().getClassName());

		LoginAT login = Robolectric.buildActivity(LoginAT.class, toLogin).setup().get();
		type(login, R.id.login_edt_acc, MEMBER);
		type(login, R.id.login_edt_pwd, MEMBER_PASSWORD);
		login.findViewById(R.id.login_btn_login).performClick();
		// Here, success is judged by a non-empty token.
		waitFor(() -> !LoginUT.getInstance().getToken().isEmpty());
		assertEquals(MainAT.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The next two starts log the member in by themselves with the stored hash.
		for (int start = 0; start < 2; start++) {
			// Clearing the token first lets the wait tell a new automatic login apart from the
			// earlier one.
			LoginUT.getInstance().setToken("");
			LoginAT auto = Robolectric.buildActivity(LoginAT.class).setup().get();
			waitFor(() -> !LoginUT.getInstance().getToken().isEmpty());
			assertTrue(auto.isFinishing());
		}

		// With member auto-login off, LoginAT shows its form and the merchant can log in.
		LoginUT.getInstance().setAutoLogin(false);
		LoginAT merchant = Robolectric.buildActivity(LoginAT.class).setup().get();
		type(merchant, R.id.login_edt_acc, MERCHANT);
		type(merchant, R.id.login_edt_pwd, MERCHANT_PASSWORD);
		merchant.findViewById(R.id.btn_merchant).performClick();
		waitFor(merchant::isFinishing);
		assertEquals(MerchantMainAT.class.getName(), shadowOf(merchant).getNextStartedActivity().getComponent().getClassName());
		// With a stored merchant, a new LoginAT logs in by itself, gets a token and keeps the
		// hashed password.
		LoginAT auto = Robolectric.buildActivity(LoginAT.class).setup().get();
		waitFor(auto::isFinishing);
		assertNotNull(MerchantLoginInfo.getInstance().getInfo().getToken());
		assertEquals(MD5UT.encode32(MERCHANT_PASSWORD), MerchantLoginInfo.getInstance().getInfo().getPassWord());
	}
}
