/*
 * Holds a visitor list: view and total counts, an upgrade link in upUrl, and Visitor rows with
 * avatar, name, job, company and visit_time strings.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class VisitorInfo extends SerialBase {
    public int view_num; //浏览量
    public int total_num; //全部数量
    public String upUrl; //升级URL
    public List<Visitor> items;

    public static class Visitor extends SerialBase {
        public String avatar;
        public String real_name;
        public String jobs;
        public String company_name;
        public String visit_time;
    }
}
