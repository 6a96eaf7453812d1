/*
 * Shared mutable settings: the SDK version, login and language flags, payment fields, and the
 * endpoint URLs built on base and exceptionBase.
 */
package com.valtaren.platform.android.apis;

public class HttpConstants {
	// 版本号
	public static String version = "2.1.0";
	public static String isNewUser = "1";
	// 是否完成登录 否-No 是-Yes
	public static String login_finish = "No";
	/**
	 * Defaults to the same value as ZH; KO is the other constant defined alongside.
	 */
	public static String language = "zh";
	/** 汉语普通话 */
	public static final String ZH = "zh";
	/** 朝鲜语 */
	public static final String KO = "ko";

	/**
	 * Every URL below is concatenated once when the class initializes, so assigning a new base
	 * afterwards does not change them; each would need reassigning too.
	 */
	public static String base = "http://i.sdk.example";
	public static String touristUrl = base + "/sdk2/guest/user"; // 游客登录
	public static String loginUrl = base + "/oauth2/login"; // 登录
	public static String phoneLoginUrl = base + "/sdk2/guest/mobile/login"; // 手机登录
	public static String user_url = base + "/oauth2/generate"; // 注册账号
	public static String fastloginurl = base + "/oauth2/fastlogin"; // 快速登录
	public static String reseturl = base + "/find/pwd"; // 重置密码
	public static String phonecodeurl = base + "/sdk2/guest/reg/send"; // 手机获取验证码
	public static String phoneregurl = base + "/sdk2/guest/phreg"; // 手机注册
	public static String phonesmsurl = base + "/sdk2/guest/mobile/smslogin"; // 手机短信登入
	public static String initUrl = base + "/sdk2/ipay/init"; // ipay支付初始化
	public static String mo9Url = base + "/sdk2/pay/request"; // mo9支付
	public static String payUrl = base + "/api/clientpay/sign"; // 获取订单
	public static String logoutUrl = base + "/oauth/logout"; // 退出接口
	public static String notify_url = base + "/api/clientpay/notify";
	// 更改邮箱
	public static String update_email_url = base+"/oauth/update_profile";
	public static String resetpwd_url = base +"/oauth2/change/pwd";
	public static String alipayBaseUrl = base+"/api/wappay";
	public static String rkpayBaseUrl = base+"/nouser/wappay";
	// 异常接口
	public static String exceptionBase = "http://log.sdk.example";
	/**
	 * Built from exceptionBase, not base, so error reports go to a separate host.
	 */
	public static String exceptionUrl = exceptionBase + "/error/content";
	public static int islogout = 0;
	public static String alipay;
	public static String ipay;
	public static String mo9pay;
}
