/*
 * Loads the intent's url in a JavaScript-enabled WebView, with a close button above it. Type 0
 * fills the screen; any other type centers a box 80 pixels narrower and 200 pixels shorter than
 * the display. A progress dialog shows once loading starts and closes when the page reports 100
 * percent. Links stay inside the WebView, and Back walks its history before closing.
 */
package com.telnovo.bifrost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnovo.bifrost.utils.BifrostLog;

/**
 * 用web view展示一个网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class BifrostUrlWebViewActivity extends Activity {
	private ProgressDialog mDialog;
	private WebView webView;
	private RelativeLayout relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// openWebView puts both type and url into the intent that starts this activity.
		int type = extras.getInt("type", 0);
		final String url = extras.getString("url");
		BifrostLog.d("type:" + type);
		BifrostLog.d("url:" + url);

		// Portrait is set first and replaced by landscape only when Orientation is false.
		// openWebView puts no Orientation extra, so its pages open in portrait.
		boolean isPortrait = extras.getBoolean("Orientation", true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	    if(!isPortrait){
			BifrostLog.d("横屏");
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
	    }
		
		
		
		relativeLayout = new RelativeLayout(this);
		setContentView(relativeLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Display size in pixels, used only to size the centered box.
		int width = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕高宽
		int height = getWindowManager().getDefaultDisplay().getHeight();


		webView = new WebView(this);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("loading. please wait…");

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout relativeLayout1 = new RelativeLayout(this);
		// type为0时webView全屏，否则居中显示
		android.widget.RelativeLayout.LayoutParams params1 = null;
		switch (type) {
		case 0:
			params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			break;


		default:
			// A 1080 by 1920 display gives a 1000 by 1720 box.
			params1 = new RelativeLayout.LayoutParams(width - 80, height - 200);
			params1.addRule(RelativeLayout.CENTER_VERTICAL);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			break;
		}
		relativeLayout.addView(linearLayout, params1);

		ImageButton imageButton = new ImageButton(this);
		// The button row is added first so it sits above the WebView in the vertical layout.
		linearLayout.addView(relativeLayout1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 定义叉按钮在浮层靠右显示
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout1.addView(imageButton, params2);
		imageButton.setBackgroundResource(getResources().getIdentifier("bf_exit", "drawable",getPackageName()));
		// The close button ends the activity and returns to whatever started it.
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BifrostUrlWebViewActivity.this.finish();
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
			// Returning true after loadUrl keeps followed links inside this WebView instead of
			// handing them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("UrlLoading" + url);
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
		// Called right after loadUrl. dismissProgress runs from onProgressChanged once progress
		// reaches 100.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; with no history left the activity
		// finishes. Other keys leave the page open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
