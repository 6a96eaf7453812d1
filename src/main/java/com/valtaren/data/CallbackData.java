/*
 * Keeps a single pay callback in a static field for process-wide access.
 */
package com.valtaren.data;

import com.valtaren.platform.android.apis.IDispatcherCallback;

public class CallbackData {
    /*支付回调**/
    public static IDispatcherCallback payCallback;
}
