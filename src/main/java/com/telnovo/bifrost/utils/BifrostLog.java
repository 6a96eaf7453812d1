package com.telnovo.bifrost.utils;

import android.util.Log;

/**
 * 类BifrostLog的简要描述
 * 平台日志类
 */
public class BifrostLog {

	static final String TAG = "Bifrost";

	/**
	 * When this is false, only e() writes to the log.
	 */
	public static boolean trigger = false;

	/**
	 * 错误级别日志描述
	 *
	 * @param msg
	 */
	public static void e(String msg) {
		// Errors are always logged, whatever the value of trigger.
		Log.e(TAG, msg);
	}

	/**
	 * 信息级别日志描述
	 *
	 * @param msg
	 */
	public static void i(String msg) {
		if (trigger) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 调试级别日志描述
	 *
	 * @param msg
	 */
	public static void d(String msg) {
		if (trigger) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 警告级别日志描述
	 *
	 * @param warning
	 */
	public static void w(String warning) {
		if (trigger) {
			Log.w(TAG, warning);
		}
	}


}
