/*
 * Payment states coded 0 for waiting, 1 for success and 2 for cancelled; getType returns the code
 * and getName its Chinese label.
 */
package com.pelrirex.toursales.ui.my.view;

/**
 * 支付状态
 */
public enum OrderPayStatus {

    ORDER_PAY_WAIT(0, "等待支付"),
    ORDER_PAY_SUCCESS(1, "支付成功"),
    ORDER_PAY_CANCEL(2, "已取消");

    private int type;
    private String name;

    OrderPayStatus(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
