/*
 * Authentication states coded 0 to 3, each with a Chinese label; getType returns the code that
 * status fields are compared against, as in ZhiYeAuthFirstActivity.initData.
 */
package com.pelrirex.toursales.ui.my.view;

public enum AuthStatus {

    AUTH_DEFAULT(0,"未认证"),
    AUTHING(1,"认证中"),
    AUTH_REFUSE(2,"认证未通过"),
    AUTHED(3,"已认证");

    private int type;
    private String name;
    AuthStatus(int type,String name){
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }
}
