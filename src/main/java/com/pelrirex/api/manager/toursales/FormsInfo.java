/*
 * Pairs one MainBean header with a flat list of ListBean entries, unlike FormListInfo, whose list
 * is nested.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class FormsInfo extends SerialBase {

    public MainBean main;
    public List<ListBean> list;

    public static class MainBean extends SerialBase {

        public String title;
        public String who;
        /**
         * The int flags in MainBean default to 0 when never set.
         */
        public int is_open;
        public int is_close;
        public String use_num;
        public String created_date;
        public String tool_create_no;
        public int tool_id;
        public int is_join;
        public int is_checkbox;
        public String checkbox_txt;
        public int can_vote;
        public String vote_url;
    }

    public static class ListBean extends SerialBase {

        public String no;
        public int type;
        public String type_name;
        public int sort;
        public int attr_id;
        public String attr_name;
        /**
         * is_checked is an int, not a boolean, so callers compare it to numbers.
         */
        public int is_checked;
        public String perc;
        public String attr_value;
        public String vote_people_url;
        public String title;
        /**
         * use_num is an int in ListBean but a String in MainBean.
         */
        public int use_num;

    }
}
