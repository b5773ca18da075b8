/*
 * Holds three lists: ad entries, recommended entries and class entries. Each ClassListBean reuses
 * RecListBean for its photos and wraps one ClassBean.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePosterInfo extends SerialBase {

    public List<AdInfoBean> adInfo;

    public List<RecListBean> recList;

    public List<ClassListBean> classList;

    public static class AdInfoBean extends SerialBase {

        public String id;
        public String ad_title;
        public String ad_postion;
        /**
         * Gson maps unannotated fields by their Java names, so renaming any field here changes the
         * key it reads.
         */
        public String img_url;
        public String img_name;
        public String ad_url;
        public String sort;
        public String status;
        public String created_at;


    }

    public static class RecListBean extends SerialBase {

        public String id;
        public String type;
        public String title;
        public String content;
        public String tag;
        public String dec;
        public String zone_id;
        public String photo;
        public String photo_s;
        public String is_rec;
        public String status;
        public String pub_date;
        public String add_time;
        public String view_num;
        public String use_num;
        /**
         * is_favor and favor_num are ints, while the other RecListBean fields are Strings.
         */
        public int is_favor;
        public int favor_num;
    }



    public static class ClassListBean extends SerialBase {

        public String url;
        public String class_id;
        public int view;
        /**
         * class is a Java keyword, so the field is named classX and the annotation maps it to the
         * key class.
         */
        @SerializedName("class")
        public ClassBean classX;
        public List<RecListBean> photos;

        public static class ClassBean extends SerialBase {

            public int id;
            public String name;
        }


    }
}
