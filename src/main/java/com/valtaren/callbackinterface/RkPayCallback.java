/*
 * Reports the payment outcome: success and failure each carry a result object, and cancel carries
 * nothing.
 */
package com.valtaren.callbackinterface;

/**
 * 支付回调
 */
public interface RkPayCallback {

    public void onSuccess(Object result);

    public void onFail(Object result);

    public void onCancel();
}
