/*
 * One page of user cards, held as User.UserInfo items, with paging counts and leftCard text.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class TongYeList extends SerialBase {
    public int total_page;
    public int total_num;
    public String leftCard; //左对其文字
    public List<User.UserInfo> items;
}
