/*
 * Input checks built on precompiled regex patterns. Each check returns false for null rather than
 * throwing.
 */
package com.valtaren.net;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class StringUtils {

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9_.@-]+");
	private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,16}");
	/**
	 * Matches one character in the common CJK range; find() below flags a password that contains
	 * such a character anywhere.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/** null 或只有空白 */
	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 大陆手机号：11 位数字，1 开头，第二位 3-9 */
	public static boolean judgeMobileNum(String s) {
		// matches() requires the whole string to fit, so "13800138000" passes and "+8613800138000"
		// fails.
		return s != null && MOBILE.matcher(s).matches();
	}

	/** 账号只含字母、数字、_ . @ -（手机号、邮箱也可）；长度由调用方检查 */
	public static boolean checkAccount(String s) {
		return s != null && ACCOUNT.matcher(s).matches();
	}

	/** 密码为 6-16 位字母或数字 */
	public static boolean checkPassword(String s) {
		return s != null && PASSWORD.matcher(s).matches();
	}

	/** true 不合法：密码含中文 */
	public static boolean checkPasswordZH(String s) {
		return s != null && CHINESE.matcher(s).find();
	}
}
