/*
 * Holds a list of GLRecord entries, a separate list of PrizeType entries, and total_num and
 * total_page counters. GLRecord's own int prize_type and String type_name sit beside PrizeType's
 * type_id and type_name.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class GLRecordList extends SerialBase {
    public List<GLRecord> items;
    public List<PrizeType> prize_type;
    public int total_num;
    public int total_page;

    public static class GLRecord extends SerialBase {
        public String no;
        public String game_setting_no;
        public String prize_id;
        public String sponsor_id;
        public String luck_record_url;
        public String created_at;
        public int prize_num;
        public String prize_num_txt;
        public String thumb;
        public int prize_type;
        public String type_name;
        public String prize_title;
        public String valid_at;
        public String valid_at_txt;
        public String fast_expire_txt;
        public String member_id;
        public int receive_status;
        public String receive_status_txt;
        public String real_name;
        public String phone;
        public String ip;
        public String circles_no;
        public String luck_no;
        public String created_date;
        public String received_at;
        public String updated_at;
        /**
         * prize_no is a String here, while GLDetail holds it as an int.
         */
        public String prize_no;
        /**
         * 是否显示第一个item的顶部
         */
        public boolean isShowTop;
        /**
         * 是否隐藏第一个item的线与小圆点
         */
        public boolean isHideMsg;
    }

    public static class PrizeType extends SerialBase {

        public int type_id;
        public String type_name;
    }
}
