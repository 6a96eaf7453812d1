/*
 * Stand-in for the Weibo sign-in SDK's exception type (a sign-in service: only the type is used).
 */
package com.weibo.sdk.android2;

public class WeiboException extends Exception {
}
