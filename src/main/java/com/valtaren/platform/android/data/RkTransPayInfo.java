/*
 * Copies an RkPayInfo order into an RkAliPayInfo, adding UriHelper.appId as gid and the current
 * user's mid as uid, so UriHelper.currentUser must be set first.
 */
package com.valtaren.platform.android.data;

import com.valtaren.platform.android.apis.UriHelper;
import com.valtaren.platform.android.pay.RkAliPayInfo;
import com.valtaren.platform.android.pay.RkPayInfo;

public class RkTransPayInfo {
	public RkTransPayInfo() {

	}

	public static void TransAlipay(RkPayInfo rkpayinfo,RkAliPayInfo alipay) {
		alipay.setOut_trade_no(rkpayinfo.getCpOrderId());
		alipay.setSubject(rkpayinfo.getProName());
		alipay.setBody(rkpayinfo.getProDes());
		alipay.setTotal_fee(rkpayinfo.getPrice());
		alipay.setGid(UriHelper.appId);
		alipay.setUid(UriHelper.currentUser.getMid());
	}
}
