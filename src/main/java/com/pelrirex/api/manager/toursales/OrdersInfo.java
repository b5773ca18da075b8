/*
 * Lists Order entries with int total_num and total_page. Each Order nests one AppInfoBean in
 * app_info, and both levels carry overlapping price fields such as case_price, integral_price,
 * gold_price and price_id.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class OrdersInfo extends SerialBase {

    public int total_num;
    public int total_page;
    public List<Order> items;

    public static class Order extends SerialBase {

        public String no;
        public AppInfoBean app_info;
        public String product_id;
        public String product_type;
        public String price_id;
        public String price_txt;
        /**
         * These price fields sit on the Order itself and are separate from the same-named fields
         * in app_info.
         */
        public String case_price;
        public String integral_price;
        public String gold_price;
        public String use_limit;
        public String has_used;
        public String buy_num;
        public String remark;
        public String canuse_num;
        public String promotions_id;
        public String pay_status_txt;
        public String pay_case;
        public String payment_type;
        public String condition;
        public String member_id;
        public String expire_time;
        public String buy_date;
        public String buy_time;
        public String pay_time;
        public String service_mark;
        /**
         * status is the only int field on Order; all others are Strings or the app_info object.
         */
        public int status;

        public static class AppInfoBean extends SerialBase {

            public String no;
            public String expire_time;
            public String app_name;
            public String thumbnail;
            public String gold_price;
            public String integral_price;
            public String case_price;
            public String price_id;
            public String price_mark;
            public String time_limit;
            public String time_limit_txt;
            public String gold_price_txt;
            public String integral_price_txt;
            /**
             * Each price in AppInfoBean has a matching _txt String, for example case_price and
             * case_price_txt, and the two are set independently.
             */
            public String case_price_txt;
            public String gold_balance;
            public String gold_balance_txt;
            public String pack_id;
            public String pack_name;
            public String gold_balance_tip_txt;
            public String expire_time_txt;
            public String agreement_id;
            public String agreement_name;
            public String time_unit;
        }
    }
}
