/*
 * Process-wide holder for the login info that later payment code reads. getinstance returns the
 * eagerly built object, while getLoginInfo gives null until setLoginInfo has been called.
 */
package com.valtaren.factory;

import com.valtaren.tsdk.entity.LoginUserInfo;

/**
 * 保存服务器确认过的登录信息, 支付时读取
 */
public class ExtraData {

    private static ExtraData instance = new ExtraData();
    private LoginUserInfo loginInfo;

    public static ExtraData getinstance() {
        return instance;
    }

    public LoginUserInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginUserInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
