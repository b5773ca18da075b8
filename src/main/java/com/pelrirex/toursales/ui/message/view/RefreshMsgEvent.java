/*
 * Event carrying either an unread message count or a show flag; each constructor sets only one of
 * them, leaving the other at its default of 0 or false.
 */
package com.pelrirex.toursales.ui.message.view;

import api.base.SerialBase;

/**
 * 消息未读数刷新事件
 */

@SuppressWarnings("unused")
public class RefreshMsgEvent extends SerialBase {
    private int unReadCount;

    public int getUnReadCount() {
        return unReadCount;
    }

    public RefreshMsgEvent(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public RefreshMsgEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
