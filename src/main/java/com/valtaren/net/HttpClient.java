/*
 * Sends one blocking request over HttpURLConnection. Parts queued with addField or addFile go
 * straight into an in-memory multipart buffer that uses a boundary fixed at construction. post
 * then picks the payload: a String as JSON, a byte[] as octet-stream, otherwise that buffer. It
 * returns the status, the bytes and any non-2xx message as an HttpResult.
 */
package com.valtaren.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的请求：没有 body 也没有表单项时为 GET，否则为 POST。
 */
public class HttpClient {

	private final String url;
	private final int timeout;
	/**
	 * The parts' bytes must not contain this string, or the receiver will split the body in the
	 * wrong place.
	 */
	private final String boundary = "----valtaren" + System.currentTimeMillis();
	private final ByteArrayOutputStream form = new ByteArrayOutputStream();

	/**
	 * @param timeoutSeconds 连接和读取的超时（秒）
	 */
	public HttpClient(String url, int timeoutSeconds) {
		this.url = url;
		// For example, 15 becomes 15000, since HttpURLConnection takes milliseconds.
		this.timeout = timeoutSeconds * 1000;
	}

	/** 添加 multipart 文本字段 */
	public void addField(String name, String value) throws IOException {
		addPart("name=\"" + name + "\"", "text/plain; charset=UTF-8",
				(value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
	}

	/** 添加 multipart 文件 */
	public void addFile(String name, String fileName, String type, byte[] data) throws IOException {
		addPart("name=\"" + name + "\"; filename=\"" + fileName + "\"", type,
				data == null ? new byte[0] : data);
	}

	/**
	 * Writes a boundary line, both part headers, a blank line, the bytes and a CRLF. The closing
	 * boundary is left for post to add.
	 */
	private void addPart(String disposition, String type, byte[] data) throws IOException {
		form.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition
				+ "\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		form.write(data);
		form.write("\r\n".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 发送请求
	 * @param headers 请求头，可为 null
	 * @param body String（按 UTF-8 JSON 发送）或 byte[]；为 null 时发送已添加的表单项，没有则 GET
	 * @throws IOException 连接或读写失败
	 */
	public HttpResult post(Map<String, String> headers, Object body) throws IOException {
		byte[] out = null;
		String type = null;
		if (body instanceof String) {
			out = ((String) body).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=UTF-8";
		} else if (body != null) {
			out = (byte[]) body;
			type = "application/octet-stream";
		} else if (form.size() > 0) {
			form.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out = form.toByteArray();
			type = "multipart/form-data; boundary=" + boundary;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (type != null) {
				conn.setRequestProperty("Content-Type", type);
			}
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			// With no payload no method is set, so HttpURLConnection uses its default GET.
			if (out != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(out.length);
				OutputStream os = conn.getOutputStream();
				os.write(out);
				os.close();
			}
			int status = conn.getResponseCode();
			// From status 400 up, the body sits on the error stream; getInputStream would throw
			// instead.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			// For example, a 304 reply is read from the input stream but still gets an "HTTP 304
			// ..." error.
			String error = status / 100 == 2 ? null : "HTTP " + status + " " + conn.getResponseMessage();
			return new HttpResult(status, DataStream.recv(in), error);
		} finally {
			// Runs even when reading throws, so a failed request still releases its connection.
			conn.disconnect();
		}
	}
}
