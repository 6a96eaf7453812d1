/*
 * Overrides only payUrl, so every other step comes from RKAliPayActivity.
 */
package com.valtaren.platform.android.apis;

/**
 * @Description: mo9付款, 页面与回调同支付宝
 */
public class RKMo9Activity extends RKAliPayActivity {

	@Override
	protected String payUrl(String proName, String proId, String price, String cpOrderid,
			String prodes, String cpext) {
		return UriHelper.getMo9Url(proName, proId, price, cpOrderid, prodes, cpext);
	}
}
