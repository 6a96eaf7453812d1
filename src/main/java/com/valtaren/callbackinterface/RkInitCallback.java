package com.valtaren.callbackinterface;

/**
 * 初始化回调
 */
public interface RkInitCallback {

    /**
     * @param info 0 初始化成功, 1 初始化失败
     */
    public void onSuccess(int info);
}
