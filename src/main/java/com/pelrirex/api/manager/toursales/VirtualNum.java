/*
 * Holds visit statistics for today and yesterday in two classes with the same String fields: id,
 * date, member, total and virtual counts, each with its daily addition.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class VirtualNum extends SerialBase {

    public TodayInfoBean todayInfo;
    public YesterdayInfoBean yesterdayInfo;

    /**
     * TodayInfoBean and YesterdayInfoBean share every field name but are separate types, so code
     * handling both must be written for each or map the fields by hand.
     */
    public static class TodayInfoBean extends SerialBase {

        public String id;
        public String tjdate;
        public String member_num;
        public String member_add_num;
        public String total_num; //累计浏览量
        public String total_add_num;
        public String virtual_num;
        public String virtual_add_num; // 浏览量
    }

    public static class YesterdayInfoBean extends SerialBase {

        public String id;
        public String tjdate;
        public String member_num;
        public String member_add_num;
        public String total_num;
        public String total_add_num;
        public String virtual_num;
        public String virtual_add_num;
    }
}
