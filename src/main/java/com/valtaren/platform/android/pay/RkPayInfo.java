/*
 * Order record that crosses Intent boundaries as JSON text. getPayInfo writes the six fields under
 * fixed keys, and the String constructor reads them back under the same keys. The keys on both
 * sides must stay identical, or a field quietly comes back empty.
 */
package com.valtaren.platform.android.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK订单信息; getPayInfo()的文本随Intent传递, new RkPayInfo(String)读回
 */
public class RkPayInfo {

	private String price;
	private String cpOrderId;
	private String proDes;
	private String proId;
	private String proName;
	private String cpExt;

	public RkPayInfo() {
	}

	public RkPayInfo(String payInfo) {
		try {
			JSONObject json = new JSONObject(payInfo);
			// optString yields "" for a missing key, so a partial JSON leaves the absent fields
			// empty rather than null.
			price = json.optString("price");
			cpOrderId = json.optString("cpOrderId");
			proDes = json.optString("proDes");
			proId = json.optString("proId");
			proName = json.optString("proName");
			cpExt = json.optString("cpExt");
		} catch (JSONException e) {
			// Malformed text is only logged; every field stays null and construction still
			// succeeds.
			e.printStackTrace();
		}
	}

	public String getPayInfo() {
		JSONObject json = new JSONObject();
		try {
			// Android's org.json removes the key when put gets a null value, so unset fields are
			// left out and read back as "".
			json.put("price", price);
			json.put("cpOrderId", cpOrderId);
			json.put("proDes", proDes);
			json.put("proId", proId);
			json.put("proName", proName);
			json.put("cpExt", cpExt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getProDes() {
		return proDes;
	}

	public void setProDes(String proDes) {
		this.proDes = proDes;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getCpExt() {
		return cpExt;
	}

	public void setCpExt(String cpExt) {
		this.cpExt = cpExt;
	}
}
