/*
 * Part of the stand-in for the SDK's sign-in, billing and log servers, NOT the real service:
 * http://i.sdk.example (HttpConstants.base), the account server: accounts, tokens, SMS codes and
 * phone binding in memory. Each handler takes the parameters its caller in the app sends and
 * answers the keys that caller reads.
 */
package com.valtaren.stubserver;

import com.valtaren.stubserver.StubServer.Reply;
import com.valtaren.stubserver.StubServer.Req;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class SignIn {
	/** type is the client's userType: "0" account + password, "1" guest, "2" phone. phone null = none bound. */
	static final class Account {
		String uid, name, pwd, type, phone, token, email, lastLogin;
	}

	static final Map<String, Account> byUid = new HashMap<>(), byName = new HashMap<>(), byPhone = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>(); // the last SMS code per number
	private static final SecureRandom RND = new SecureRandom();
	private static int nextUid = 10001;

	private SignIn() {
	}

	static Reply handle(Req r) {
		switch (r.path()) {
		case "/sdk2/ipay/init": return init(r);
		case "/sdk2/guest/user": return guest(r);
		case "/oauth2/login": return login(r);
		case "/oauth2/fastlogin": return fastLogin(r);
		case "/sdk2/guest/mobile/login": return phonePwdLogin(r);
		case "/sdk2/guest/mobile/sendsms": return codeFor(signedPhone(r), true);
		case "/sdk2/guest/reg/send": return codeFor(signedPhone(r), false);
		case "/sdk2/guest/mobile/smslogin": return smsLogin(r);
		case "/sdk2/guest/phreg": return phoneReg(r);
		case "/sdk2/send/pwd/code": return resetCode(r);
		case "/sdk2/check/pwd/code": case "/sdk2/find/pwd": case "/find/pwd": return reset(r);
		case "/mobile/send/code": case "/mobile/bind": return bind(r);
		case "/oauth2/get/user": case "/oauth2/change/pwd": case "/oauth/logout": case "/oauth/update_profile": return account(r);
		case "/third/login": // ForumActivity's page
			Account a = byToken(r.get("rkuid"), r.get("token"));
			return Reply.html("论坛", a == null ? "登录已失效，请重新登录" : "欢迎 " + a.name + " 来到论坛");
		case "/sdk2/pay/request": return Billing.payPage(r);
		case "/api/wappay/call_back": return Reply.html("支付", "success".equals(r.get("result")) ? "支付成功" : "支付失败");
		default: return null;
		}
	}

	// rc is the string "0" on success: LoginActivity & co read it with getInt, AccessImpl and BaseBean as text
	static Reply ok(String msg, Map<String, Object> content) {
		return Reply.json(Json.write(Json.obj("rc", "0", "msg", msg, "content", content)));
	}

	static Reply fail(String msg) {
		return Reply.json(Json.write(Json.obj("rc", "1", "msg", msg, "content", Json.obj())));
	}

	/** rc 1111 is the SDK's "signed in elsewhere" (RKAliPayActivity): the token is not the uid's current one. */
	private static Reply badToken() {
		return Reply.json(Json.write(Json.obj("rc", "1111", "msg", "登录已失效，请重新登录", "content", Json.obj())));
	}

	/** A new session (one token per account); the reply that every login screen parses. */
	private static Reply session(Account a, String msg) {
		a.token = String.format("%016x%016x", RND.nextLong(), RND.nextLong());
		a.lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return ok(msg, Json.obj("rkuid", a.uid, "token", a.token, "rkaccount", a.name, "rkpwd", Keys.encrypt(a.pwd),
				"phone", a.phone == null ? "0" : "1", "userType", a.type, "last_logintime", a.lastLogin));
	}

	private static Account create(String name, String pwd, String type, String phone) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.name = name;
		a.pwd = pwd;
		a.type = type;
		a.phone = phone;
		byUid.put(a.uid, a);
		byName.put(name, a);
		if (phone != null) byPhone.put(phone, a);
		return a;
	}

	/** The account of uid when token is its current token, else null. */
	static Account byToken(String uid, String token) {
		Account a = byUid.get(uid);
		return a != null && a.token != null && a.token.equals(token) ? a : null;
	}

	private static Account byNameOrPhone(String account) {
		return byName.containsKey(account) ? byName.get(account) : byPhone.get(account);
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	private static boolean pwdOk(String pwd) {
		return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
	}

	private static String newPassword() {
		StringBuilder s = new StringBuilder();
		while (s.length() < 8) s.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(RND.nextInt(32)));
		return s.toString();
	}

	/** The phone of a sign made by UriHelper: RSA(phone + "_rksgame_phone"). */
	private static String signedPhone(Req r) {
		String s = Keys.decrypt(r.get("sign"));
		return s != null && s.endsWith("_rksgame_phone") ? s.substring(0, s.length() - 14) : null;
	}

	/** MD5 of the sorted "k=v" joined by "&"; device is signed bare but sent encoded once more, so both are tried. */
	private static boolean signed(Req r, String... kv) {
		for (String device : new LinkedHashSet<>(Arrays.asList(r.get("device"), StubServer.dec(r.get("device"))))) {
			List<String> l = new ArrayList<>(Arrays.asList(kv));
			l.add("device=" + device);
			Collections.sort(l);
			if (Keys.md5(String.join("&", l)).equalsIgnoreCase(r.get("sign"))) return true;
		}
		return false;
	}

	/** UriHelper.getLoginSign over gid, account, pwd, src, device, time, from, v and the optional email. */
	private static boolean loginSigned(Req r, String pwd) {
		String[] kv = {"gid=" + r.get("gid"), "account=" + r.get("account"), "pwd=" + pwd, "src=rksgame_phone",
				"time=" + r.get("time"), "from=" + r.get("from"), "v=" + r.get("v"), "email=" + r.get("email")};
		return signed(r, r.params().containsKey("email") ? kv : Arrays.copyOf(kv, 7));
	}

	/** No phone exists here: a random code per number, printed where the tester reads it. */
	private static Reply sendCode(String phone) {
		String code = String.format("%06d", RND.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS " + phone + " " + code);
		System.out.flush();
		return ok("验证码已发送", Json.obj());
	}

	private static boolean codeOk(String phone, String code) {
		return phone != null && !code.isEmpty() && code.equals(codes.get(phone));
	}

	/** RKPlatformManager reads rc as text and switches on paytype "1" alipay, "2" mo9pay, "3" ipay. */
	private static Reply init(Req r) {
		String appId = Keys.decrypt(r.get("sign")); // UriHelper.getInitUrl: RSA(appId)
		return Reply.json(Json.write(appId == null || appId.isEmpty() ? Json.obj("rc", "1", "msg", "签名错误")
				: Json.obj("rc", "0", "msg", "ok", "paytype", Arrays.asList("1", "2", "3"))));
	}

	/** UriHelper.getTouristLoginUrl: sign = RSA(appId + "_rksgame_phone"); a new guest account. */
	private static Reply guest(Req r) {
		String s = Keys.decrypt(r.get("sign"));
		if (s == null || !s.endsWith("_rksgame_phone")) return fail("签名错误");
		return session(create("guest" + nextUid, newPassword(), "1", null), "游客登录成功");
	}

	/** UriHelper.getNormalLoginUrl sends no password: the sign is recomputed with the stored one. */
	private static Reply login(Req r) {
		Account a = byName.get(r.get("account"));
		if (a == null) return fail("帐号不存在");
		return loginSigned(r, a.pwd) ? session(a, "登录成功") : fail("密码错误");
	}

	/** UriHelper.getFastLoginUrl (RKUserRegisterActivity): registers account + pwd (RSA, and signed as sent). */
	private static Reply fastLogin(Req r) {
		String account = r.get("account"), pwd = Keys.decrypt(r.get("pwd"));
		if (pwd == null || !loginSigned(r, r.get("pwd"))) return fail("签名错误");
		if (account.isEmpty() || !pwdOk(pwd)) return fail("帐号或密码格式错误");
		if (byNameOrPhone(account) != null) return fail("帐号已存在");
		return session(create(account, pwd, "0", null), "注册成功");
	}

	/** UriHelper.getPhonePwdLoginUrl: sign = RSA(name + "_" + pwd), the name being the phone. */
	private static Reply phonePwdLogin(Req r) {
		String s = Keys.decrypt(r.get("sign"));
		int cut = s == null ? -1 : s.indexOf('_');
		if (cut < 0) return fail("签名错误");
		Account a = byNameOrPhone(s.substring(0, cut));
		if (a == null) return fail("帐号不存在");
		return a.pwd.equals(s.substring(cut + 1)) ? session(a, "登录成功") : fail("密码错误");
	}

	/** getLoginCode (sendsms) wants a registered phone, getCheckVeriCode (reg/send) a new one. */
	private static Reply codeFor(String phone, boolean registered) {
		if (phone == null) return fail("签名错误");
		if (!isPhone(phone)) return fail("手机号格式错误");
		if (registered) return byPhone.containsKey(phone) ? sendCode(phone) : fail("该手机号未注册");
		return byNameOrPhone(phone) == null ? sendCode(phone) : fail("该手机号已注册");
	}

	/** UriHelper.getPhoneLoginUrl: the phone is in the sign, the code in smsvalue. */
	private static Reply smsLogin(Req r) {
		String phone = signedPhone(r);
		Account a = phone == null ? null : byPhone.get(phone);
		if (a == null) return fail("该手机号未注册");
		if (!codeOk(phone, r.get("smsvalue"))) return fail("验证码错误");
		codes.remove(phone);
		return session(a, "登录成功");
	}

	/** ValtarenNetLib.getPassword: registers the phone; the password is made here and sent as rkpwd. */
	private static Reply phoneReg(Req r) {
		String phone = signedPhone(r);
		if (phone == null) return fail("签名错误");
		if (!isPhone(phone)) return fail("手机号格式错误");
		if (byNameOrPhone(phone) != null) return fail("该手机号已注册");
		if (!codeOk(phone, r.get("smsvalue"))) return fail("验证码错误");
		codes.remove(phone);
		return session(create(phone, newPassword(), "2", phone), "注册成功");
	}

	/** ValtarenNetLib.getVeriCode: the code goes to the phone bound to the account (name or phone). */
	private static Reply resetCode(Req r) {
		Account a = byNameOrPhone(r.get("account"));
		if (a == null) return fail("帐号不存在");
		return a.phone == null ? fail("该帐号未绑定手机") : sendCode(a.phone);
	}

	/** checkVeriCode (the code stays valid), then getResetPassword / getPostResetPassword with pwd RSA-encrypted. */
	private static Reply reset(Req r) {
		Account a = byNameOrPhone(r.get("account"));
		if (a == null) return fail("帐号不存在");
		if (!codeOk(a.phone, r.get("code"))) return fail("验证码错误");
		if (r.path().equals("/sdk2/check/pwd/code")) return ok("验证成功", Json.obj());
		String pwd = Keys.decrypt(r.get("pwd"));
		if (!pwdOk(pwd)) return fail("密码格式错误");
		codes.remove(a.phone);
		a.pwd = pwd;
		return ok("密码重置成功", Json.obj());
	}

	/** ValtarenNetLib.getSmsCode (mobile/send/code) and getSubmitBindPhone (mobile/bind) for the signed-in account. */
	private static Reply bind(Req r) {
		Account a = byToken(r.get("rkuid"), r.get("token"));
		String phone = r.get("mobile");
		if (a == null) return badToken();
		if (!isPhone(phone)) return fail("手机号格式错误");
		if (a.phone != null) return fail("该帐号已绑定手机");
		if (byNameOrPhone(phone) != null) return fail("该手机号已绑定其他帐号");
		if (r.path().equals("/mobile/send/code")) return sendCode(phone);
		if (!codeOk(phone, r.get("code"))) return fail("验证码错误");
		codes.remove(phone);
		a.phone = phone;
		byPhone.put(phone, a);
		return ok("绑定成功", Json.obj("phone", phone));
	}

	/** The signed-in account's own calls: user info, password change, logout, e-mail. */
	private static Reply account(Req r) {
		Account a = byToken(r.get("rkuid"), r.get("token"));
		if (a == null) return badToken();
		switch (r.path()) {
		case "/oauth2/get/user": // RKUserinfoActivity: phone is the bound number or "0"
			return ok("ok", Json.obj("rkuid", a.uid, "rkaccount", a.name, "last_logintime", a.lastLogin,
					"phone", a.phone == null ? "0" : a.phone));
		case "/oauth2/change/pwd": // ValtarenNetLib.changePassword: MD5 sign, both passwords RSA-encrypted
			String old = Keys.decrypt(r.get("pwd")), pwd = Keys.decrypt(r.get("newpwd"));
			if (old == null || pwd == null || !signed(r, "from=" + r.get("from"), "gid=" + r.get("gid"), "newpwd=" + r.get("newpwd"),
					"pwd=" + r.get("pwd"), "rkuid=" + a.uid, "src=rksgame_phone", "time=" + r.get("time"), "token=" + a.token,
					"v=" + r.get("v"))) return fail("签名错误");
			if (!old.equals(a.pwd)) return fail("原密码错误");
			if (!pwdOk(pwd)) return fail("密码格式错误");
			a.pwd = pwd;
			return ok("密码修改成功", Json.obj());
		case "/oauth/logout": // UriHelper.getLogoutUrl
			a.token = null;
			return ok("已退出", Json.obj());
		default: // UriHelper.getUpdateEmailUrl
			if (!r.get("email").contains("@")) return fail("邮箱格式错误");
			a.email = r.get("email");
			return ok("ok", Json.obj("email", a.email));
		}
	}
}
