/*
 * Pairs one AppInfo with a list of TaoCanInfo entries, each holding its own list of PricesBean
 * price options.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class OrderTaoCanInfo extends SerialBase {

    public AppInfo app_info;
    public List<TaoCanInfo> items;

    public static class TaoCanInfo extends SerialBase {
        /**
         * Explicitly false, the same as the Java default, so each entry starts unselected.
         */
        public boolean isCheck = false;
        public String id;
        public String pack_name;
        public String time_limit;
        public String time_unit;
        public String num_limit;
        public List<PricesBean> prices;

        public static class PricesBean extends SerialBase {

            /**
             * All three prices are Strings, alongside service_mark and condition_str.
             */
            public String case_price;
            public String integral_price;
            public String gold_price;
            public String service_mark;
            public String condition_str;
        }
    }

    public static class AppInfo extends SerialBase {

        public String id;
        public String app_name;
        public String thumbnail;
        public String description;
        public String default_price;
        public String default_gold;
        public String service_tel;
    }
}
