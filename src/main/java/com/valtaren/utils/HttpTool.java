/*
 * Sends a URL-encoded form POST on a fresh Apache DefaultHttpClient with 10-second connect and
 * socket timeouts, then shuts that client down.
 */
package com.valtaren.utils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 表单 POST 工具
 */
public class HttpTool {

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * 以 UTF-8 表单 POST 参数
	 * @return 返回内容；失败或状态码不是 200 时为 null
	 */
	public static String post(String url, List<NameValuePair> params) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Any status other than 200, 201 and 204 included, returns null even though the body
			// was read.
			return response.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Each call owns its client, so shutting its manager down here releases the connection
			// after success, failure or exception alike.
			client.getConnectionManager().shutdown();
		}
	}
}
