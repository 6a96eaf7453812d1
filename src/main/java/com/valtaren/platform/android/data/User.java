/*
 * Mutable record of a locally saved account, with public fields alongside getters and some
 * setters. isFast and lastLoginTime are the only fields that are not strings.
 */
package com.valtaren.platform.android.data;

/**
 * 本地保存的用户
 */
public class User {

	/**
	 * The fields are public, so code may bypass the accessors; since the accessors add no logic,
	 * both ways read and write the same values.
	 */
	public String mid;
	public String token;
	public String userName;
	public String password;
	public String phone;
	public String userType;
	public String ispass;
	public boolean isFast;
	public long lastLoginTime;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isFast() {
		return isFast;
	}

	public String getUserType() {
		return userType;
	}

	public String getIspass() {
		return ispass;
	}

	public void setIspass(String ispass) {
		this.ispass = ispass;
	}
}
