/*
 * Flat holder of one member's profile fields; identifiers and counters are ints, and text fields
 * are Strings.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class FriendInfo extends SerialBase {

    public int id;
    public int uid;
    public int sex;
    public String avatar;
    public int type;
    public String real_name;
    public int zone_id;
    public String zone_cn;
    public String prov_cn;
    public int company_type;
    public String company_name;
    /**
     * business_tag_id is a String although the other ids are ints.
     */
    public String business_tag_id;
    public String jobs;
    public String jobs_info;
    public String dept;
    public int vip;
    public int status;
    /**
     * is_auth and is_avatar are ints, defaulting to 0 on a new instance.
     */
    public int is_auth;
    public int is_avatar;
    public int follow_num;
    public int friend_num;
    public int fans_num;
    public int is_colleague;
    public String phone;
    public String email;
}
