/*
 * Three outcome hooks: finished with data, cancelled, or error with data.
 */
package com.valtaren.platform.android.apis;

/**
 * 用于each Activity
 * 
 */
public interface IDispatcherCallback {

	 void onFinished(String data);

	 void onCancel();

	 void onError(String data);
	

}
