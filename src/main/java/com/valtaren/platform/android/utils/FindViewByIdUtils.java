/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * which returns 0 when nothing matches.
 */
package com.valtaren.platform.android.utils;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class FindViewByIdUtils {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayout(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static String getString(Context context, String name) {
		// An unknown name gives id 0, and getString(0) then throws Resources.NotFoundException.
		return context.getString(getStringId(context, name));
	}

	public static int getDrawable(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getStyle(Context context, String name) {
		return get(context, name, "style");
	}
}
