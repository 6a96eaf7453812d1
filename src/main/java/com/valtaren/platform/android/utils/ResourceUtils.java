/*
 * Thin adapter over FindViewByIdUtils that takes the name first and the Context second. Each
 * method forwards unchanged, so missing names behave exactly as they do there.
 */
package com.valtaren.platform.android.utils;

import android.content.Context;

/**
 * 按名字查找资源 (名字在前)
 */
public class ResourceUtils {

	public static String getString(String name, Context context) {
		return FindViewByIdUtils.getString(context, name);
	}

	public static int getStringId(String name, Context context) {
		return FindViewByIdUtils.getStringId(context, name);
	}

	public static int getId(String name, Context context) {
		return FindViewByIdUtils.getId(context, name);
	}

	public static int getLayout(String name, Context context) {
		return FindViewByIdUtils.getLayout(context, name);
	}
}
