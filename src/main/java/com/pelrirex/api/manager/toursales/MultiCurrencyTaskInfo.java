/*
 * Groups an int is_sign_in, one sign_in block, a task list and a more_activity list. Data nests
 * downward: SignIn holds MultiDate entries in date_list, and each MultiTask holds MultiTaskItem
 * entries in items.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class MultiCurrencyTaskInfo extends SerialBase {
    public int is_sign_in;
    public SignIn sign_in;
    public List<MultiTask> task;
    public List<MoreActivity> more_activity;

    public static class SignIn extends SerialBase {
        public String title_txt;
        public String tip_txt;
        public List<MultiDate> date_list;
    }

    public static class MultiDate extends SerialBase {
        public int id;
        public String title;
        /**
         * is_sign, is_double and is_continue_sign_in are ints, each 0 until set.
         */
        public int is_sign;
        public int is_double;
        public int is_continue_sign_in;
    }

    public static class MultiTask extends SerialBase {
        public String item_name;
        /**
         * activity_flag appears on both MultiTask and each MultiTaskItem as separate fields;
         * changing one does not change the other.
         */
        public int activity_flag;
        public List<MultiTaskItem> items;

        public static class MultiTaskItem extends SerialBase {
            public int type;
            public int sort;
            public String title;
            public String icon;
            public String content;
            public String h5_link;
            public int can_use;
            public int is_complete;
            public String btn_txt;
            public String match_tip_txt;
            /**
             * amount is an int here, while MultiSignInfo keeps its amount as a String.
             */
            public int amount;
            public String created_at;
            public String short_title;
            public String getCreated_at_txt;
            public String mark;
            public int activity_flag;
        }
    }

    public static class MoreActivity extends SerialBase {
        public String thumb;
        public String h5_url;
    }
}
