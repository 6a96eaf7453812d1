/*
 * Shows a toast by handing the context and message to RkUtil.showToast unchanged.
 */
package com.valtaren.utils;

import android.content.Context;

import com.valtaren.platform.android.utils.RkUtil;

public class ToastShow {

    public static void showToast(Context context, String msg) {
        RkUtil.showToast(context, msg);
    }
}
