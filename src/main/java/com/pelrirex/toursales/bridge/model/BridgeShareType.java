/*
 * Maps the page's share type codes 1 to 4 to a display name, and only the code is exposed, through
 * getType.
 */
package com.pelrirex.toursales.bridge.model;

/**
 * 页面分享消息里的 type；其余值弹出分享面板
 */
public enum BridgeShareType {
    WECHAT_FRIEND(1, "微信好友"),
    WECHAT_PENG_YOU_QUAN(2, "微信朋友圈"),
    XIN_LANG(3, "新浪微博"),
    HAI_BAO(4, "海报");

    private int type;
    private String name;

    BridgeShareType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return this.type;
    }
}
