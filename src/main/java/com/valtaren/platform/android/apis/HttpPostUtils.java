/*
 * Worker thread that posts one form field named data, UTF-8 URL-encoded, to HttpConstants.payUrl
 * and reports the reply through a ResultCallback. The URL is read when the object is constructed,
 * so later changes to payUrl affect only new instances. sendToCode is private, so the request runs
 * only via run, normally on the thread started with start().
 */
package com.valtaren.platform.android.apis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HttpPost提交数据工具
 * 
 */
public class HttpPostUtils extends Thread {
	private HttpPost httppost;
	private String ser_url = "";
	private ResultCallback callback;
	private HttpClient httpclient;
	private HttpResponse response;
	private String postData = "";

	public HttpPostUtils(String data, ResultCallback cb) {
		this.callback = cb;
		this.ser_url = HttpConstants.payUrl;
		this.postData = data;

	}

	@Override
	public void run() {
		super.run();
		sendToCode();
	}

	/**
	 * 发送POST请求
	 */
	private void sendToCode() {
		try {
			httppost = new HttpPost(ser_url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", postData));
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpclient = new DefaultHttpClient();
			// Timeouts of 10000 ms apply to connecting and to socket reads.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					10000);
			response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {

				String result = EntityUtils.toString(response.getEntity());
				// Carriage returns are stripped, so a body "ok\r\n" reaches onSuccess as "ok\n".
				result = result.replaceAll("\r", "");

				callback.onSuccess(result);

			} else {
				// A non-200 status or any exception gives onFail with no detail of the cause.
				callback.onFail();
			}
		} catch (Exception e) {
			callback.onFail();
			e.printStackTrace();
		} finally {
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
