/*
 * Drives the account component end to end under Robolectric. AppDriver launches the game activity,
 * sends the game's JSON messages, types and clicks on the screens the app opens, and records each
 * event the app reports back, while StubServer answers the app's HTTP calls. Every test begins
 * with start(), which restarts StubServer, empties the user store and resets static click and
 * action state, so tests do not see each other's users or timing. Accounts are made through the
 * same requests the registration screens use, with names and phone numbers drawn from
 * System.nanoTime so that repeated runs against one server do not collide. until() shares the read
 * cursor across calls, so each call finds an event later than the one the previous call matched.
 */
package com.telnovo.ares;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovo.bifrost.utils.CommonUtil;
import com.valtaren.data.RkInitListener;
import com.valtaren.loopj.http.LoopjHttpClient;
import com.valtaren.net.NetConstants;
import com.valtaren.net.RKNetUtils;
import com.valtaren.net.ValtarenNetLib;
import com.valtaren.platform.android.apis.*;
import com.valtaren.platform.android.data.DatabaseUtil;
import com.valtaren.platform.android.data.User;
import com.valtaren.platform.android.database.DBHelper;
import com.valtaren.platform.android.database.DES;
import com.valtaren.platform.android.database.MD5;
import com.valtaren.platform.android.utils.RSA;
import com.valtaren.platform.android.utils.RkUtil;
import com.valtaren.stubserver.StubServer;
import com.valtaren.tsdk.manager.RKPlatformManager;
import com.valtaren.utils.AppConfig;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;

/** The account component's init, login screens, saved accounts, phone-binding prompt and logout. */
@RunWith(AppTestRunner.class)
public class AccountTest {
	/**
	 * These are messages in the shape the game passes to ares.doPlatformAction; PWD has 8
	 * characters, inside the 6-16 length the login screen accepts.
	 */
	static final String INIT = "{\"component\":\"account\",\"action\":\"init\"}",
			LOGIN = "{\"component\":\"account\",\"action\":\"login\"}", PWD = "secret12";
	final Context ctx = RuntimeEnvironment.getApplication();
	AppDriver app;
	/**
	 * The cursor only moves forward within a test, so an event matched by one until() call is
	 * never matched again by a later one.
	 */
	int read; // events until() has looked through

	/** As a fresh install: empty user store, no recent clicks. */
	@Before
	public void start() throws Exception {
		StubServer.start();
		DatabaseUtil.destroy();
		// RkUtil keeps the last click time in a static field; the tests step the clock two seconds
		// before repeated clicks, and zeroing it keeps an earlier test's click from counting
		// against the first one here.
		field(RkUtil.class, "lastClickTime").setLong(null, 0);
		((Map<?, ?>) field(CommonUtil.class, "actionInfo").get(null)).clear();
		app = new AppDriver();
		// start() launches the launcher activity, and settle() lets its start-up work finish
		// before a test sends anything.
		app.start();
		app.settle();
	}

