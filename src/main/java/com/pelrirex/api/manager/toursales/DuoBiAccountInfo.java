/*
 * Member account profile covering identity, contact details, company, auth and avatar flags, gold
 * amounts, fan and follow counts, a sign-in streak and rule links. It also holds banner entries,
 * each with an H5 URL and a thumbnail.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class DuoBiAccountInfo extends SerialBase {

    public String id;
    public String real_name;
    public String sex;
    public String phone;
    public String email;
    public String type;
    public String jobs;
    public String dept;
    public String jobs_intro;
    public String company_id;
    public String no;
    public String nim_token;
    public String is_auth;
    public String is_avatar;
    public String uid;
    /**
     * All gold amounts and counts are strings, so arithmetic needs parsing first.
     */
    public String gold_amount;
    public String fans_num;
    public String follow_num;
    public String rule_url;
    public String continue_sign_in_num;
    public String company_name;
    public String address;
    public String friend_num;
    public String all_gold_amount;
    public String come_id;
    public String gold_amount_used;
    public String net_uid;
    public String company_type;
    public String business_tag_id;
    public String zone_id;
    public String status;

    public String gold_url;

    /**
     * Banner entries, each pairing an H5 page URL with a thumbnail.
     */
    public List<BannerBean> banner;

    public static class BannerBean extends SerialBase {
        public String h5_url;
        public String thumb;
    }
}
