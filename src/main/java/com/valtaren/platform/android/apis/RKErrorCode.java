/*
 * Integer result codes grouped by operation: -1 for an exception, 0–3 for login and registration
 * outcomes, 10–12 in the payment block, and 31–32 for logout.
 */
package com.valtaren.platform.android.apis;

public class RKErrorCode {
     /* 异常 */
	public static final int ERROR_EXCEPT = -1;
	/* 登录成功 */
	public static final int ERROR_LOGIN_OK = 0;
	/* 登录失败 */
    public static final int ERROR_LOGIN_FAIL = 1;

	/*注册 失败*/
    public static final int ERROR_REGIST_FAIL = 2;
    /*注册成功*/
    public static final int ERROR_REGISTER_OK = 3;
    
	/* 支付成功 */
	public static final int ERROR_PAY_OK = 10;
	/* 默认 */
	public static final int ERROR_PAY_DEFAULT = 11;
	
	public static final int ERROR_NOT_OPEN = 12;
	/* 注销 */
	public static final int ERROR_LOGOUT_OK = 31;
	/* 注销失败 */
	public static final int ERROR_LOGOUT_FAIL = 32;

}
