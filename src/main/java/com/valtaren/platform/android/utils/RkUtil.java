/*
 * Shared UI helpers: toasts through BifrostToast, a process-wide guard against repeated clicks,
 * and reads of the app's manifest meta-data.
 */
package com.valtaren.platform.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telnovo.bifrost.utils.BifrostToast;

public class RkUtil {

	/** 两次点击的最小间隔(毫秒) */
	private static final long CLICK_INTERVAL = 800;
	private static long lastClickTime;

	public static void showToast(Context context, String msg) {
		BifrostToast.show(context, msg);
	}

	/**
	 * @return true 距上次点击不足CLICK_INTERVAL
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// For example, clicks at 1000 ms and 1500 ms differ by 500, so the second is rejected and
		// lastClickTime stays 1000. A click at 1900 then passes and becomes the new reference.
		if (now - lastClickTime < CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * 读取manifest中的meta-data, 没有时返回0
	 */
	public static int getIntMetaData(Context context, String key) {
		Object value = getMetaData(context, key);
		// An entry stored as a string, or one that is absent, yields 0 rather than an error.
		return value instanceof Integer ? (Integer) value : 0;
	}

	public static Object getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			return info.metaData == null ? null : info.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
