/*
 * Groups one page of messages with three context objects. items is a single ItemsBean holding the
 * total_num and total_page counters and the msg list; bizInfo, toUserInfo and fromUserInfo each
 * hold one object.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class OnlineMsgList extends SerialBase {

    public ItemsBean items;
    public BizInfoBean bizInfo;
    public ToUserInfoBean toUserInfo;
    public FromUserInfoBean fromUserInfo;

    public static class ItemsBean extends SerialBase {

        public int total_num;
        public int total_page;
        public List<MsgBean> msg;

        public static class MsgBean extends SerialBase {
            public String id;
            public String from_id;
            public String content;
            public String is_read;
            public String status;
            public String created_at;
            public String updated_at;
            public String url;
            public String ip;
            public String to_id;
            public String product_id;
            public String to_is_me;
            /**
             * msg_format and from_is_me are ints, while to_is_me is a String, so the two direction
             * fields are compared in different ways.
             */
            public int msg_format;
            public int from_is_me;
        }
    }

    public static class BizInfoBean extends SerialBase {

        /**
         * Every BizInfoBean field is a String, counts such as view_num and reply_num included, so
         * numeric use requires parsing.
         */
        public String id;
        public String member_id;
        public String type;
        public String business_type;
        public String old_id;
        public String no;
        public String title;
        public String content;
        public String zone_id;
        public String province_id;
        public String url;
        public String view_num;
        public String reply_num;
        public String share_num;
        public String status;
        public String is_del;
        public String created_at;
        public String updated_at;
        public String is_rec;
        public String sort;
        public String net_uid;
        public String open_share;
        public String ignore_num;
        public String gold_num;
        public String team_type;
        public String follow_num;
        public String business_type_txt;
    }

    /**
     * ToUserInfoBean and FromUserInfoBean declare the same six fields but are distinct types, so
     * one cannot be assigned where the other is expected.
     */
    public static class ToUserInfoBean extends SerialBase {

        public String avatar;
        public String company_name;
        public String is_avatar;
        public String real_name;
        public String status;
        public String uid;
    }

    public static class FromUserInfoBean extends SerialBase {

        public String avatar;
        public String company_name;
        public String is_avatar;
        public String real_name;
        public String status;
        public String uid;
    }
}
