package com.weibo.sdk.android2;

import android.os.Bundle;

/**
 * Callback for Weibo authorisation. For each attempt, one of the four methods reports the outcome.
 */
public abstract interface WeiboAuthListener {
	public abstract void onComplete(Bundle paramBundle);
	
    public abstract void onWeiboException(WeiboException paramWeiboException);
    
    public abstract void onError(WeiboDialogError paramWeiboDialogError);
	
    public abstract void onCancel();
}
