/*
 * The two WeChat share targets, friend chat and timeline, each with an integer code: 0 and 1.
 */
package com.pelrirex.toursales.wxapi.model;

public enum ShareType {
    SHARE_TYPE_FRIEND     (0, "微信好友"),
    SHARE_TYPE_TIMELINE (1, "微信朋友圈");

    private int type;
    private String name;

    ShareType(int type, String name){
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return this.type;
    }
}
