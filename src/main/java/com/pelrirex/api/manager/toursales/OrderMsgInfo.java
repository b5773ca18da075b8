/*
 * Flat holder of one order's details; most fields are Strings, often paired with a _txt String,
 * such as gold_price and gold_price_txt.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class OrderMsgInfo extends SerialBase {

    public String agreement_name;
    public String agreement_url;
    public String agreement_id;
    public String no;
    public String app_url;
    public String service_tel;
    public String expire_time;
    public String thumbnail;
    public String pay_status_txt;
    public String app_name;
    /**
     * cancel_secs is the only long field, so it holds values beyond the int range.
     */
    public long cancel_secs;
    public String payment_type;
    public String order_no;
    public String price_mark;
    public String price_id;
    /**
     * status is the only int; it defaults to 0 when never set.
     */
    public int status;
    public String time_limit_txt;
    public String service_mark;
    public String buy_date;
    public String product_id;
    public String time_limit;
    public String time_unit;
    public String payment_type_txt;
    public String case_price_txt;
    public String gold_balance;
    public String pack_name;
    public String pack_id;
    public String buy_time;
    public String gold_balance_tip_txt;
    public String expire_time_txt;
    public String gold_price;
    public String gold_price_txt;
    public String description;
    public String gold_balance_txt;
    public String integral_price;
    public String integral_price_txt;
    public String case_price;

    public String comment_url;
    public String miniShareUrl;
}
