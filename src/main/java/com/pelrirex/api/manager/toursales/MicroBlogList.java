/*
 * Lists TongHangQuanInfo items with int totals; more_num is a String rather than an int.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class MicroBlogList extends SerialBase {

    public int total_num;
    public int total_page;
    public String more_num;
    public List<TongHangQuanInfo> items;



}
