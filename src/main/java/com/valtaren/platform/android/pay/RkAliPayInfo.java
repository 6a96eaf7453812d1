/*
 * Holds Alipay order fields as strings, the fee included, each assigned through its own setter
 * without checks.
 */
package com.valtaren.platform.android.pay;

/**
 * 支付宝订单参数
 */
public class RkAliPayInfo {

	private String out_trade_no;
	private String subject;
	private String body;
	/**
	 * The fee is text, so its format, such as "6.00", is whatever the caller passes.
	 */
	private String total_fee;
	private String gid;
	private String uid;

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
