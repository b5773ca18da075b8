/*
 * Lists GoodFriendList.GoodFriendInfo entries with total_num and total_page, so each item is
 * indexable by its fuser's real_name.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class FriendList extends SerialBase {

    public int total_num;
    public int total_page;
    public List<GoodFriendList.GoodFriendInfo> items;


}
