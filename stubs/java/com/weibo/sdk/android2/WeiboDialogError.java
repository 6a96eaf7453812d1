/*
 * Stand-in for the Weibo sign-in SDK's dialog error type (a sign-in service: only the type is used).
 */
package com.weibo.sdk.android2;

public class WeiboDialogError extends Exception {
}
