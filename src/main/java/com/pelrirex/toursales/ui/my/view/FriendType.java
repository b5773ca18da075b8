/*
 * Friend relation kinds coded 1, 2 and 3, each paired with a Chinese label.
 */
package com.pelrirex.toursales.ui.my.view;

public enum FriendType {

    GOOD_FRIEND(1,"好友"),GUZHU_FRIEND(2,"关注"),FANS_FRIEND(3,"粉丝");

    FriendType(int type,String name){
        this.type = type;
        this.name = name;
    }

    private int type;
    private String name;
}
