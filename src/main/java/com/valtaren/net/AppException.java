/*
 * Checked exception carrying only a message, used for failed network requests.
 */
package com.valtaren.net;

/**
 * 网络请求失败（服务器返回错误或无法取得数据）
 */
public class AppException extends Exception {

	public AppException(String message) {
		super(message);
	}
}
