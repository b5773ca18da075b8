/*
 * Holds a list of Follow entries together with total_num and total_page counters.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class Follows extends SerialBase {

    public int total_num;
    public int total_page;
    public List<Follow> items;

    public static class Follow extends SerialBase {
        public int follow_id;
        public String uid;
        public String avatar;
        public String real_name;
        public String company_name;
        public String role_name;
        public int role;
        public String jobs;
        public String position;
        public String no;
        public String follow_date;
        /**
         * Starts false on each new Follow; nothing in this class sets it.
         */
        public boolean isChecked;
    }
}
