/*
 * Membership levels coded from 0 for REGISTER_LEVEL up to 4 for FU_LEVEL, each with a Chinese
 * label; getType and getName return the code and the label.
 */
package com.pelrirex.toursales.ui.my.view;

public enum VipLevel {
    REGISTER_LEVEL(0, "小多多"),
    YIN_LEVEL(1, "银多多"),
    JIN_LEVEL(2, "金多多"),
    QIAN_LEVEL(3, "钱多多"),
    FU_LEVEL(4, "富多多");

    private int type;
    private String name;

    VipLevel(int type, String name) {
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
