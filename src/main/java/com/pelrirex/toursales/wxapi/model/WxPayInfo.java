/*
 * Carries the signed prepay fields, partner, prepay id, nonce, timestamp, package and signature,
 * needed to start an in-app payment.
 */
package com.pelrirex.toursales.wxapi.model;

import api.base.SerialBase;

/**
 * 微信预支付信息
 */

public class WxPayInfo extends SerialBase {

    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
