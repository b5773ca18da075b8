/*
 * One page of duobi records with page totals. Each item has a title, an amount and its text, a
 * creation time and its text, and an icon.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class DuoBiList extends SerialBase {

    public int total_page;
    public int total_num;
    public List<ItemsBean> items;

    public static class ItemsBean extends SerialBase{

        public String title;
        public String amount;
        public String amount_txt;
        public String created_at;
        public String created_at_txt;

        public String icon;
        /**
         * A plain boolean that starts false; nothing in this class sets it.
         */
        public boolean isEmpty;
    }
}
