package com.valtaren.net;

import java.nio.charset.StandardCharsets;

/**
 * 一次 HTTP 请求的结果
 */
public class HttpResult {

	private final int status;
	private final byte[] data;
	private final String error;

	/**
	 * Package-private, so only code in com.valtaren.net creates results.
	 */
	HttpResult(int status, byte[] data, String error) {
		this.status = status;
		this.data = data;
		this.error = error;
	}

	/** HTTP 状态码 */
	public int getStatus() {
		return status;
	}

	/** 返回内容（UTF-8 文本），没有内容时为 null */
	public String getBody() {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/** 返回内容的原始字节 */
	public byte[] getData() {
		// Returns the stored array itself, not a copy.
		return data;
	}

	/** 状态码不是 2xx 时的错误说明，否则为 null */
	public String getError() {
		return error;
	}
}
