/*
 * Holds a token response: access_token with its token_type, two long expiry values, and a Constant
 * block of service page URLs and domains.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class TokenInfo extends SerialBase {
    public String access_token;
    public String token_type;
    public long expires_in;
    public long expires_at;
    public Constant constant;

    /**
     * Constant is a non-static inner class, so creating one needs an enclosing TokenInfo instance
     * (outer.new Constant()), unlike the static nested classes elsewhere in this package.
     */
    public class Constant extends SerialBase {
        public String duoduo_kefu; //多多客服
        public String dd_kefu_circles; //多多客服
        public String qrcode_kefu; //多多客服二维码
        public String h5_market_manage_url; //营销专员常用连接页
        public String h5_market_url; //营销专员首页（用于注册）
        public String h5_domain;
        public String h5_domain_personal;
        public String h5_domain_discovery; //发现页
        public String h5_domain_circles; //同行圈
        public String h5_domain_dist; //同行路子
        public String h5_domain_poster; //海报
        public String h5_domain_headlines; //新闻头条
        public String h5_domain_rec_index; //首页推荐板块域名
        public String h5_pre; //签到H5域名
        public String h5_tourism_shop; //首页的商城域名（商城模块或营销专员个人页商城）
        public String h5_agreement_url;//营销专员协议地址
        public String dxmd_h5_url;//webviewCurrentDuogoldHost
    }

}
