/*
 * One page of duobi rules with page totals. Each item has titles, content, an amount, a link with
 * button text, completion and activity flags, and a type.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class DuoBiRuleInfo extends SerialBase {

    public int total_page;
    public int total_num;
    public List<ItemsBean> items;

    public static class ItemsBean extends SerialBase {

        public String title;
        public String short_title;
        public String content;
        public String amount;
        public String h5_link;
        public String btn_txt;
        /**
         * is_complete is a string while type is an int, so the two are compared differently.
         */
        public String is_complete;
        public String mark;
        public String created_at;
        public String created_at_txt;
        public String icon;
        public int type;
        public String activity_flag;
        public String match_tip_txt;
    }
}
