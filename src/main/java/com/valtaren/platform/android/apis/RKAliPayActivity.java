/*
 * Opens the payment web page for an order in a WebView and watches the URLs it navigates to for
 * the result. The order string comes from the orderInfo extra set by PayActivity, and its fields
 * feed UriHelper.getPayUrl. A callback URL reports success as "0" or failure as "-1" to
 * CallbackData.payCallback. That path, and a URL carrying rc=1111, also broadcast closePayAct, so
 * PayActivity closes together with this screen.
 */
package com.valtaren.platform.android.apis;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtaren.data.CallbackData;
import com.valtaren.platform.android.data.RkTransPayInfo;
import com.valtaren.platform.android.pay.RkAliPayInfo;
import com.valtaren.platform.android.pay.RkPayInfo;
import com.valtaren.platform.android.utils.ResourceUtils;
import com.valtaren.platform.android.utils.ToastUtils;

/**
 * @Description: 支付宝付款
 */
public class RKAliPayActivity extends AbsBaseActivity {
	private RkPayInfo payinfo;
	private WebView wv;
	private View pay_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String orderInfo = this.getIntent().getStringExtra("orderInfo");
		payinfo = new RkPayInfo(orderInfo);
		pay_view = alipayWebView();
		setContentView(pay_view);
	}

	/**
	 * @Description: 创建加载支付页面的WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private View alipayWebView() {
		RkAliPayInfo alipay = new RkAliPayInfo();
		RkTransPayInfo.TransAlipay(payinfo, alipay);

		// The back key walks the page history while there is any, and only then leaves the
		// activity.
		wv = new WebView(this){
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
					wv.goBack(); 
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		};
		String price = payinfo.getPrice();
		String proName = payinfo.getProName();
		String proId = payinfo.getProId();
		String cpOrderid = payinfo.getCpOrderId();
		String prodes = payinfo.getProDes();
		String cpext = payinfo.getCpExt();
		String url = payUrl(proName, proId,
				price, cpOrderid, prodes, cpext);

		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// LOAD_NO_CACHE makes every load go to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {

			/**
			 * 拦截URL
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {


				// Only URLs containing wappay/call_back end the payment. result=success there
				// means paid and anything else means failure; for example, a callback URL with
				// result=fail reports onError("-1").
				if (url.contains("wappay/call_back")) {

					if (url.contains("result=success")) {
						CallbackData.payCallback.onFinished("0");
						ToastUtils.showToast(ResourceUtils.getString("paysuccessed", RKAliPayActivity.this), RKAliPayActivity.this, 2000);
					}else{
						CallbackData.payCallback.onError("-1");
						ToastUtils.showToast(ResourceUtils.getString("pagepayfailed", RKAliPayActivity.this), RKAliPayActivity.this, 2000);
					}

					sendBroadcast(new Intent("closePayAct"));
					finish();

				} else if (url.contains("rc=1111")) {

					// A URL with rc=1111 shows the accountonother toast, opens LoginActivity and
					// clears stored app info through UriHelper.
					ToastUtils.showToastCenter(RKAliPayActivity.this,ResourceUtils.getString("accountonother", RKAliPayActivity.this));

					Intent loginIntent = new Intent(RKAliPayActivity.this,LoginActivity.class);
					RKAliPayActivity.this.startActivity(loginIntent);
					UriHelper.clearAPPinfo();
					sendBroadcast(new Intent("closePayAct"));
					finish();

				}
				// The default result lets the WebView load the URL itself, including in the two
				// handled cases that have just called finish().
				return super.shouldOverrideUrlLoading(view, url);
			}

			/**
			 * 加载出错时
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			/**
			 * 每次开始加载
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}
		});

		return wv;
	}

	/**
	 * @Description: 支付页面地址
	 */
	protected String payUrl(String proName, String proId, String price, String cpOrderid,
			String prodes, String cpext) {
		// Subclasses can override this to point the WebView at another page.
		return UriHelper.getPayUrl(proName, proId, price, cpOrderid, prodes, cpext);
	}
}
