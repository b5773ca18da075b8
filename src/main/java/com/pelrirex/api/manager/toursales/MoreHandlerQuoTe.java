/*
 * Flat holder of one entry's fields, linking to types defined elsewhere: member_info as
 * User.UserInfo, all_zone as CityByQuoTeInfo.CityName entries, circles_info as
 * CircleList.Circles.CirclesBean, and images as this file's Image class.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class MoreHandlerQuoTe extends SerialBase {

    public String created_date;
    public User.UserInfo member_info;
    public int is_from;
    public int auto_reply;
    public String content;
    public String zone_id;
    public int expired_day;
    public int is_broadcast;
    public String biz_area;
    public int open_share;
    /**
     * gold_num is a String, while the flag-like fields around it are ints.
     */
    public String gold_num;
    public String tip_txt;
    public String no;
    public String contact_name;
    public String contact_tel;
    public String title;
    public String member_id;
    public int business_type;
    public String business_type_txt;
    public List<CityByQuoTeInfo.CityName> all_zone;
    public String city_area;
    public List<Image> images;
    public CircleList.Circles.CirclesBean circles_info;

    public static class ReceivingInfo extends SerialBase {

        public int is_receiving;
        public String biz_info_no;
        public String status_content;
        public int is_more_type;
        public int is_self;
        public String service_circles_url;
    }

    public static class Image extends SerialBase {

        public String size;
        public String img;
        /**
         * width and height are ints, while size is a String.
         */
        public int width;
        public int height;
        public String m_img;
        public String name;
    }

}
