/*
 * Activity that shows a forum page in a WebView, signing the user in through a URL that carries
 * the current user's id, token and account name plus the app id, and closes when the back text is
 * tapped.
 */
package com.valtaren.platform.android.apis;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valtaren.platform.android.utils.ResourceUtils;

public class ForumActivity extends AbsBaseActivity{
	private final String LAYOUT = "valtaren_activity_forum";
	private final String BACK = "back";
	private final String FORUM_WEBVIEW = "forum_webview";
	
	private TextView back;
	private String url;
	private WebView forum_webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(ResourceUtils.getLayout(LAYOUT, this), null);
		setContentView(view);
		back = (TextView)view.findViewById(ResourceUtils.getId(BACK, this));
		
		// mid, token and userName are percent-encoded with Uri.encode; appId is appended as is.
		this.url = HttpConstants.base+"/third/login?rkuid="+Uri.encode(UriHelper.currentUser.mid) + "&token="+Uri.encode(UriHelper.currentUser.token) + 
				"&gid=" + UriHelper.appId+"&rkaccount="+Uri.encode(UriHelper.currentUser.userName);
		forum_webview = (WebView)view.findViewById(ResourceUtils.getId(FORUM_WEBVIEW, this));
		// JavaScript is switched on before loadUrl so the first page already runs with it.
		forum_webview.getSettings().setJavaScriptEnabled(true);  
		forum_webview.getSettings().setBuiltInZoomControls(true); 
		forum_webview.loadUrl(url);
		forum_webview.setWebViewClient(new WebViewClient() {
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				view.loadUrl(url);
				return true;
			}
			@Override  
			public void onReceivedError(WebView view, int errorCode,  
					String description, String failingUrl) {

			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ForumActivity.this.finish();
			}
		});
		
	}
}
