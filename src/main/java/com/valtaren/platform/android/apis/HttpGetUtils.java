/*
 * Worker thread that sends one GET request and reports through a ResultCallback. Each constructor
 * only picks the URL from UriHelper: an exception log report, a login by account with a fast flag,
 * a login with password and email, or a logout with a token. start() runs sendToCode on the new
 * thread, so the callback fires off the caller's thread; calling sendToCode directly runs it on
 * the current one instead.
 */
package com.valtaren.platform.android.apis;

import android.util.Log;

import com.valtaren.net.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * HttpGet工具类
 * 
 * 
 */
public class HttpGetUtils extends Thread {
	public final String TAG = "qh_plat";
	private String ser_url = "";
	private ResultCallback callback;
	private HttpGet httpget;
	private HttpClient httpclient;
	private HttpResponse response;
	private InputStream inputStream;
	private HttpEntity entity;

	public HttpGetUtils(String exception, ResultCallback cb) {
		AppLog.i(TAG, "0000" + ser_url);
		this.callback = cb;
		this.ser_url = UriHelper.sendExceptionLogUrl(exception);
		AppLog.i(TAG, "send exception url : " + ser_url);
	}

	public HttpGetUtils(String account, boolean isFast, ResultCallback cb) {
		this.callback = cb;
		this.ser_url = UriHelper.getLoginUrl(account, isFast);

	}

	public HttpGetUtils(String account, String password, String email,
			boolean isFast, ResultCallback cb) {
		this.callback = cb;
		this.ser_url = UriHelper.getLoginUrl(account, password, email, isFast);

	}

	public HttpGetUtils(String account, String token, ResultCallback cb) {
		this.callback = cb;
		this.ser_url = UriHelper.getLogoutUrl(account, token);
	}

	@Override
	public void run() {
		super.run();
		sendToCode();
	}

	/**
	 * 发送GET请求，并通过回调返回结果
	 */
	public void sendToCode() {
		// On status 200 the lines of the body are joined without separators and passed to
		// onSuccess; any other status or any exception ends in onFail.
		try {
			// 创建httpget.
			httpget = new HttpGet(ser_url);
			// 创建httpclient对象
			httpclient = new DefaultHttpClient();
			// 重定向
			HttpClientParams.setRedirecting(httpclient.getParams(), true);
			// 设置连接超时
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					10 * 1000);
			// 设置 Socket 超时
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10 * 1000);

			// Both connection and socket timeouts are 10 * 1000 = 10000 ms, and redirects are
			// followed before the final status is checked.
			response = httpclient.execute(httpget);
			int resCode = response.getStatusLine().getStatusCode();
			if (resCode == 200) {
				String result = "";

				entity = response.getEntity();
				inputStream = entity.getContent();
				BufferedReader stringr = new BufferedReader(
						new InputStreamReader(inputStream));
				String s = "";
				while ((s = stringr.readLine()) != null) {
					result = result + s;
				}
				callback.onSuccess(result);

			} else {

				callback.onFail();

			}

		} catch (Exception e) {

			callback.onFail();
			e.printStackTrace();
		} finally {
			// The entity is consumed before shutting down the connection manager so the response
			// stream is released first.
			try {
				if (response != null) {
					response.getEntity().consumeContent();
				}
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
