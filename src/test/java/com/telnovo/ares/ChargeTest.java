/*
 * Drives the app end to end through AppDriver and StubServer to check the account component's
 * charge and get-order flows: a guest login, the game's charge message, the cashier bill, the
 * make/order request, the pay screen and where each pay button leads. Every event the app sends to
 * the game is read in arrival order through the shared cursor seen, so each test must check events
 * in the order they come. Tests that point a static URL elsewhere put it back in a finally block
 * so later tests get the usual address.
 */
package com.telnovo.ares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telnovo.bifrost.Bifrost;
import com.telnovo.bifrost.BifrostAccountComponent;
import com.valtaren.factory.AccessImpl;
import com.valtaren.net.NetConstants;
import com.valtaren.platform.android.apis.HttpConstants;
import com.valtaren.platform.android.apis.HttpPostUtils;
import com.valtaren.platform.android.apis.LoginActivity;
import com.valtaren.platform.android.apis.PayActivity;
import com.valtaren.platform.android.apis.RKUserBandPhoneNumActivity;
import com.valtaren.platform.android.apis.ResultCallback;
import com.valtaren.platform.android.apis.UriHelper;
import com.valtaren.platform.android.data.DatabaseUtil;
import com.valtaren.platform.android.data.User;
import com.valtaren.platform.android.pay.RkPayInfo;
import com.valtaren.platform.android.utils.RSA;
import com.valtaren.stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** account charge and get_order, from the game's message to the cashier, make/order, the pay screen and pages. */
@RunWith(AppTestRunner.class)
public class ChargeTest {

	/**
	 * JUnit makes a new ChargeTest for each test method, so d and seen start over in every test.
	 */
	private final AppDriver d = new AppDriver();
	/**
	 * Index in d.events of the next event no check has consumed yet; each event call moves it on
	 * by one.
	 */
	private int seen;

	@Before
	public void startApp() {
		// The stub server's state is shared across tests, so the cashier is reopened here in case
		// an earlier test stopped between closing and reopening it.
		StubServer.start();
		StubServer.setCashierClosed(false);
		DatabaseUtil.destroy(); // as on a fresh install: no saved accounts from other tests
		d.start();
	}

	/** Waits (bounded) for the next event the app sends to the game; events may come from background threads. */
	private String event(String name) {
		// Polls while no event exists past index seen, for up to 100 rounds of settle(100); if
		// nothing arrives, the placeholder none makes the assertion fail with the whole event list
		// in its message.
		for (int i = 0; i < 100 && d.events.size() <= seen; i++) {
			d.settle(100);
		}
		String e = d.events.size() > seen ? d.events.get(seen++) : "none";
		assertTrue(e + d.events, e.contains("\"event\":\"" + name + "\""));
		return e;
	}

