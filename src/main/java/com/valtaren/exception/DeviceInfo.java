/*
 * Builds a device label from the manufacturer and the model, joined by one space.
 */
package com.valtaren.exception;

import android.os.Build;

/**
 * 设备信息 (异常日志)
 */
public class DeviceInfo {

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
