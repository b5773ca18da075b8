/*
 * An event that holds one flag, set at construction and read through isShow.
 */
package com.pelrirex.toursales.jpush;

import api.base.SerialBase;

/**
 * 名片通知：show 为是否显示同行页的通知条
 */
public class JPushCardEvent extends SerialBase {
    private boolean show;

    public JPushCardEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
