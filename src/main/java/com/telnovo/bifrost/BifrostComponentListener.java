package com.telnovo.bifrost;

import org.json.JSONObject;

/**
 * 回调的接口
 */
public interface BifrostComponentListener {

	
	/**
	 * 业务完成的回调
	 * @param data		回调中的参数，最好是JSON格式
	 */
	public void finish(JSONObject data);

}
