/*
 * Wraps one server reply's rc, msg and content as strings. The second constructor builds a reply
 * locally and leaves content null.
 */
package com.valtaren.platform.android.bean;

import com.valtaren.net.OAJSONObject;

/**
 * 服务器应答: {"rc":..,"msg":..,"content":{..}}
 */
public class BaseBean {

	private String code;
	private String msg;
	private String content;

	public BaseBean(OAJSONObject result) {
		code = result.getString("rc");
		msg = result.getString("msg");
		content = result.getString("content");
	}

	public BaseBean(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * @return content的JSON文本
	 */
	public String getContent() {
		return content;
	}
}
