/*
 * Integer codes 1 to 7 for order kinds: withdrawal, transfer, sending and receiving red packets,
 * recharge, and the two return cases.
 */
package com.elritra.ailove.bean;

public interface OrderType {
    /**
     * 1：提现
     */
    int ORDER_TYPE_GET_CASH = 1;
    /**
     * 2：转账
     */
    int ORDER_TYPE_TRANS = 2;
    /**
     * 3：发红包
     */
    int ORDER_TYPE_SEND_RED_BAG = 3;
    /**
     * 4：领红包
     */
    int ORDER_TYPE_RECV_RED_BAG = 4;
    /**
     * 5：充值
     */
    int ORDER_TYPE_RECHARGE = 5;
    /**
     * 6：发红包返回
     */
    int ORDER_TYPE_RED_BAG_RETURN = 6;
    /**
     * 7: 提现返回
     */
    int ORDER_TYPE_GET_CASH_RETURN = 7;
}
