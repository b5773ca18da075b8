/*
 * Lists ItemsBean entries with total counters; every ItemsBean field is a String.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class MyOrderInfo extends SerialBase {

    /**
     * total_num is a String here, unlike total_page and unlike OrdersInfo, where both are ints.
     */
    public String total_num;
    public int total_page;
    public List<ItemsBean> items;

    public static class ItemsBean extends SerialBase {
        public String app_id;
        public String app_name;
        public String app_url;
        public String thumbnail;
        public String miniShareUrl;
        public String linkDomain;
        public String is_expire;
        public String expire_time;
        public String time_limit_txt;

        public String hideShare;
        public String comment_url;
        public String disc_no;
        public String member_id;
    }
}
