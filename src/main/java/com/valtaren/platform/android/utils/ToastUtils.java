/*
 * Long toasts use the platform Toast, and any other duration goes through RkUtil's BifrostToast
 * path. showToastCenter shows a short platform toast centred on screen.
 */
package com.valtaren.platform.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * @param duration Toast.LENGTH_LONG 为长提示, 其它为短提示
	 */
	public static void showToast(String msg, Context context, int duration) {
		if (duration == Toast.LENGTH_LONG) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} else {
			RkUtil.showToast(context, msg);
		}
	}

	public static void showToastCenter(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
