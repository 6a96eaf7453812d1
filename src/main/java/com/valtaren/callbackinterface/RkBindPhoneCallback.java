package com.valtaren.callbackinterface;

/**
 * 绑定手机回调
 */
public interface RkBindPhoneCallback {

    /**
     * 绑定手机回调完成处理
     * @param data 返回给游戏的数据
     */
    public void onFinished(String data);

    /**
     * 出现异常，SDK返回给开发者错误信息。
     * @param msg 错误信息
     */
    public void onError(String msg);

    /**
     * 用户取消绑定手机
     */
    public void onCancel();
}
