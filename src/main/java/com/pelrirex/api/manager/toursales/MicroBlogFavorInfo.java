/*
 * Holds an int id with is_favor and favor_num int values.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class MicroBlogFavorInfo extends SerialBase {

    public int id;
    public int is_favor;
    public int favor_num;
}
