/*
 * Payment methods with non-consecutive codes 9, 10, 19, 20 and 30; PAY_DUOBI_CASH (19) is labelled
 * as the first two methods combined, and getType returns the code.
 */
package com.pelrirex.toursales.ui.my.view;

//支付方式
public enum  PayType {

    PAY_DUOBI(9,"多币支付"),
    PAY_WECHAT(10,"微信支付"),
    PAY_DUOBI_CASH(19,"多币+微信支付"),
    PAY_ZFB(20,"支付宝支付"),
    PAY_OTHER(30,"其他");

    private int type;
    private String name;

    PayType(int type,String name){
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }
}
