package com.telnovo.bifrost.utils;

import com.valtaren.utils.HttpTool;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求
 */
public class NetUtil {

	/**
	 * 以 UTF-8 表单 POST 参数
	 * @return 返回内容；失败时为 null
	 */
	public static String doRequest(List<NameValuePair> params, String url) {
		// The argument order is swapped here: HttpTool.post takes the url first.
		return HttpTool.post(url, params);
	}
}
