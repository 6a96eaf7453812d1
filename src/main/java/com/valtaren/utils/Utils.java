/*
 * Reads manifest meta-data through RkUtil, returning integers as RkUtil gives them and any other
 * value in its string form.
 */
package com.valtaren.utils;

import android.app.Activity;

import com.valtaren.platform.android.utils.RkUtil;

/**
 * 读取manifest中的meta-data
 */
public class Utils {

    public static int getIntMetaData(Activity activity, String key) {
        return RkUtil.getIntMetaData(activity, key);
    }

    public static String getStrMetaData(Activity activity, String key) {
        Object value = RkUtil.getMetaData(activity, key);
        // A missing key stays null instead of becoming the text "null".
        return value == null ? null : String.valueOf(value);
    }
}
