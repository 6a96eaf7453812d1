/*
 * Builds the same WebView panel as BifrostUrlWebViewActivity, but as a RelativeLayout view that a
 * caller adds to its own activity. theme works like that activity's type: 0 fills the parent, and
 * any other value uses a box 80 pixels narrower and 200 shorter than the display. The close button
 * hides this view rather than removing it.
 */
package com.telnovo.bifrost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 用web view展示一个网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class BifrostUrlWebViewLayout extends RelativeLayout {
	private ProgressDialog mDialog;
	private WebView webView;

	/**
	 * Loading and the progress dialog both start in the constructor, so creating the view starts
	 * the request.
	 */
	public BifrostUrlWebViewLayout(Activity activity, int theme,final String url) {
		super(activity);
		
		
		// Sizes come from the activity's display, not from this view's parent.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();//获取屏幕高宽
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高宽

		webView = new WebView(activity);
		mDialog = new ProgressDialog(activity);
		mDialog.setMessage("loading. please wait…");
		
		LinearLayout linearLayout  = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		//theme为0时webView全屏，否则居中显示
		RelativeLayout.  LayoutParams params1 = null;
		switch (theme) {
		case 0:
			params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			break;
		
		
		default:
			params1 = new RelativeLayout.LayoutParams(width-80, height-200);
			params1.addRule(RelativeLayout.CENTER_VERTICAL);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			break;
		}
		// The panel goes straight into this view, which is itself the outer RelativeLayout.
		addView(linearLayout, params1);
		
		ImageButton imageButton = new ImageButton(activity);
		linearLayout.addView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//定义叉按钮在浮层靠右显示
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout.addView(imageButton, params2);
		imageButton.setBackgroundResource(activity.getResources().getIdentifier("bf_exit", "drawable", activity.getPackageName()));
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// GONE hides the panel and frees its space but leaves the view and its WebView in
				// the hierarchy.
				BifrostUrlWebViewLayout.this.setVisibility(View.GONE);
			}
		});
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					dismissProgress();
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Returning true after loadUrl keeps followed links inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("UrlLoading" + url);
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
		showProgress();

	}


	public void showProgress() {
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismissProgress() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	
}
