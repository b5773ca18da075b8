/*
 * Models a page of sponsorships: a can_sponsor flag, paging counts, the Sponsor items and the
 * share text, link and image in ShareInfo. Each Sponsor refers to its circle twice, by the
 * circles_id string and by a nested Circles object.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class SponsorList extends SerialBase {

    public int can_sponsor; //是否可发起赞助0否1是
    public int total_page;
    public int total_num;
    public List<Sponsor> items;
    public ShareInfo share_info;

    public static class Sponsor extends SerialBase{
        public String no;
        public String member_id;
        public String prize_name;
        public int prize_num;
        public String prize_remark;
        /**
         * The validity is split into two Strings, date and time, and nothing here combines or
         * parses them.
         */
        public String prize_valid_date;
        public String prize_valid_time;
        public int surplus_num;
        public String created_date;
        public String created_at;
        public String sponsor_detail_url;

        public String status_name;
        public String circles_id; //圈子id
        public int audit_status; //审核状态（1待审核，2审核通过,3审核不通过,4待兑换，5领奖码生成或者没有领奖码，6待发放，7已发放，8已失效）

        public Circles circles;
    }
    /**
     * Its id is a String, the same type as Sponsor.circles_id, so the two can be compared
     * directly.
     */
    public static class Circles extends SerialBase{
        public String id;
        public String circles_name;
        public String avatar;
    }
    public static class ShareInfo extends SerialBase {
        public String title;
        public String content;
        public String url;
        public String img;
    }
}
