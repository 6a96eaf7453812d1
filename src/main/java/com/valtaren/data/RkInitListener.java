package com.valtaren.data;

/****
 *InitListener 初始化监听事件
 */

public interface RkInitListener {

    /**
     * SDK 初始化成功
     */
    public void onInitSuccess(String msg);

    /**
     * SDK 初始化失败
     */
    public void onInitFail(String msg);

}
