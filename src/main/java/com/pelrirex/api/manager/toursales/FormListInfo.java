/*
 * Pairs one MainBean header with a two-level list: list holds rows, and each row is a list of
 * ListBean attribute entries.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class FormListInfo extends SerialBase {

    public MainBean main;
    public List<List<ListBean>> list;

    public static class MainBean extends SerialBase {

        public String title;
        public String who;
        public String created_date;
        /**
         * use_num is a String here, not a number.
         */
        public String use_num;
    }

    public static class ListBean extends SerialBase{
        public String no;
        public String type;
        public String attr_id;
        public String attr_name;
        public String attr_value;

    }
}
