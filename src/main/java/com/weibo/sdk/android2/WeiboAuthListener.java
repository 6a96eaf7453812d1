/*
 * Callback contract for authorization: completion with a Bundle, two error kinds, or cancellation.
 */
package com.weibo.sdk.android2;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);
	
    void onWeiboException(WeiboException e);
    
    void onError(WeiboDialogError e);
	
    void onCancel();
}
