package com.valtaren.net;

import android.net.Uri;
import android.util.Log;

import com.valtaren.platform.android.apis.ResultCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class RKNetUtils extends Thread{
	public static final String TAG = "qh_tsdk_anzhi";
	private HttpResponse httpResponse;
	private org.apache.http.client.HttpClient httpClient;
	private HttpEntity httpEntity;
	private InputStream inputStream;
	private ResultCallback callback;
	/**
	 * This request's own url; the constructor appends its parameters to the base address.
	 */
	private String url = NetConstants.baseUrl;
	
	public RKNetUtils(ResultCallback callback,String...paramValue) {
		this.callback =callback;
		for(int i=0;i<paramValue.length;i++){
			// Parameter i is paired with NetConstants.field[i] by position, so more values than
			// fields throws. Values are URL-encoded and every pair ends with "&".
			url+=NetConstants.field[i]+"="+Uri.encode(paramValue[i])+"&";
		}
		Log.i(TAG, "url="+url);
	}
	
	public RKNetUtils() {
		super();
	}

	@Override
	public void run() {
		super.run();
		sendToCode(callback);
	}
	
	/**
	 * Response, client and stream belong to this request, so concurrent requests keep their own.
	 */
	public void sendToCode(ResultCallback callback){
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(url);
			httpClient = new DefaultHttpClient();
			// 设置参数
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
					10 * 1000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10 * 1000);
			HttpConnectionParams.setConnectionTimeout(httpClient
					.getParams(), 10 * 1000);
			HttpClientParams.setRedirecting(httpClient.getParams(), true);
			httpResponse = httpClient.execute(httpGet);

			Log.i(TAG, "codeStatus:"+httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line = "";
				String result = "";
				while ((line = reader.readLine()) != null) {
					// Line breaks are dropped while joining the body.
					result += line;
				}
				callback.onSuccess(result);
			} else {
				callback.onFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail();
		} finally {
			// reset this request's url to the base address
			if (url != null) {
				// Runs after success, failure or exception.
				url = NetConstants.baseUrl;
			}

			try {
				if (httpResponse != null) {
					httpResponse.getEntity().consumeContent();
				}

				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
