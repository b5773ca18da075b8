/*
 * Holds a list of IdAuth entries, each with an int type, icon and title strings, and an int
 * check_num.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class IdAuthManageList extends SerialBase {

    public List<IdAuth> items;

    public static class IdAuth extends SerialBase {

        public int type;
        public String icon;
        public String title;
        public int check_num;
    }
}
