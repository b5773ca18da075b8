/*
 * Holds an int id and an is_follow int, plus the duogold string pair also found in FriendAddSuc.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class MicroBlogFollow extends SerialBase {

    public int id;
    public int is_follow;
    public String duogold_tip_txt;
    public String duogold_amount;
}
