/*
 * Starts as an empty string, so reading it before any payment gives "" rather than null.
 */
package com.valtaren.platform.android.pay;

/**
 * 最近一次支付结果的提示文字
 */
public class Result {

	private static String result = "";

	public static String getResult() {
		return result;
	}
}
