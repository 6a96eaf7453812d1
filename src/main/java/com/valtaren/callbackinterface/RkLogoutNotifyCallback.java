package com.valtaren.callbackinterface;

/**
 * 登出通知回调
 */
public interface RkLogoutNotifyCallback {
}
