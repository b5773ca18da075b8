/*
 * Pairs each card-request state with the integer code returned by getType and a display label: 0
 * waiting, 1 added, 2 expired.
 */
package com.pelrirex.toursales.ui.message.view;

/**
 * 名片留言状态
 */

@SuppressWarnings("unused")
public enum CardStatus {
    WAIT_PASS(0, "待通过"),//名片请求等待被通过
    ADDED(1, "已添加"),//已添加
    TIME_OUT(2, "已失效");
    private final int type;
    private final String name;

    CardStatus(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }
}
