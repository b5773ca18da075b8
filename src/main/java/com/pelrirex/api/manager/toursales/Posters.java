package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class Posters extends SerialBase {
    public List<Poster> items;

    /**
     * Most fields here arrive as strings, even counts and status codes; only favor_num and
     * is_favor are ints.
     */
    public static class Poster extends SerialBase {
        public String id; //海报ID
        public String title; //海报中文标题
        public String type; //海报⼤类
        public String tag; //标签命名
        public String photo; // 海报图⽚路径
        public String photo_s; // 海报缩略图路径
        public String view_num; //浏览数
        public String use_num; //使⽤数
        public String status; //海报状态（0待审核，1已审核，2，提前下线）
        public String zone_id; //区域ID
        public String add_time; //添加时间
        public String pub_date; //发布时间
        public String is_rec; //是否热门(0否,1是)
        public int favor_num; // 点赞数
        public int is_favor; // 是否点赞（0未点赞；1已点赞；）
    }
}
