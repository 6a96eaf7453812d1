/*
 * Part of the stand-in for the SDK's sign-in, billing and log servers, NOT the real service:
 * http://message.sdk-host.example (login check, make/order), http://cashier.payments.example
 * (pay/create/<cashierName>), the pay page of http://i.sdk.example and http://log.sdk.example
 * (crash reports). Orders and bills live in memory; an order stays unpaid unless a test marks it paid.
 */
package com.valtaren.stubserver;

import com.valtaren.stubserver.SignIn.Account;
import com.valtaren.stubserver.StubServer.Reply;
import com.valtaren.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Billing {
	/** An order of make/order: oid is ours, cporder the game's order (the cashier's bill id). */
	static final class Order {
		String oid, uid, amount, cporder;
	}

	static final Map<String, Order> orders = new HashMap<>();
	static final Map<String, String> bills = new HashMap<>(); // bill _id -> bill_info
	static final Set<String> paid = new HashSet<>();          // StubServer.markPaid
	static final List<String> crashes = new ArrayList<>();    // StubServer.crashReports
	static boolean cashierClosed;                             // StubServer.setCashierClosed
	private static final Set<String> CASHIERS = Set.of("valtaren_hebe"); // BifrostConfig's cashierName
	private static long next = 1;

	private Billing() {
	}

	private static Reply json(Object... kv) {
		return Reply.json(Json.write(Json.obj(kv)));
	}

	private static double amount(String number) {
		try {
			return Double.parseDouble(number);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** /login/?plat&gid&sid(token)&uid (AccessImpl.verifyLogin) and /make/order (AccessImpl.rkPay); rc is read as text. */
	static Reply message(Req r) {
		if (r.path().equals("/login/")) {
			if (r.get("plat").isEmpty() || r.get("gid").isEmpty()) return json("rc", "2", "msg", "参数错误");
			return SignIn.byToken(r.get("uid"), r.get("sid")) != null ? json("rc", "0", "msg", "ok") : json("rc", "1", "msg", "token无效");
		}
		if (!SignIn.byUid.containsKey(r.get("uid"))) return json("rc", "1", "msg", "用户不存在");
		if (amount(r.get("cpmoney")) <= 0 || r.get("productId").isEmpty()) return json("rc", "2", "msg", "参数错误");
		Order o = new Order();
		o.oid = String.format("RK%d%04d", System.currentTimeMillis() / 1000, next++);
		o.uid = r.get("uid");
		o.amount = r.get("cpmoney");
		o.cporder = r.get("cporder");
		orders.put(o.oid, o);
		return json("rc", "0", "msg", "ok", "content", Json.obj("amount", o.amount, "oid", o.oid));
	}

	/**
	 * BifrostAccountComponent.getOrder / basePlatformToolGetOrder read s with getInt: 0 with bill._id,
	 * 11 unknown cashier, 10 closed, 1 no bill_info, 2 not a JSON object, 3 one of
	 * checkNecessaryParams' fields (cash, product_id, uid, sec) missing or "", 4 cash not above 0.
	 */
	static Reply cashier(Req r, String name) {
		if (!CASHIERS.contains(name)) return json("s", 11, "msg", "cashier不存在");
		if (cashierClosed) return json("s", 10, "msg", "支付暂时关闭");
		String info = r.get("bill_info");
		if (info.trim().isEmpty()) return json("s", 1, "msg", "缺少bill_info");
		Map<String, Object> bill;
		try {
			bill = Json.object(info);
		} catch (RuntimeException e) {
			return json("s", 2, "msg", "bill_info不是JSON");
		}
		for (String key : new String[] {"cash", "product_id", "uid", "sec"}) {
			if (Json.str(bill.get(key)).isEmpty()) return json("s", 3, "msg", "缺少" + key);
		}
		if (amount(Json.str(bill.get("cash"))) <= 0) return json("s", 4, "msg", "cash错误");
		String id = String.format("%08x%016x", System.currentTimeMillis() / 1000, next++);
		bills.put(id, info);
		return json("s", 0, "bill", Json.obj("_id", id, "cash", bill.get("cash"), "product_id", bill.get("product_id"), "uid", bill.get("uid")));
	}

	/**
	 * The pay page (UriHelper.getPayUrl / getMo9Url) redirects to HttpConstants.alipayBaseUrl +
	 * "/call_back?result=success|fail&oid=..", which RKAliPayActivity's WebViewClient catches, or,
	 * when the token is not the uid's current one, to a URL with rc=1111 (signed in elsewhere).
	 */
	static Reply payPage(Req r) {
		if (r.params().containsKey("rc")) return Reply.html("支付", "帐号已在其他设备登录，请重新登录");
		Account a = SignIn.byToken(r.get("rkuid"), r.get("token"));
		if (a == null) return Reply.redirect(StubServer.SDK_BASE + "/sdk2/pay/request?rc=1111", "帐号已在其他设备登录");
		Order o = Billing.orders.get(r.get("cporder"));
		boolean valid = o != null && o.uid.equals(a.uid) && r.get("gid").equals(Keys.decrypt(r.get("sign")))
				&& Set.of("1", "2", "3").contains(r.get("ptype")) && amount(r.get("amount")) == amount(o.amount);
		boolean success = valid && (paid.contains(o.oid) || paid.contains(o.cporder));
		return Reply.redirect(StubServer.SDK_BASE + "/api/wappay/call_back?result=" + (success ? "success" : "fail") + "&oid="
				+ StubServer.enc(r.get("cporder")), success ? "支付成功" : valid ? "订单未支付" : "订单无效");
	}

	/** log.sdk.example/error/content?exception&device&gid&time&uid&v (UriHelper.sendExceptionLogUrl). */
	static Reply crash(Req r) {
		crashes.add(r.get("exception"));
		System.out.println("CRASH uid=" + r.get("uid") + " " + r.get("exception").split("\n", 2)[0]);
		return json("rc", "0", "msg", "ok");
	}
}
