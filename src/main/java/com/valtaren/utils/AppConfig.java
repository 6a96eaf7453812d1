/*
 * Global settings and result codes for the SDK, reached through static members; RK_CHANNEL,
 * loginCallback, AppName, isBI, appid and isLandscape are mutable and shared by every caller in
 * the process.
 */
package com.valtaren.utils;

import com.valtaren.platform.android.apis.IDispatcherCallback;

public class AppConfig
{
    /**
     * It has no initializer, so it stays null until some code assigns it.
     */
    public static String RK_CHANNEL;
    
    public static IDispatcherCallback loginCallback;
    
    public static final String plat = "6";
    
    public static final int PAYPARAMS = 2;
    
    public static final int LOGIN_ERRORCODE_AUTHORIZATIONCODE = 6303;
    
    public static final int LOGIN_ERRORCODE_NET = 6500;
    
    public static final int LOGIN_ERRORCODE_NET_RC = 6600;
    
    public static final int LOGIN_ERRORCODE_UC_LOGOUT = 6700;
    
    /**
     * Logout notification codes: success is 0 and every failure code is negative.
     */
    public static final int LogoutNotify_SUCCESS = 0;
    
    public static final int LogoutNotify_FAIL = -2;
    
    public static final int LogoutNotify_NO_INIT = -10;
    
    public static final int LogoutNotify_NO_LOGIN = -11;
    
    // 退出返回码
    public static final int QUIT_OK = 0; // 退出成功
    
    public static final int QUIT_FAIL = 1; // 退出失败
    
    public static final int QUIT_CANCEL = 2; // 取消退出
    
    public static final int QUIT_INTERNET = 3; // 请检查网络
    
    // 支付状态
    public static final int PAY_CANCEL = -1; // 支付取消、关闭、未支付
    
    public static final int PAY_RUNNING = -2; // 支付处理中
    
    public static final int PAY_OK = 0; // 支付成功
    
    public static final int PAY_FAIL = 1; // 支付失败
    
    
    // 支付返回码
    public static final int PAYOK = 0;
    
    public static final int PAYFAIL = 1;
    
    public static String AppName = "游戏名称";
    
    public static boolean isBI = true;// 带数据接口开关
    
    public static int appid = 5000;
    
    public static int isLandscape = 1;
}
