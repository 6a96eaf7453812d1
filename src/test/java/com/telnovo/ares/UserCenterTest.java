/*
 * Drives the SDK's user-center screens end to end through AppDriver, which starts the game, sends
 * it JSON actions, taps and types into views by resource id, and records every event the game
 * receives. Each test starts with StubServer running and with the saved users and app info
 * cleared. Helpers wait by polling with until instead of assuming that replies, toasts and
 * activity changes have arrived. Events are looked up by kind and position, so the order of logins
 * within a test matters. A few tests call StringUtils, BaseBean and UriHelper directly, without
 * the UI.
 */
package com.telnovo.ares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtaren.net.*;
import com.valtaren.platform.android.apis.*;
import com.valtaren.platform.android.bean.BaseBean;
import com.valtaren.platform.android.data.DatabaseUtil;
import com.valtaren.platform.android.data.User;
import com.valtaren.platform.android.database.MD5;
import com.valtaren.platform.android.utils.RSA;
import com.valtaren.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Registration, guest login, password reset, phone binding, account info, password change, forum. */
@RunWith(AppTestRunner.class)
public class UserCenterTest {
	/**
	 * Random phone numbers and user names keep the registrations of different tests from asking
	 * StubServer for the same account.
	 */
	private static final Random RND = new Random();
	private AppDriver app;

	@Before
	public void freshInstall() {
		// accountRegistration stops StubServer partway through; if it fails before restarting it,
		// this start brings it back for the next test.
		StubServer.start();
		DatabaseUtil.destroy(); // the saved users of an earlier test's install
		UriHelper.clearAPPinfo();
	}

	/** The game starts, inits and asks for login: LoginActivity in front. */
	private void openLogin() {
		app = new AppDriver();
		app.start();
		app.send("{\"action\":\"PlatformToolUnifyInit\"}");
		// Three seconds pass on the clock between the init and the login action, as tap does
		// before each click.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		app.send("{\"action\":\"PlatformToolUnifyLogin\"}");
		assertFront(LoginActivity.class);
	}

	/** The game asks for login again: the saved user's auto-login is cancelled (switch account). */
	private void openLoginAgain() {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		app.send("{\"action\":\"PlatformToolUnifyLogin\"}");
		assertFront(LoginActivity.class);
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle();
	}

