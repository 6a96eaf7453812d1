/*
 * Thin wrappers over android.util.Log. Each String-message method drops the message when
 * StringUtils.isEmptyString reports it empty, so callers can pass blank or optional text without
 * writing empty log lines.
 */
package com.valtaren.net;

import android.util.Log;

public class AppLog {

	public static final boolean DEBUG = true;
	
	
	/**
	 * Uses the fully qualified class name as the tag, e.g. com.valtaren.net.FileUtil for
	 * FileUtil.class.
	 */
	public static void d(Class<?> clazz, String message) {
		if (!StringUtils.isEmptyString(message))
			Log.d(clazz.getName(), message);
	}

	public static void e(Class<?> clazz, String message) {
		if (!StringUtils.isEmptyString(message))
			Log.e(clazz.getName(), message);
	} 

	public static void d(String TAG, String message) {
		if (!StringUtils.isEmptyString(message))
			Log.d(TAG, message);
	}
	
	public static void i(String TAG, String message) {
		if (!StringUtils.isEmptyString(message))
			Log.i(TAG, message);
	}

	public static void e(String TAG, String message) {
		if (!StringUtils.isEmptyString(message))
			Log.e(TAG, message);
	}

	public static void v(String TAG, String message) {
		if (!StringUtils.isEmptyString(message))
			Log.v(TAG, message);
	}

	public static void w(String TAG, String message) {
		if (!StringUtils.isEmptyString(message))
			Log.w(TAG, message);
	}

	/**
	 * The integer overloads skip the emptiness check, so every value, including 0, is logged.
	 */
	public static void e(String TAG, int message) {
		Log.e(TAG, Integer.toString(message));
	}

	public static void d(String TAG, int message) {
		Log.d(TAG, Integer.toString(message));
	}

}
