/*
 * Serializable data for one app page entry: an id, a numeric page kind, a title, and ExtraInfo
 * holding a description, an icon, a jump URL and related record numbers. All fields are public and
 * filled by whoever builds it.
 */
package com.pelrirex.toursales.ui.find.view;

import api.base.SerialBase;

public class AppPageInfo extends SerialBase {
    public String id;
    public int appPage;
    public String title;
    public ExtraInfo extra;
    public static class ExtraInfo extends SerialBase {
        public String desc;
        public String icon;
        public String jump_url;
        public String tool_no;
        public String member_id;
        public String game_setting_no;
        public String luck_record_no;
        public int has_circles;
        public String circles_no;
        public String tool_create_no;
        public String title;
        public String content;
    }
}
