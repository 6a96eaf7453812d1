/*
 * Routes every asynchronous POST through one static AsyncHttpClient, so all calls share its
 * configuration. Results arrive on the supplied JSON handler.
 */
package com.valtaren.loopj.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 共用一个 AsyncHttpClient 的异步请求
 */
public class LoopjHttpClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	/** 异步 POST 表单，结果回调到 handler */
	public static void post(String url, RequestParams params, JsonHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