	/** Toasts from the cashier's thread may come just after its callback. */
	private void toast(String text) {
		// Up to 50 rounds of settle(100) until the most recent toast has this text; only the
		// latest toast is compared.
		for (int i = 0; i < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			d.settle(100);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static final String ITEM = "\"product_id\":\"p6\",\"uid\":\"u1\",";

	/** The game's charge; the fake clock moves on by whole minutes so the 1 s double-click rule never trips. */
	private void charge(String fields) {
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		// The send itself answers ASYNC; whether the charge worked is learned later from a CHARGE_
		// event read through event.
		assertEquals("ASYNC", d.send("{\"component\":\"account\",\"action\":\"charge\"," + fields + "}"));
	}

	/** Init, then login as a player does: a new guest from the register screen, skipping phone binding. */
	private void login() {
		d.send("{\"component\":\"account\",\"action\":\"init\"}");
		event("INIT_SUCCESS");
		d.send("{\"component\":\"account\",\"action\":\"login\"}");
		d.click("register_login");
		d.click("fast_action");
		// The phone-binding screen can appear after the guest account is made; its back icon is
		// pressed on each round it is in front, and the loop ends as soon as any new event
		// arrives.
		for (int i = 0; i < 50 && d.events.size() == seen; i++) {
			if (d.front() instanceof RKUserBandPhoneNumActivity) {
				d.click("valtaren_comback_iv");
			}
			d.settle(100);
		}
		event("LOGIN_SUCCESS");
	}

	private String text(String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	private RkPayInfo payScreen() {
		for (int i = 0; i < 50 && !(d.front() instanceof PayActivity); i++) {
			d.settle(100);
		}
		assertEquals(PayActivity.class, d.front().getClass());
		// The pay screen gets its order as the payinfo extra; rebuilding an RkPayInfo from it lets
		// tests compare the order ids the screen received.
		return new RkPayInfo(d.front().getIntent().getStringExtra("payinfo"));
	}

	@Test
	public void chargeOrdersAtCashierThenAlipayPageAnswersUnpaid() throws Exception {
		login();
		// gem 60 plus gemaward 6 with unit gems gives the product name 66gems, and cash 6 shows as
		// 6.0.
		charge(ITEM + "\"cash\":6,\"section_id\":\"1\",\"gem\":60,\"gemaward\":6,\"unit\":\"gems\"");
		RkPayInfo order = payScreen();
		assertEquals(UriHelper.currentUser.getUserName(), text("pay_user_con"));
		assertEquals("6.0", text("money_show"));
		assertEquals("66gems", text("prodcut_name"));
		assertEquals(View.VISIBLE, d.view("rb_ali_btn").getVisibility());
		assertEquals(View.VISIBLE, d.view("rb_mo9_btn").getVisibility());
		assertTrue(order.getCpExt(), order.getCpExt().matches("[0-9a-f]{24}")); // the cashier's bill id
		assertTrue(order.getCpOrderId(), order.getCpOrderId().startsWith("RK")); // make/order's oid
		// The make/order request is read from AccessImpl's private params field by reflection; it
		// must carry the cashier bill id as cporder and the amount as cpmoney=6.0.
		Field posted = AccessImpl.class.getDeclaredField("params"); // what make/order was sent
		posted.setAccessible(true);
		String sent = posted.get(AccessImpl.getinstance()).toString();
		assertTrue(sent, sent.contains("cporder=" + order.getCpExt()) && sent.contains("cpmoney=6.0"));
		assertTrue(sent, sent.contains("\"Role_UserParty\":\"公会\""));
		// The stub answers this pay page as unpaid, so the game gets CHARGE_FAIL, a toast appears
		// and the game activity is in front again.
		d.click("rb_ali_btn");
		event("CHARGE_FAIL");
		toast("支付失败");
		assertEquals(ares.class, d.front().getClass());
	}

	@Test
	public void chargeWithTransactionIdPaysByMo9CancelsOnBackAndReturnsToLoginWhenSignedInElsewhere() throws Exception {
		login();
		// The transaction is marked paid in the stub before charging, so paying with rb_mo9_btn
		// ends in CHARGE_SUCCESS carrying that id.
		StubServer.markPaid("T-paid");
		// When transaction_id is given, the game's own id becomes the order's cpExt; with no gem
		// fields the product name is just the unit, here card.
		charge(ITEM + "\"transaction_id\":\"T-paid\",\"cash\":19.99,\"sec\":\"1\",\"unit\":\"card\"");
		assertEquals("T-paid", payScreen().getCpExt());
		assertEquals("19.99", text("money_show"));
		assertEquals("card", text("prodcut_name"));
		d.click("rb_mo9_btn");
		assertEquals("T-paid", new JSONObject(event("CHARGE_SUCCESS")).getString("transaction_id"));
		assertEquals(ares.class, d.front().getClass());

		charge(ITEM + "\"transaction_id\":\"T-back\",\"cash\":1,\"sec\":\"1\"");
		payScreen();
		// Backing out of the pay screen returns to the game, and the next line checks that no
		// event was added beyond seen.
		d.back();
		assertEquals(ares.class, d.front().getClass());
		assertEquals(seen, d.events.size()); // a cancel tells the game nothing

		charge(ITEM + "\"transaction_id\":\"T-elsewhere\",\"cash\":1,\"sec\":\"1\"");
		payScreen();
		// the same account signs in on another device: this session's token is no longer current
		String sign = RSA.encryptByPublic(UriHelper.currentUser.getUserName() + "_" + UriHelper.currentUser.getPassword());
		new URL("http://i.sdk.example/sdk2/guest/mobile/login?sign=" + URLEncoder.encode(sign, "UTF-8")).openStream().close();
		// The pay request now meets the outdated session, which sends the app back to
		// LoginActivity with a toast.
		d.view("rb_ali_btn").performClick();
		for (int i = 0; i < 300 && !(d.front() instanceof LoginActivity); i++) {
			d.settle(10); // the login screen signs in by itself after 2 s: catch it before
		}
		assertEquals(LoginActivity.class, d.front().getClass());
		toast("您的帐号已在其他设备登录，请重新登录");
		event("LOGIN_SUCCESS"); // the login screen signs the saved account in again; no charge event came
	}

	@Test
	public void chargeFailsWhenTheOrderHostCannotBeReached() throws Exception {
		login();
		String orderUrl = NetConstants.orderUrl;
		NetConstants.orderUrl = "http://127.0.0.1:1/make/order"; // make/order unreachable
		try {
			charge(ITEM + "\"transaction_id\":\"T-down\",\"cash\":1,\"sec\":\"1\"");
			event("CHARGE_FAIL");
		} finally {
			NetConstants.orderUrl = orderUrl;
		}
	}

	@Test
	public void payRequestsCarryProductTextsWholeAndReportFailure() throws Exception {
		// UriHelper is set up directly with a hand-made current user instead of a login, because
		// this test checks only how pay URLs are built and how a failed post is reported.
		UriHelper.init(d.front(), "5000");
		UriHelper.currentUser = new User();
		UriHelper.currentUser.mid = "10001";
		UriHelper.currentUser.token = "t1";
		for (String url : new String[] {UriHelper.getPayUrl("60 gems & more", "p6", "6.0", "RK1", "Gems & more", "b1"),
				UriHelper.getMo9Url("60 gems & more", "p6", "6.0", "RK1", "Gems & more", "b1")}) {
			Map<String, String> q = new HashMap<String, String>();
			// The raw query is split on '&' before decoding, so the texts come back whole only if
			// the '&' inside them was percent-encoded; an unencoded one would cut productName off
			// at '60 gems '.
			for (String kv : new URI(url).getRawQuery().split("&")) {
				q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			}
			assertEquals("60 gems & more|Gems & more|RK1", q.get("productName") + "|" + q.get("productInfo") + "|" + q.get("cporder"));
		}
		// A one-element array lets the anonymous callback record the failure, because locals it
		// captures must be effectively final.
		final boolean[] failed = {false};
		String payUrl = HttpConstants.payUrl;
		HttpConstants.payUrl = "http://nowhere.sdk.example/api/clientpay/sign"; // a host that can't be reached
		try {
			new HttpPostUtils("{}", new ResultCallback() {
				public void onSuccess(String data) {
				}

				public void onFail() {
					failed[0] = true;
				}
			}).run();
		} finally {
			HttpConstants.payUrl = payUrl;
		}
		assertTrue(failed[0]);
	}

	@Test
	public void chargeRulesAndFailures() throws Exception {
		// Calling the component directly, not through d.send, keeps the test's own JSONObject, so
		// the defaults charge writes into it can be read back.
		BifrostAccountComponent account = (BifrostAccountComponent) Bifrost.getBifrost().getComponent("account");
		// v1: cash in major units becomes hundredths; sec, channel, channel_id default only where absent
		JSONObject msg = new JSONObject("{\"cash\":6,\"section_id\":\"s1\",\"uid\":\"u1\"}");
		account.charge(msg); // no product_id
		// cash 6 becomes 6 × 100 = 600.0, sec is copied from section_id, and product_cnt, absent
		// from the message, is set to 1.
		assertEquals(600.0, msg.getDouble("cash"), 0);
		assertEquals("s1", msg.getString("sec"));
		assertEquals("valtaren", msg.getString("channel"));
		assertEquals(1, msg.getInt("channel_id"));
		assertEquals(1, msg.getInt("product_cnt"));
		// An invalid message still reports CHARGE_FAIL to the game rather than throwing.
		event("CHARGE_FAIL");
		msg = new JSONObject("{\"cash\":6,\"sec\":\"s2\",\"section_id\":\"s1\",\"channel\":\"c\",\"channel_id\":7,\"product_id\":\"\",\"uid\":\"u1\"}");
		account.charge(msg); // product_id ""
		// Values already present are kept: sec s2 wins over section_id s1, and channel c and
		// channel_id 7 stay unchanged.
		assertEquals("s2", msg.getString("sec"));
		assertEquals("c", msg.getString("channel"));
		assertEquals(7, msg.getInt("channel_id"));
		event("CHARGE_FAIL");
		charge(ITEM + "\"cash\":6"); // neither sec nor section_id
		event("CHARGE_FAIL");
		charge("\"product_id\":\"p6\",\"cash\":6,\"sec\":\"1\""); // no uid
		event("CHARGE_FAIL");
		charge(ITEM + "\"sec\":\"1\""); // no cash
		event("CHARGE_FAIL");
		// With the cashier closed, the charge fails with the closed toast; the cashier is reopened
		// right after so the next cases get as far as the cashier name and URL.
		StubServer.setCashierClosed(true);
		charge(ITEM + "\"cash\":6,\"sec\":\"1\"");
		event("CHARGE_FAIL");
		toast("支付暂时关闭，请谅解！");
		StubServer.setCashierClosed(false);
		account.setCashierName("unknown_cashier"); // s 11
		charge(ITEM + "\"cash\":6,\"sec\":\"1\"");
		event("CHARGE_FAIL");
		account.setCashierName("valtaren_hebe");
		// An empty cashier URL also fails the charge, and the last assertion shows that no pay
		// screen was opened.
		account.setCashierUrl("");
		charge(ITEM + "\"cash\":6,\"sec\":\"1\"");
		event("CHARGE_FAIL");
		assertFalse(d.front() instanceof PayActivity);
	}

	@Test
	public void getOrderAnswersOrderIdOrFail() throws Exception {
		// A bare action with no component, left without its closing brace so each send can add sec
		// or leave it out.
		String order = "{\"action\":\"BasePlatformToolGetOrder\",\"cash\":6,\"product_id\":\"p6\",\"uid\":\"u1\"";
		assertEquals("ASYNC", d.send(order + ",\"sec\":\"1\"}"));
		// The order id is a cashier bill id of 24 lowercase hex characters, the same form as cpExt
		// in the first charge test.
		assertTrue(new JSONObject(event("GET_ORDER_SUCCESS")).getString("order_id").matches("[0-9a-f]{24}"));
		// Without sec or section_id the order is refused with GET_ORDER_FAIL.
		d.send(order + "}");
		event("GET_ORDER_FAIL");
		StubServer.setCashierClosed(true);
		d.send(order + ",\"sec\":\"1\"}");
		event("GET_ORDER_FAIL");
		toast("支付暂时关闭，请谅解！");
		StubServer.setCashierClosed(false);
		((BifrostAccountComponent) Bifrost.getBifrost().getComponent("account")).setCashierUrl("http://cashier.payments.example/none/"); // 404: no reply
		d.send(order + ",\"sec\":\"1\"}");
		event("GET_ORDER_FAIL");
	}
}
