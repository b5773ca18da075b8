/*
 * Flat holder of order request fields; every field, ids and is_agreement included, is a String and
 * null until set.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class OrderBuyInfo extends SerialBase {

    public String product_no;
    public String disc_no;
    public String product_id;
    public String pack_id;
    public String price_id;
    public String ip;
    public String payment_type;
    public String remark;
    public String member_no;
    public String order_no;
    public String product_type;
    public String is_agreement;
}