	private void tap(String id) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // the SDK's fast-double-click checks
		// Clearing the toasts first means an assertToast after this click can match only a toast
		// raised by it, not a leftover with the same text.
		ShadowToast.reset();
		app.click(id);
	}

	/**
	 * Checks the condition up to 100 times, calling app.settle(100) between checks, then asserts
	 * it with what as the message; a condition that already holds returns without settling.
	 */
	private void until(String what, BooleanSupplier ok) {
		for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
			app.settle(100);
		}
		assertTrue(what, ok.getAsBoolean());
	}

	private void assertFront(Class<? extends Activity> cls) {
		// The message is built before waiting, so on failure it names the activity that was in
		// front when the wait began.
		until("front " + cls.getSimpleName() + " not " + app.front(), () -> cls.isInstance(app.front()));
	}

	private void assertToast(String name) {
		assertToastText(str(name));
	}

	private void assertToastText(String text) {
		// String.valueOf turns the null that a reset ShadowToast reports into "null", so the wait
		// continues instead of throwing.
		until("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private String str(String name) {
		Activity a = app.front();
		// The name is looked up in the front activity's package; an unknown name gives identifier
		// 0, and getString then throws Resources.NotFoundException.
		return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}

	private String text(String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** The nth event of that kind that the game got, waited for. */
	private JSONObject event(String kind, int nth) throws Exception {
		until(kind, () -> app.events.stream().filter(e -> e.contains(kind)).count() > nth);
		return new JSONObject(app.events.stream().filter(e -> e.contains(kind)).skip(nth).findFirst().get());
	}

	private static String newPhone() {
		// "13" followed by nine zero-padded digits is always eleven digits; for example 42 gives
		// "13000000042".
		return "13" + String.format("%09d", RND.nextInt(1000000000));
	}

	@Test
	public void phoneRegistration() throws Exception {
		openLogin();
		tap("register_login");
		assertFront(RKGetPhoneRegActivity.class);
		// With the phone field empty, the empty-number toast comes first.
		tap("valtaren_get_checknum_btn");
		assertToast("rk_user_phone_num_nonull");
		// Eleven digits but a "12" prefix, which inputChecks shows judgeMobileNum rejects.
		app.type("valtaren_write_phonenum_et", "12345678901");
		tap("valtaren_get_checknum_btn");
		assertToast("findpwd_check_phone_fail");
		String phone = newPhone();
		app.type("valtaren_write_phonenum_et", phone);
		tap("valtaren_get_checknum_btn");
		// The code is read only after StubServer has recorded one for this number.
		until("sms code", () -> StubServer.smsCode(phone) != null);
		assertToast("findpwd_getvericode_send");
		tap("valtaren_zeren_tv");
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the disclaimer
		// button1 is the framework id of an AlertDialog's positive button.
		app.click("button1");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tap("valtaren_register_btn");
		assertToast("rk_user_check_num_nonull");
		app.type("valtaren_getcheck_num_et", StubServer.smsCode(phone));
		// The first tap unticks the agreement so registration is refused; the tap before the
		// network is cut ticks it again.
		tap("valtaren_protocol_iv");
		tap("valtaren_register_btn");
		assertToast("rk_user_shequ_serve_protocol_xuanze");
		tap("valtaren_protocol_iv");
		// The real network info is kept so it can be restored once the no-network case has been
		// checked.
		ConnectivityManager cm = (ConnectivityManager) app.front().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tap("valtaren_register_btn");
		assertToast("net_work_no_connected");
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no "正在登陆中" left blocking the screen
		shadowOf(cm).setActiveNetworkInfo(net);
		tap("valtaren_register_btn");
		JSONObject ok = event("LOGIN_SUCCESS", 0);
		// The game's pid is the signed-in user's mid.
		assertEquals(UriHelper.currentUser.mid, ok.getString("pid"));
		// Index 0 is the only saved user, because freshInstall destroyed the database.
		User saved = DatabaseUtil.getInstance(app.front()).getAllUser()[0];
		assertEquals(phone, saved.userName);
		assertEquals(UriHelper.currentUser.password, saved.password);
	}

	@Test
	public void guestLogin() throws Exception {
		openLogin();
		tap("register_login");
		tap("fast_action");
		assertFront(RKUserBandPhoneNumActivity.class);
		assertTrue(UriHelper.currentUser.userName.startsWith("guest"));
		// Skipping the binding still completes the login, which is what produces LOGIN_SUCCESS.
		tap("valtaren_comback_iv"); // skip binding
		String pid = event("LOGIN_SUCCESS", 0).getString("pid");
		assertEquals(UriHelper.currentUser.mid, pid);
		openLoginAgain();
		tap("register_login");
		tap("fast_action");
		// Index 1, because the first login's event stays in app.events; the second guest login
		// from the same install must return the same pid.
		JSONObject again = event("LOGIN_SUCCESS", 1);
		assertEquals(pid, again.getString("pid"));
		assertEquals(UriHelper.currentUser.token, again.getString("token"));
	}

	/** Login screen -> register -> account registration, binding skipped: signed in. */
	private void signUp(String name, String pwd) throws Exception {
		tap("register_login");
		tap("valtaren_no_phonenum_register_btn");
		app.type("display_getuser_et", name);
		app.type("pwd_reset_et", pwd);
		tap("valtaren_register_btn");
		assertFront(RKUserBandPhoneNumActivity.class);
		tap("valtaren_comback_iv");
		event("LOGIN_SUCCESS", 0);
	}

	private void openAsGame(Class<? extends Activity> cls) {
		// Started from the current front activity, as the game would open these screens.
		app.front().startActivity(new Intent(app.front(), cls));
		assertFront(cls);
	}

	@Test
	public void accountRegistration() throws Exception {
		openLogin();
		tap("register_login");
		tap("valtaren_no_phonenum_register_btn");
		assertFront(RKUserRegisterActivity.class);
		tap("valtaren_register_btn");
		assertToast("rk_user_name_no_null");
		// "abc" is too short and "bad name!" has a space and a '!'; both give the same toast.
		app.type("display_getuser_et", "abc");
		tap("valtaren_register_btn");
		assertToast("inputfour_sixth");
		app.type("display_getuser_et", "bad name!");
		tap("valtaren_register_btn");
		assertToast("inputfour_sixth");
		String name = "u" + RND.nextInt(100000000);
		app.type("display_getuser_et", name);
		// Five characters is too short; the next password is refused for its Chinese characters.
		app.type("pwd_reset_et", "12345");
		tap("valtaren_register_btn");
		assertToast("passwordinvalidtips");
		app.type("pwd_reset_et", "密码abcdef");
		tap("valtaren_register_btn");
		assertToast("rk_user_password_nohave_zh");
		app.type("pwd_reset_et", "secret88");
		tap("valtaren_protocol_iv");
		tap("valtaren_register_btn");
		assertToast("rk_user_shequ_serve_protocol_xuanze");
		tap("valtaren_protocol_iv");
		StubServer.stop(); // no server answers
		// With no server answering, the registration ends in LOGIN_FAIL, and the progress dialog
		// must be gone afterward.
		tap("valtaren_register_btn");
		event("LOGIN_FAIL", 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		StubServer.start();
		// The same form data is sent again once StubServer is back.
		tap("valtaren_register_btn");
		assertFront(RKUserBandPhoneNumActivity.class);
		tap("valtaren_comback_iv");
		JSONObject ok = event("LOGIN_SUCCESS", 0);
		assertEquals(UriHelper.currentUser.mid, ok.getString("pid"));
		assertEquals(name, UriHelper.currentUser.userName);
	}

	@Test
	public void passwordReset() throws Exception {
		openLogin();
		String phone = newPhone(); // an account with a bound phone, registered through the SDK's calls
		ValtarenNetLib net = ValtarenNetLib.getService(app.front());
		net.getCheckVeriCode(phone);
		// The account is created through the SDK's own net calls; getPassword returns rkuid and
		// the password encrypted as rkpwd, which RSA.decodeByPublic turns into the old password.
		JSONObject account = new JSONObject(net.getPassword(phone, StubServer.smsCode(phone)).getContent());
		String old = RSA.decodeByPublic(account.getString("rkpwd"));
		tap("findpwd_action");
		assertFront(RKUserResetPasswordActivity.class);
		tap("valtaren_reset_get_checknum_btn");
		assertToast("rk_user_phone_num_nonull");
		// '#' is not allowed in an account name.
		app.type("valtaren_reset_username_et", "ab#cdef");
		tap("valtaren_reset_get_checknum_btn");
		assertToast("inputfour_sixth");
		app.type("valtaren_reset_username_et", phone);
		tap("valtaren_reset_get_checknum_btn");
		assertToast("findpwd_getvericode_send");
		tap("valtaren_resetpassword_btn");
		assertToast("rk_user_check_num_nonull");
		app.type("valtaren_reset_msg_check_num_et", "x");
		tap("valtaren_resetpassword_btn");
		// A wrong code shows the server's message text as it is, not a string resource.
		assertToastText("验证码错误");
		app.type("valtaren_reset_msg_check_num_et", StubServer.smsCode(phone));
		tap("valtaren_resetpassword_btn");
		assertFront(RKUserResetPDActivity.class);
		net.getVeriCode(phone); // a newer code: the one checked no longer holds
		app.type("newpwd", "newpass1");
		app.type("resurepwd", "newpass1");
		tap("sure");
		until("error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// An exact class check, done without waiting: the reset screen must still be in front
		// beneath the error dialog.
		assertEquals(RKUserResetPDActivity.class, app.front().getClass()); // the screen stays under the dialog
		app.click("button1");
		assertFront(RKUserResetPasswordActivity.class);
		// The newest code from StubServer is the one sent at 297, so this check passes.
		app.type("valtaren_reset_msg_check_num_et", StubServer.smsCode(phone));
		tap("valtaren_resetpassword_btn");
		assertFront(RKUserResetPDActivity.class);
		// Mismatched passwords are caught first; "abc12!" then fails the style check because of
		// the '!'.
		app.type("newpwd", "abc123");
		app.type("resurepwd", "abc124");
		tap("sure");
		assertToast("resetpwd_check");
		app.type("newpwd", "abc12!");
		app.type("resurepwd", "abc12!");
		tap("sure");
		assertToast("password_checked_stytle");
		app.type("newpwd", "newpass1");
		app.type("resurepwd", "newpass1");
		tap("sure");
		assertFront(LoginActivity.class);
		assertToast("resetpwd_success");
		app.type("edt_usn", phone);
		app.type("e_pwd", old);
		tap("login");
		// The old password must now fail; the new one must sign in as the account's rkuid.
		event("LOGIN_FAIL", 0);
		app.type("e_pwd", "newpass1");
		tap("login");
		assertEquals(account.getString("rkuid"), event("LOGIN_SUCCESS", 0).getString("pid"));
	}

	@Test
	public void resetRequestSignsCodeAndPassword() throws Exception {
		UriHelper.init(RuntimeEnvironment.getApplication(), "5000");
		// pwd and time are copied from the URL's own parameters, so only the signing rule is
		// checked.
		Map<String, String> p = AccountTest.params(UriHelper.getResetUrl("alice", "newpass1", "alice", "123456"));
		List<String> kv = new ArrayList<String>(Arrays.asList("gid=5000", "account=alice", "code=123456", "info=alice",
				"pwd=" + p.get("pwd"), "time=" + p.get("time"), "v=2.1.0"));
		// The key=value pairs are sorted as whole strings and joined with '&' before MD5; for
		// example "account=alice" comes before "code=123456".
		Collections.sort(kv);
		assertEquals(MD5.getMD5(String.join("&", kv)), p.get("sign"));
	}

	@Test
	public void phoneBinding() throws Exception {
		openLogin();
		signUp("b" + RND.nextInt(100000000), "secret88");
		openAsGame(RKUserinfoActivity.class);
		tap("valtaren_user_bind_phone_btn");
		assertFront(RKUserBandPhoneNumActivity.class);
		// "123" is not a phone number; binding with the code field still empty gives the same
		// toast.
		app.type("valtaren_bindphone_username_et", "123");
		tap("valtaren_bindphone_get_checknum_btn");
		assertToast("inputerrortips");
		String phone = newPhone();
		app.type("valtaren_bindphone_username_et", phone);
		tap("valtaren_bindphone_get_checknum_btn");
		assertToast("getcodesuccessed");
		tap("valtaren_bindphone_btn");
		assertToast("inputerrortips");
		app.type("valtaren_bindphone_msg_check_num_et", StubServer.smsCode(phone));
		tap("valtaren_bindphone_btn");
		assertFront(RKUserinfoActivity.class);
		assertToast("bind_succed");
		until("phone shown", () -> phone.equals(text("valtaren_user_phonenum_tv")));
		// Once a phone is bound, the bind button is disabled.
		assertFalse(app.view("valtaren_user_bind_phone_btn").isEnabled());
		// Binding from the user-info screen sends the game no event.
		assertEquals(2, app.events.size()); // INIT_SUCCESS, LOGIN_SUCCESS
	}

	@Test
	public void accountInfo() throws Exception {
		openLogin();
		String name = "i" + RND.nextInt(100000000);
		signUp(name, "secret88");
		openAsGame(RKUserinfoActivity.class);
		// The last-login text must start with a four-digit year and two-digit month and day,
		// followed by a space.
		until("last login", () -> text("valtaren_user_last_logintime_tv").matches("\\d{4}-\\d\\d-\\d\\d .*"));
		assertEquals(name, text("valtaren_user_name_tv"));
		// An account with no bound phone shows the nobindmobelnumber string in the phone field.
		assertEquals(str("nobindmobelnumber"), text("valtaren_user_phonenum_tv"));
		tap("valtaren_user_bind_phone_btn");
		assertFront(RKUserBandPhoneNumActivity.class);
		tap("valtaren_comback_iv"); // skip: no login going on, the game hears nothing
		assertFront(RKUserinfoActivity.class);
		assertEquals(2, app.events.size());
	}

	@Test
	public void passwordChange() throws Exception {
		openLogin();
		String name = "c" + RND.nextInt(100000000);
		signUp(name, "first123");
		openAsGame(RKUserinfoActivity.class);
		tap("valtaren_changepb_btn");
		app.type("old_pwd", "first123");
		// Chinese characters are refused before the length check; "abc" then fails the length
		// check.
		app.type("new_pwd", "新密码abc");
		tap("sure");
		assertToast("rk_user_password_nohave_zh");
		app.type("new_pwd", "abc");
		tap("sure");
		assertToast("resetpwd_check");
		app.type("old_pwd", "wrong123");
		app.type("new_pwd", "second12");
		tap("sure");
		// A wrong old password is caught only by the server, whose message is shown as it is.
		assertToastText("原密码错误");
		app.type("old_pwd", "first123");
		tap("sure");
		assertFront(RKUserinfoActivity.class);
		assertToast("resetpwd_success");
		openLoginAgain();
		app.type("edt_usn", name);
		app.type("e_pwd", "second12");
		tap("login");
		// Both logins, before and after the change, must be the same account.
		assertEquals(event("LOGIN_SUCCESS", 0).getString("pid"), event("LOGIN_SUCCESS", 1).getString("pid"));
	}

	@Test
	public void forumPage() throws Exception {
		openLogin();
		signUp("f" + RND.nextInt(100000000), "secret88");
		openAsGame(ForumActivity.class);
		User u = UriHelper.currentUser;
		WebView web = AppDriver.find(app.front().getWindow().getDecorView(), WebView.class);
		// The forum page URL carries the signed-in user's mid, token and userName and the app id,
		// in this order.
		assertEquals(HttpConstants.base + "/third/login?rkuid=" + u.mid + "&token=" + u.token + "&gid=" + UriHelper.appId
				+ "&rkaccount=" + u.userName, shadowOf(web).getLastLoadedUrl());
		assertTrue(app.external.toString(), app.external.isEmpty()); // the page loaded
	}

	@Test
	public void inputChecks() {
		// Only eleven-digit numbers pass; the rejects cover null, empty, a "12" prefix, ten and
		// twelve digits, a letter, and a leading space.
		assertTrue(StringUtils.judgeMobileNum("13800138000") && StringUtils.judgeMobileNum("19912345678"));
		for (String bad : new String[] {null, "", "12800138000", "1380013800", "138001380001", "1380013800a", " 13800138000"}) {
			assertFalse(bad, StringUtils.judgeMobileNum(bad));
		}
		// Account names allow letters, digits and "_.@-" but not Chinese characters, spaces or
		// null.
		assertTrue(StringUtils.checkAccount("user_01.a@b-c"));
		assertFalse(StringUtils.checkAccount("用户abc") || StringUtils.checkAccount("a b") || StringUtils.checkAccount(null));
		// Passwords must be 6 to 16 letters or digits; checkPasswordZH is true only when the text
		// contains Chinese characters.
		assertTrue(StringUtils.checkPassword("abc123") && StringUtils.checkPassword("A".repeat(16)));
		assertFalse(StringUtils.checkPassword("abc12") || StringUtils.checkPassword("a".repeat(17))
				|| StringUtils.checkPassword("abc12!") || StringUtils.checkPassword(null));
		assertTrue(StringUtils.checkPasswordZH("abc密码"));
		assertFalse(StringUtils.checkPasswordZH("abc123!") || StringUtils.checkPasswordZH(null));
		// isEmptyString is true for null and for whitespace only, but false when the whitespace
		// surrounds text.
		assertTrue(StringUtils.isEmptyString(null) && StringUtils.isEmptyString(" \t"));
		assertFalse(StringUtils.isEmptyString(" a "));
	}

	@Test
	public void replies() throws Exception {
		// rc may be a number or text, and content comes back as its JSON text.
		BaseBean ok = new BaseBean(new OAJSONObject("{\"rc\":0,\"msg\":\"ok\",\"content\":{\"phone\":\"0\"}}"));
		assertEquals("0 {\"phone\":\"0\"}", ok.getCode() + " " + ok.getContent());
		BaseBean fail = new BaseBean(new OAJSONObject("\n{\"rc\":\"1\",\"msg\":\"验证码错误\"}\n"));
		// The surrounding newlines are accepted, and a reply with no content gives an empty
		// content string.
		assertEquals("1 验证码错误 ", fail.getCode() + " " + fail.getMsg() + " " + fail.getContent());
		UriHelper.currentUser = null; // no one signed in: no bind code is asked for
		assertEquals("-1", ValtarenNetLib.getService(RuntimeEnvironment.getApplication()).getSmsCode("13800138000").getCode());
	}
}
