/*
 * Wraps a server response as a BaseBean for SMS-code requests.
 */
package com.valtaren.platform.android.bean;

import com.valtaren.net.OAJSONObject;

public class SmsCode extends BaseBean {
	public SmsCode(OAJSONObject result) {
		super(result);
		if("0".equals(getCode())){

		}
	}
}