	@Test
	public void initReadsMetaDataSwitchesPayTypesAndReportsChannel() throws Exception {
		// The manager is a static singleton that an earlier test may have initialised, so its flag
		// is cleared to make LOGIN refused until INIT runs again.
		field(RKPlatformManager.class, "isInit").setBoolean(RKPlatformManager.getInstance(), false);
		// Zeroing and nulling every value INIT fills in makes the asserts below see only what this
		// INIT wrote.
		NetConstants.gid = AppConfig.appid = 0;
		AppConfig.RK_CHANNEL = HttpConstants.alipay = HttpConstants.mo9pay = HttpConstants.ipay = null;
		// A login before init is answered with a toast, and the game's activity stays in front.
		app.send(LOGIN);
		assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
		assertSame(ares.class, app.front().getClass());
		app.send(INIT);
		assertEquals(1001, NetConstants.gid);
		assertEquals(5000, AppConfig.appid);
		assertEquals("valtaren_guanwang", AppConfig.RK_CHANNEL);
		// UriHelper.appId holds the app id as text, so 5000 becomes "5000".
		assertEquals("5000", UriHelper.appId);
		// The pay-type switches are set after INIT has returned, so this polls up to 50 times 100
		// ms, about 5 s, until ipay is set.
		for (int i = 0; i < 50 && HttpConstants.ipay == null; i++) app.settle(100);
		assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(HttpConstants.alipay, HttpConstants.mo9pay, HttpConstants.ipay));
		// Joining all events with commas makes any extra event fail the comparison, so INIT
		// reports exactly one, INIT_SUCCESS.
		assertEquals("{\"channel\":\"valtaren\",\"channel_id\":1,\"app_id\":\"YOUR_APP_ID\",\"event\":\"INIT_SUCCESS\"}",
				String.join(",", app.events));
	}

	@Test
	public void loginWithAccountAndPassword() throws Exception {
		app.send(INIT);
		// nanoTime modulo 10^9 has at most nine digits, so the name has 2 to 10 characters; it is
		// usually long enough for the 4-16 rule the login screen checks.
		String name = "u" + System.nanoTime() % 1000000000;
		JSONObject acc = register(name);
		UriHelper.currentUser = new User(); // the account has a phone bound, as RKUserBandPhoneNumActivity binds it
		UriHelper.currentUser.mid = acc.getString("rkuid");
		UriHelper.currentUser.token = acc.getString("token");
		String phone = phone();
		// getSmsCode makes StubServer issue a code for the phone, which smsCode reads back for the
		// bind request; a code of "0" is taken as a bound phone.
		ValtarenNetLib.getService(ctx).getSmsCode(phone);
		assertEquals("0", ValtarenNetLib.getService(ctx).getSubmitBindPhone(phone, StubServer.smsCode(phone)).getCode());
		// Cleared so that the login screens below start with nobody signed in.
		UriHelper.currentUser = null;

		app.send(LOGIN);
		// Cancel on the first login screen shows the cancelled-login toast and returns to the
		// game's screen.
		app.click("cancel_btn");
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		assertSame(ares.class, app.front().getClass());
		app.send(LOGIN);
		assertSame(LoginActivity.class, app.front().getClass());
		// Each row is username, password and the expected toast; all four fail the screen's local
		// checks (empty name, two characters, a space, a three-character password), so no progress
		// dialog opens.
		String[][] bad = {{"", PWD, "用户名和密码不能为空"}, {"ab", PWD, "帐号格式不正确，请输入4-16位字母或数字"},
				{"bad name", PWD, "帐号格式不正确，请输入4-16位字母或数字"}, {name, "123", "密码长度须为6-16位"}};
		for (String[] b : bad) {
			app.type("edt_usn", b[0]);
			app.type("e_pwd", b[1]);
			app.click("login");
			assertEquals(b[2], ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		}
		app.type("edt_usn", name);
		app.type("e_pwd", "wrong123");
		app.click("login");
		// A wrong password gets past the local checks and ends in a LOGIN_FAIL event, with the
		// login screen still open.
		until("LOGIN_FAIL");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertSame(LoginActivity.class, app.front().getClass());
		app.type("e_pwd", PWD);
		app.click("login");
		JSONObject ok = until("LOGIN_SUCCESS");
		// The success event carries the account's rkuid as pid together with the name typed.
		assertEquals(acc.getString("rkuid") + " " + name, pidName(ok));
		assertNotEquals(acc.getString("token"), ok.getString("token")); // a new session, checked with the message host
		assertSame(ares.class, app.front().getClass());
		// getAllUser()[0] is the newest saved user, with the password as typed and the token of
		// this login.
		User saved = DatabaseUtil.getInstance(ctx).getAllUser()[0];
		assertEquals(name + " " + PWD + " " + ok.getString("token"), saved.userName + " " + saved.password + " " + saved.token);
		assertEquals(name, UriHelper.currentUser.userName);
	}

	@Test
	public void loginWithPhoneAndSmsCode() throws Exception {
		app.send(INIT);
		String phone = phone();
		JSONObject acc = registerPhone(phone);
		app.send(LOGIN);
		// This switches the screen to phone-and-code mode, where edt_usn takes the phone and e_pwd
		// the code.
		app.click("phone_num_login");
		app.type("edt_usn", "12345");
		// Two seconds pass before each code request, so the click is not dropped as coming too
		// soon after the last one.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		app.click("login_phone_code_tv");
		// A five-digit number fails the phone format check before any code is sent.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		app.type("edt_usn", phone);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		app.click("login_phone_code_tv");
		// Polls up to 5 s until StubServer has recorded a code for this phone.
		for (int i = 0; i < 50 && StubServer.smsCode(phone) == null; i++) app.settle(100);
		app.type("e_pwd", StubServer.smsCode(phone));
		app.click("login");
		JSONObject ok = until("LOGIN_SUCCESS");
		assertEquals(acc.getString("rkuid") + " " + phone, pidName(ok));
		// A phone login is saved with userType "2".
		assertEquals("2", DatabaseUtil.getInstance(ctx).getAllUser()[0].userType);
	}

	@Test
	public void initTellsItsListenerWhenTheReplyIsNoInitReply() throws Exception {
		final List<String> got = new ArrayList<String>();
		String url = HttpConstants.initUrl;
		try {
			String[] paths = {"/third/login", "/no/such/path"}; // a page, then an error status
			for (int n = 0; n < paths.length; n++) {
				// Points init at each path in turn; the finally block puts the real URL back so
				// later tests are unaffected.
				HttpConstants.initUrl = HttpConstants.base + paths[n];
				com.valtaren.platform.android.apis.RKPlatformManager.getInstance().rkInit(app.front(), "5000", 1, new RkInitListener() {
					public void onInitSuccess(String params) {
						got.add("success " + params);
					}

					public void onInitFail(String params) {
						got.add("fail " + params);
					}
				});
				// Waits until this round's callback has arrived, so the n-th answer is in place
				// before the next path is tried.
				for (int i = 0; i < 50 && got.size() <= n; i++) app.settle(100);
			}
		} finally {
			HttpConstants.initUrl = url;
		}
		// A page that is no init reply and an error status both call onInitFail, each time with
		// the text "fail".
		assertEquals(Arrays.asList("fail fail", "fail fail"), got);
	}

	@Test
	public void phoneLoginsByPasswordOrCodeSaveTheUserAndReportOnce() throws Exception {
		app.send(INIT);
		String phone = phone();
		JSONObject acc = registerPhone(phone);
		// decodeByPublic turns the account's rkpwd into the plain password that the phone-password
		// login takes.
		String pwd = RSA.decodeByPublic(acc.getString("rkpwd"));
		final List<String> got = new ArrayList<String>();
		// Collects every login callback, success or error, in arrival order, so the asserts can
		// count how often the app reported.
		AppConfig.loginCallback = new IDispatcherCallback() {
			public void onFinished(String data) {
				got.add(data);
			}

			public void onCancel() {
			}

			public void onError(String data) {
				got.add(data);
			}
		};
		// A bare Activity is enough, as LoginUtil is called directly here without the login
		// screens.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		new LoginUtil().rkLoopPhonePwdLogin(act, phone, pwd);
		for (int i = 0; i < 50 && got.size() < 1; i++) app.settle(100);
		assertSaved(phone, pwd, got.get(0));
		// With both the saved user and the current one gone, the code login below must save them
		// again for assertSaved to pass.
		DatabaseUtil.getInstance(ctx).deleteUsers(phone);
		UriHelper.currentUser = null;
		// getLoginCode makes StubServer hold a login code for the phone, which the second code
		// login uses.
		ValtarenNetLib.getService(ctx).getLoginCode(phone);
		// A wrong code reaches onError with the server's message.
		new LoginUtil().rkPhoneNumLogin(phone, "x", act);
		for (int i = 0; i < 50 && got.size() < 2; i++) app.settle(100);
		assertEquals("验证码错误", new JSONObject(got.get(1)).getString("msg"));
		new LoginUtil().rkPhoneNumLogin(phone, StubServer.smsCode(phone), act);
		for (int i = 0; i < 50 && got.size() < 3; i++) app.settle(100);
		// Another 500 ms after the third reply gives any duplicate callback time to arrive before
		// the count is checked.
		app.settle(500);
		assertEquals(3, got.size()); // told once
		assertSaved(phone, pwd, got.get(2));
		StubServer.stop(); // no server answers: the failure reaches the callback, and nothing breaks without one
		try {
			new LoginUtil().rkLoopPhonePwdLogin(act, phone, pwd);
			// A refused connection may take longer to fail, so up to 15 s are allowed here.
			for (int i = 0; i < 150 && got.size() < 4; i++) app.settle(100);
			// The failed request reaches the callback as "-1".
			assertEquals("-1", got.get(3));
			// With no callback set, the same failure must pass without throwing; settling 9 s lets
			// that request finish while still inside the try.
			AppConfig.loginCallback = null;
			new LoginUtil().rkLoopPhonePwdLogin(act, phone, pwd);
			app.settle(9000);
		} finally {
			// The finally block restarts StubServer even when an assert above fails.
			StubServer.start();
		}
	}

	/** The saved user, the newest, and the current one are the account of that login reply. */
	void assertSaved(String name, String pwd, String reply) throws Exception {
		// content holds the token and rkuid of the account the reply signed in.
		JSONObject c = new JSONObject(reply).getJSONObject("content");
		User u = DatabaseUtil.getInstance(ctx).getAllUser()[0];
		// A null currentUser compares as "null", so an unset user fails the check instead of
		// throwing.
		assertEquals(name + " " + pwd + " " + c.getString("token") + " " + c.getString("rkuid"),
				u.userName + " " + u.password + " " + u.token + " " + (UriHelper.currentUser == null ? null : UriHelper.currentUser.mid));
	}

	@Test
	public void savedAccountsSignInAfterCountdownOrPickedAndCanBeDeleted() throws Exception {
		app.send(INIT);
		String name = "s" + System.nanoTime() % 1000000000, phone = phone();
		JSONObject a = register(name), b = registerPhone(phone);
		// save() steps the clock 2 s after each save, so the phone account saved second is the
		// newer one and comes first.
		save(a, name, PWD, "0", "0");
		save(b, phone, RSA.decodeByPublic(b.getString("rkpwd")), "1", "2");
		// Called without AppDriver.send, so settling is done by hand; with saved users, login
		// shows a progress dialog for the newest account and signs it in after a countdown.
		ares.doPlatformAction(LOGIN);
		app.settle(50);
		assertEquals(phone + "正在登陆中...", Shadows.shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(b.getString("rkuid"), until("LOGIN_SUCCESS").getString("pid"));

		// This time the dialog's positive button switches account; after 2.5 s only INIT_SUCCESS
		// and the first LOGIN_SUCCESS are in events, so the countdown did not sign in again.
		ares.doPlatformAction(LOGIN);
		app.settle(50);
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(ProgressDialog.BUTTON_POSITIVE).performClick(); // 切换帐号
		app.settle(2500);
		assertEquals(2, app.events.size());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		// spiner_btn opens the drop-down of saved accounts, newest first.
		app.click("spiner_btn");
		List<String> shown = new ArrayList<String>();
		AppDriver.texts(app.windows().get(0), shown); // the drop-down of saved accounts
		assertEquals(Arrays.asList(phone, name), shown);
		// un_dels on the first row asks to delete the phone account, and android's button1 in the
		// confirmation dialog removes it.
		app.click("un_dels");
		app.click("button1");
		User[] left = DatabaseUtil.getInstance(ctx).getAllUser();
		assertEquals(1, left.length);
		assertEquals(name, left[0].userName);
		// su_tv picks the remaining row, which signs in with its saved password.
		app.click("su_tv");
		assertEquals(a.getString("rkuid") + " " + name, pidName(until("LOGIN_SUCCESS")));
	}

	@Test
	public void unboundAccountIsOfferedPhoneBindingAndMayGoOn() throws Exception {
		String name = "b" + System.nanoTime() % 1000000000;
		// loginUnbound leaves the binding prompt in front, and only INIT_SUCCESS has been reported
		// so far.
		JSONObject acc = loginUnbound(name);
		assertSame(RKUserBandPhoneNumActivity.class, app.front().getClass());
		assertEquals(1, app.events.size());
		// Leaving the prompt through its back image still completes the login.
		app.click("valtaren_comback_iv");
		assertEquals(acc.getString("rkuid") + " " + name, pidName(until("LOGIN_SUCCESS")));
		assertSame(ares.class, app.front().getClass());
		// skipped for today: saved with today's date, which the next login compares
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), DatabaseUtil.getInstance(ctx).getAllUser()[0].ispass);
	}

	/** AccessImpl's login check: each request keeps its parameters; a failed platform login or check ends in LOGIN_FAIL. */
	@Test
	public void loginCheckKeepsItsParametersAndFailuresEndTheLogin() throws Exception {
		app.send(INIT);
		String name = "c" + System.nanoTime() % 1000000000;
		JSONObject a = register(name), b = register(name + "b");
		// Records "ok " for each reply with rc "0" and the raw reply otherwise, so a mixed-up
		// parameter shows in the string.
		final StringBuilder got = new StringBuilder();
		ResultCallback checked = new ResultCallback() {
			@Override
			public void onFail() {
				got.append("fail ");
			}

			@Override
			public void onSuccess(String data) {
				got.append(data.contains("\"rc\":\"0\"") ? "ok " : data);
			}
		};
		// first is built before b's request is made and run, so its own parameters must survive
		// another RKNetUtils; both replies must carry rc "0".
		RKNetUtils first = new RKNetUtils(checked, "9", "1001", a.getString("token"), a.getString("rkuid"));
		new RKNetUtils(checked, "9", "1001", b.getString("token"), b.getString("rkuid")).run();
		first.run();
		assertEquals("ok ok ", got.toString());

		app.send(LOGIN);
		// A reply with rc "1" given to the login callback ends the login in LOGIN_FAIL.
		AppConfig.loginCallback.onFinished("{\"rc\":\"1\",\"msg\":\"x\"}");
		until("LOGIN_FAIL");
		String base = NetConstants.baseUrl;
		NetConstants.baseUrl = "http://127.0.0.1:1/login/?"; // the message host unreachable
		try {
			app.type("edt_usn", name);
			app.type("e_pwd", PWD);
			app.click("login");
			// The platform login succeeds and the unbound account reaches the binding prompt;
			// leaving it runs the check, which cannot reach the host and so ends in LOGIN_FAIL.
			for (int i = 0; i < 50 && app.front().getClass() != RKUserBandPhoneNumActivity.class; i++) app.settle(100);
			app.click("valtaren_comback_iv");
			until("LOGIN_FAIL");
		} finally {
			// Restored in finally so that later tests reach the real host.
			NetConstants.baseUrl = base;
		}
	}

	/** A new account without a phone signs in on the login screen, which leads to the binding prompt. */
	private JSONObject loginUnbound(String name) throws Exception {
		app.send(INIT);
		JSONObject acc = register(name);
		app.send(LOGIN);
		app.type("edt_usn", name);
		app.type("e_pwd", PWD);
		app.click("login");
		// Waits up to 5 s for the binding prompt to come to the front.
		for (int i = 0; i < 50 && app.front().getClass() != RKUserBandPhoneNumActivity.class; i++) app.settle(100);
		return acc;
	}

	@Test
	public void backOnTheBindingPromptStillSignsIn() throws Exception {
		String name = "k" + System.nanoTime() % 1000000000;
		JSONObject acc = loginUnbound(name);
		// Back on the prompt acts like its back image: the login finishes and the game's screen
		// returns.
		app.back();
		assertEquals(acc.getString("rkuid") + " " + name, pidName(until("LOGIN_SUCCESS")));
		assertSame(ares.class, app.front().getClass());
	}

	@Test
	public void pickedSavedAccountIsTheRowShownBesideOneWithoutName() throws Exception {
		app.send(INIT);
		String name = "n" + System.nanoTime() % 1000000000;
		JSONObject a = register(name);
		save(a, name, PWD, "0", "0");
		save(new JSONObject("{\"rkuid\":\"0\",\"token\":\"t\"}"), null, PWD, "0", "0"); // newer, no name: not listed
		// The nameless user is newest but not listed, so the first row that su_tv clicks must be
		// the named account.
		ares.doPlatformAction(LOGIN);
		app.settle(50);
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(ProgressDialog.BUTTON_POSITIVE).performClick(); // 切换帐号
		app.settle(2500);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		app.click("spiner_btn");
		app.click("su_tv");
		assertEquals(a.getString("rkuid") + " " + name, pidName(until("LOGIN_SUCCESS")));
	}

	@Test
	public void logoutReportsOnce() throws Exception {
		app.send(INIT);
		String name = "o" + System.nanoTime() % 1000000000;
		save(register(name), name, PWD, "0", "0");
		ares.doPlatformAction(LOGIN);
		// until() also moves the cursor past LOGIN_SUCCESS.
		until("LOGIN_SUCCESS");
		app.send("{\"component\":\"account\",\"action\":\"logout\"}");
		app.settle();
		assertEquals("{\"component\":\"account\",\"action\":\"logout\",\"event\":\"LOGOUT_SUCCESS\"}", app.events.get(app.events.size() - 1));
		// Three events in all: INIT_SUCCESS, LOGIN_SUCCESS and a single LOGOUT_SUCCESS.
		assertEquals(3, app.events.size());
		assertEquals(1, HttpConstants.islogout);
	}

	@Test
	public void loginRequestsSignThePassword() throws Exception {
		ShadowBuild.setModel("Nexus 5"); // signed as sent: without the space
		// The gid=5000 in the expected signatures matches the app id set here.
		UriHelper.init(ctx, "5000");
		Map<String, String> p = params(UriHelper.getNormalLoginUrl("alice", PWD, null, false));
		// The normal login leaves pwd out of the parameters yet signs with the plain password, as
		// sign() does.
		assertFalse(p.containsKey("pwd"));
		assertEquals(sign(p, PWD), p.get("sign"));
		Map<String, String> f = params(UriHelper.getFastLoginUrl("alice", PWD, null, true));
		assertNotEquals(PWD, f.get("pwd")); // RSA-encrypted, and signed as sent
		assertEquals(sign(f, f.get("pwd")), f.get("sign"));
		// The time in getLoginUrl's URL is not known in advance, so the regex cuts it out of the
		// URL itself; the pairs are then sorted, joined with & and hashed, and the sign must sit
		// between two &.
		String url = UriHelper.getLoginUrl("alice", false);
		List<String> kv = new ArrayList<String>(Arrays.asList("gid=5000", "account=alice", "src=rksgame_phone", "device=Nexus5",
				url.replaceAll(".*[?&](time=\\d+).*", "$1"), "from=android", "v=2.1.0"));
		Collections.sort(kv);
		assertTrue(url, url.contains("&sign=" + MD5.getMD5(String.join("&", kv)) + "&"));
		String name = "g" + System.nanoTime() % 1000000000;
		register(name);
		final String[] got = {null};
		new HttpGetUtils(name, PWD, null, false, new ResultCallback() { // the login request as a URL
			public void onSuccess(String data) {
				got[0] = data;
			}

			public void onFail() {
				got[0] = "fail";
			}
		}).sendToCode();
		// got[0] is read with no settling, so sendToCode must have called back before it returned.
		assertEquals("0", new JSONObject(got[0]).getString("rc"));
	}

	@Test
	public void userStoreKeepsDesEncryptedPasswordsNewestFirst() throws Exception {
		UriHelper.init(ctx, "5000");
		// A second save with MID "1" replaces alice's row, so two rows stay, ordered by save time
		// that the 2 s clock steps keep apart.
		LoginUtil.saveUser("1", "alice", "pw1111", "0", false, "0", null, "t1", ctx);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		LoginUtil.saveUser("2", "bob", "pw2222", "1", false, "2", "", "t2", ctx);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		LoginUtil.saveUser("1", "alice", "pw3333", "0", false, "0", null, "t3", ctx);
		assertEquals("alice", UriHelper.currentUser.userName);
		User[] all = DatabaseUtil.getInstance(ctx).getAllUser();
		assertEquals("alice pw3333 t3 bob pw2222 2", all[0].userName + " " + all[0].password + " " + all[0].token + " "
				+ all[1].userName + " " + all[1].password + " " + all[1].userType);
		assertEquals(2, all.length);
		DBHelper db = new DBHelper(ctx);
		// Read straight from the table: the stored password is DES-encrypted with the app id as
		// key, while getAllUser returns it decrypted.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT PASSWORD FROM rkuser WHERE MID=?", new String[] {"1"});
		c.moveToFirst();
		assertEquals(DES.encode("pw3333", "5000"), c.getString(0));
		db.close();
		// deleteUsers removes the user by name.
		DatabaseUtil.getInstance(ctx).deleteUsers("alice");
		all = DatabaseUtil.getInstance(ctx).getAllUser();
		assertEquals("1 bob", all.length + " " + all[0].userName);
	}

	/**
	 * setAccessible lets the tests reach private static fields, for which callers pass null as the
	 * instance.
	 */
	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * 13 followed by nanoTime modulo 10^9, zero-padded to nine digits, gives 11 digits; a
	 * remainder of 42 gives 13000000042.
	 */
	static String phone() {
		return String.format("13%09d", System.nanoTime() % 1000000000);
	}

	/**
	 * Joining pid and name lets one assertEquals check both.
	 */
	static String pidName(JSONObject e) throws Exception {
		return e.getString("pid") + " " + e.getString("name");
	}

	/** The next event of that name the app sent to the game, waiting 10 s at most. */
	JSONObject until(String event) throws Exception {
		// Up to 100 rounds of 100 ms settling, each round first scanning the events the cursor has
		// not reached.
		for (int i = 0; i < 100; i++) {
			while (read < app.events.size())
				if (app.events.get(read++).contains("\"" + event + "\"")) return new JSONObject(app.events.get(read - 1));
			app.settle(100);
		}
		// fail() throws, so the return below is never reached.
		fail("no " + event + " in " + app.events);
		return null;
	}

	/** A new account and password, through the fast-register request RKUserRegisterActivity posts. */
	JSONObject register(String name) throws Exception {
		final JSONObject[] got = {null};
		// Posting the fast-login request with a new name registers it with PWD; the reply arrives
		// on the handler asynchronously.
		LoopjHttpClient.post(HttpConstants.fastloginurl, UriHelper.getFastLoginUrl(name, PWD, null, true), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, JSONObject response) {
				got[0] = response;
			}
		});
		// Polls up to 5 s; if no reply came, got[0] stays null and the next line throws, failing
		// the test.
		for (int i = 0; i < 50 && got[0] == null; i++) app.settle(100);
		return got[0].getJSONObject("content");
	}

	/** A new phone account, through RKGetPhoneRegActivity's calls with the code the stand-in sent. */
	JSONObject registerPhone(String phone) throws Exception {
		// getCheckVeriCode has StubServer issue a code, which getPassword presents to create the
		// account; its content carries rkuid, token and rkpwd.
		ValtarenNetLib.getService(ctx).getCheckVeriCode(phone);
		return new JSONObject(ValtarenNetLib.getService(ctx).getPassword(phone, StubServer.smsCode(phone)).getContent());
	}

	/** As a login before this one saved it (binding prompt skipped today). */
	void save(JSONObject acc, String name, String pwd, String phone, String type) throws Exception {
		// Today's date in the ispass slot makes the binding prompt count as skipped today, so a
		// login of this account goes on without it.
		LoginUtil.saveUser(acc.getString("rkuid"), name, pwd, phone, false, type, new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				acc.getString("token"), ctx);
		// Two seconds between saves keeps the save times apart, so getAllUser's newest-first order
		// is fixed.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
	}

	static Map<String, String> params(RequestParams rp) {
		Map<String, String> m = new HashMap<String, String>();
		// Each pair is split at its first '=', so a value containing '=' stays whole; values are
		// not decoded here.
		for (String kv : rp.toString().split("&")) m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		return m;
	}

	/** MD5 of the sorted gid, account, pwd, src, device (bare), time, from, v. */
	static String sign(Map<String, String> p, String pwd) {
		// account and gid are fixed to what loginRequestsSignThePassword sends; only pwd and time
		// vary between calls.
		List<String> kv = new ArrayList<String>(Arrays.asList("gid=5000", "account=alice", "pwd=" + pwd, "src=rksgame_phone",
				"device=" + Build.MODEL.replace(" ", ""), "time=" + p.get("time"), "from=android", "v=2.1.0"));
		// Sorting the pairs as strings orders them by key, e.g. account=alice before
		// device=Nexus5.
		Collections.sort(kv);
		return MD5.getMD5(String.join("&", kv));
	}
}
