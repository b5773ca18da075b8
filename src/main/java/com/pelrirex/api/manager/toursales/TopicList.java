/*
 * One page of TopicInfo items with total_page and total_num.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class TopicList extends SerialBase {
    public int total_page;
    public int total_num;
    public List<TopicInfo> items;
}
