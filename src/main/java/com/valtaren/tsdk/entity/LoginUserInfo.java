/*
 * Mutable login result holding uid, token and user name as strings, each null until set. ExtraData
 * keeps one instance for later payment code.
 */
package com.valtaren.tsdk.entity;

/**
 * 登录成功后的用户信息
 */
public class LoginUserInfo {

    private String uid;
    private String token;
    private String user_name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
