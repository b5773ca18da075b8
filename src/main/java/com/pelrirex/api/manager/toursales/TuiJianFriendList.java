/*
 * Wraps a list of FriendInfo entries under items, with no paging fields.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class TuiJianFriendList extends SerialBase {
    public List<FriendInfo> items;

}
