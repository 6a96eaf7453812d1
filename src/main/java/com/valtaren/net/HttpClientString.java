/*
 * Wraps HttpClient with a connectivity check and error translation. Each method first asks
 * NetUtils.checkConnected and throws NetDisconnectException when it is false. It then builds a
 * fresh HttpClient for the URL with HTTP_CONNECTION_TIME and sends through its post method,
 * returning the HttpResult body or raw data. Both post methods turn a non-200 status into an
 * AppException carrying the result's error text or a fixed code.
 */
package com.valtaren.net;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpClientString {

	private static int HTTP_CONNECTION_TIME = 3;
	Context context = null;
	public HttpClientString(Context aContext) {
		context = aContext;
	}

	/**
	 * Sends through post with no headers or body and returns the body without checking the status.
	 */
	public String get(String url) throws  AppException, IOException, NetDisconnectException {
		if (!NetUtils.checkConnected(context)) {
			throw new NetDisconnectException("ERORR_HTTP_NETWORK_FAILD");
		}
		HttpClient http = new HttpClient(url, HTTP_CONNECTION_TIME);
		HttpResult result = http.post(null, null);
		return result.getBody();// 返回数据
	}
	
	public byte[] get(String url, long start) throws  AppException, NetDisconnectException {
		if (!NetUtils.checkConnected(context)) {
			throw new NetDisconnectException("ERORR_HTTP_NETWORK_FAILD");
		}
		HttpClient http = new HttpClient(url, HTTP_CONNECTION_TIME);
		try {
			/**
			 * 设置http连接从哪里开始到哪里结束，
			 */
			Map<String, String> header = new HashMap<String, String>();
			// Asks the server to resume from offset start: start 1024 gives "bytes=1024-". Any
			// exception is logged and replaced by an AppException after the catch.
			header.put("Range", "bytes="+start+"-");
			HttpResult result = http.post(header, null);
			return result.getData();// 返回数据
		} catch (Exception e) {
			AppLog.d(HttpClientString.class, e.toString());
		}
		throw new AppException("ERORR_HTTP_NETWORK_FAILD");
	}

	public String post(String url, JSONObject js) throws AppException,
			NetDisconnectException {
		if (!NetUtils.checkConnected(context)) {
			throw new NetDisconnectException("ERORR_HTTP_NETWORK_FAILD");
		}
		String body = null;
		try {

			HttpClient http = new HttpClient(url, HTTP_CONNECTION_TIME);
			HttpResult result = http.post(null, js.toString());
			int status = result.getStatus();
			if (status != 200) {
				if (result.getError() != null) {
					throw new AppException(result.getError());
				} else {
					throw new AppException("ERORR_HTTP_RETURN_FAILD");
				}
			}
			body = result.getBody();
		} catch (IOException e) {
			throw new AppException("ERORR_HTTP_NETWORK_FAILD");
		}
		return body;
	}

	public String post(String url, PostParameter[] params) throws AppException,NetDisconnectException, IOException {

		if (!NetUtils.checkConnected(context)) {
			throw new NetDisconnectException("ERORR_HTTP_NETWORK_FAILD");
		}

		String body = null;
		byte[] bodyByte = null;
		Map<String, String> header = null;
		HttpClient http = new HttpClient(url, HTTP_CONNECTION_TIME);

		// Parameters are handled by kind. A file is read whole into memory and attached with a
		// type from FileType. Raw bytes become the request body with multipart headers, and the
		// last byte parameter wins. Plain fields are added unless the value is the empty string; a
		// null value still passes that test.
		if (params != null) {

			for (PostParameter param : params) {
				if (param != null) {
					String name = param.getName();
					String value = param.getValue();
					File f = param.getFile();
					if (f != null) {
						byte[] buff = FileUtil.getBytesFromFile(f);
						String nameFile = f.getName();
						String type = FileType.getType(nameFile);// FileType.AMR
						// FileType.PNG...
						if (nameFile != null
								&& nameFile.contains(File.separator)) {
							nameFile = FileUtil.getFileName(nameFile);
						}
						http.addFile(name, nameFile, type, buff);
					} else {
						byte[] bytes = param.getByte();
						if (bytes != null) {
							header = new HashMap<String, String>();
							header.put("Connection", "Keep-Alive");
							header.put("Charset", "UTF-8");
							header.put("enctype",
									"multipart/form-data;boundary=*****");
							bodyByte = bytes;
						} else {
							if (name != null &&!"".equals(value))
								http.addField(name, value);
						}
					}
				}
			}

		}
		HttpResult result = http.post(header, bodyByte);
		int status = result.getStatus();
		if (status != 200) {
			if (result.getError() != null) {
				throw new AppException(result.getError());
			} else {
				throw new AppException("ERORR_HTTP_RETURN_FAILD");
			}
		} else {
			body = result.getBody();
		}
		return body;
	}

}
