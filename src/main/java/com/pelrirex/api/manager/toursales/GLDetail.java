/*
 * Holds one record's fields plus two nested objects, game_info and circles_master_info, each a
 * separate class in this file.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class GLDetail extends SerialBase {

    public String luck_record_no;
    public String circles_no;
    public String sponsor_id;
    public String luck_no;
    public int prize_type;
    /**
     * prize_no is an int here, while GLRecordList.GLRecord keeps prize_no as a String.
     */
    public int prize_no;
    public String prize_title;
    public int receive_status;
    public String receive_status_txt;
    public GameInfo game_info;
    public CirclesMasterInfo circles_master_info;
    public String created_at;
    public String sponsor_tip;
    public String contact_us_tip;
    public String valid_at;

    public static class GameInfo extends SerialBase {

        public String game_name;
        public int game_type;
        public int prize_num;
        /**
         * prize_num and surplus_prize_num are both ints, defaulting to 0 when absent.
         */
        public int surplus_prize_num;
        public String remark;
        public String start_at;
        public String end_at;
        public String created_at;
    }

    public static class CirclesMasterInfo extends SerialBase {

        public String uid;
        public String real_name;
        /**
         * is_avatar is a String in this class.
         */
        public String is_avatar;
        public String company_name;
        public String jobs;
        public String phone;
        public String avatar;
    }

}
