/*
 * Names the account table columns used by DatabaseUtil's queries and writes.
 */
package com.valtaren.platform.android.data;

public class UserColumns {
	public static final String MID = "MID";
	public static final String TOKEN = "TOKEN";
	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
	public static final String IS_FAST = "IS_FAST";// 是否快速登录 0-否，1-是
	public static final String PHONE = "PHONE";
	public static final String USERTYPE = "USERTYPE";
	public static final String IS_PASS = "IS_PASS";

	/**
	 * true returns all nine names for "rkuser"; false returns the six older ones, without PHONE,
	 * USERTYPE and IS_PASS.
	 */
	public static String[] getAll(boolean isNewUser) {
		if (isNewUser) {
			return new String[] { MID, TOKEN, USERNAME, PHONE, PASSWORD,
					LAST_LOGIN_TIME, IS_FAST, USERTYPE, IS_PASS };
		}
		 return new String[] { MID, TOKEN, USERNAME, PASSWORD,
		 LAST_LOGIN_TIME, IS_FAST};
	}
}
