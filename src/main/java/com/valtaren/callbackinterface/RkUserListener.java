/*
 * Success passes a LoginUserInfo and failure passes a message, each with caller-supplied params;
 * cancel carries nothing, and logout carries an untyped message.
 */
package com.valtaren.callbackinterface;

import com.valtaren.tsdk.entity.LoginUserInfo;

/**
 * 登录、登出回调
 */
public interface RkUserListener {

    public void onLoginSuccess(LoginUserInfo userInfo, Object customParams);

    public void onLoginFailed(String message, Object customParams);

    public void onLoginCancel();

    public void onLogout(Object message);
}
