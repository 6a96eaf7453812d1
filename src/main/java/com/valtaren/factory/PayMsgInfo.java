package com.valtaren.factory;

/**
 * 支付消息 (rkGetPayMsgInfo的返回类型)
 */
public class PayMsgInfo {
}
