/*
 * Shared slot for the current progress dialog. ShowProgressOff dismisses it if it is showing and
 * clears the slot in every case.
 */
package com.valtaren.platform.android.utils;

import android.app.ProgressDialog;

/**
 * SDK当前显示的进度框 (DoAsyncTask显示的)
 */
public class ShowProgress {

	static ProgressDialog dialog;

	public static void ShowProgressOff() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
