/*
 * Callback pair that reports failure, or success with string data.
 */
package com.valtaren.platform.android.apis;

public interface ResultCallback {
	public void onFail();

	public void onSuccess(String data);

}
