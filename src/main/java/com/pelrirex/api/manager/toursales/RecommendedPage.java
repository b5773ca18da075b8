/*
 * Models the recommended home page as one object whose top-level fields each point to a section:
 * announcements, visit stats, circles, banners, welfare products, posters, destinations,
 * headlines, the micro-blog feed, contacts and activities. Most sections are typed by the nested
 * classes declared below. Some reuse types from other classes: User.UserInfo for authors,
 * TongYeList for contacts and HomePosterInfo.RecListBean for posters. The class only holds data,
 * and nothing here fills, checks or orders the fields, so reference fields stay null until
 * assigned.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class RecommendedPage extends SerialBase {

    public List<Annount> annount; //顶部滚动公告
    public String inviteUrl; //邀请链接（入口）
    public String playGameUrl; // 玩游戏链接
    /**
     * todayStat and yesStat share the Stat type, so virtual_add_num means today's count in one and
     * yesterday's in the other.
     */
    public Stat todayStat; //今日访问量/ad_type
    public Stat yesStat; //昨日访问量/ad_type
    public List<RecCircleItem> recCircles; // 同行圈
    public List<RecBannerItem> underAd; //200006通⾏⺟下⾯的banner
    public RecFxProduct recFxProduct; //同行福利
    /**
     * Poster entries here use HomePosterInfo.RecListBean, not Posters.Poster, so code written for
     * the poster list page does not apply directly.
     */
    public List<HomePosterInfo.RecListBean> recPoster; //推荐海报列表
    public List<DesZone> recDestZone; //最近13周,那些⽬的地的查询量前5 栗暴上需要专门接口
    public List<RecHeadLinesItem> recHeadlines; // 头条
    public RecMicroBlog recMicroBlog; //同行微博
    /**
     * recContact is a whole TongYeList page object with its own total_page and total_num, not a
     * bare list of users.
     */
    public TongYeList recContact; // 同业达人
    public ActivityList activityList; // 活动
    public int hasMessageNotice; //	用户设备是否有新消息 0没	1有

    public static class Annount extends SerialBase {
        public String ad_title;
    }

    public static class Stat extends SerialBase {
        public int virtual_num; //累计浏览
        public int virtual_add_num; //今日浏览/昨日浏览
    }

    public static class RecCircleItem extends SerialBase {
        public String circles_name;
        public String avatar;
        public String url;
        public String no;
        public int member_num; //会员人数
        public int blog_num; //话题数
        public int is_followed; // 是否关注该同行圈（0未关注该圈子，1已关注该圈子）
    }

    public static class RecBannerItem extends SerialBase {
        public String ad_url;
        public int ad_type;
        public int resId;
        public String img_url;
        public int jump_type; // 跳转类型  2 h5 3 签到  jump_type自定义添加，对应不同的内置跳转链接
    }

    /**
     * Pairs one page of welfare product items with pageCount.
     */
    public static class RecFxProduct extends SerialBase {
        public List<RecFxProductItem> list;
        public int pageCount;
    }

    public static class RecFxProductItem extends SerialBase {
        public String spCode;
        public String linkUrl;
        public String fullName;
        /**
         * Prices are Strings, so any comparison or arithmetic needs parsing first.
         */
        public String sellingPrice;
        public String sharePrice;
        public String coverImage;
        public String linkPoster;
    }

    public static class RecHeadLinesItem extends SerialBase {
        public String url;
        public String title;
        public String thumb_path; //图片地址
        /**
         * Decides which image source applies: thumb_path for the single-image form, or thumb_list
         * for the three-image form.
         */
        public int thumb_show_model; //0没有缩略⻊路径有1条，1有3条
        public List<Thumb> thumb_list;
        /**
         * View counts in headlines are Strings, unlike the int counters of RecMicroBlogItem.
         */
        public String view_num;
        public String unreal_view_num;
        public String created_date; //发布时间/
    }

    public static class Thumb extends SerialBase {
        public String image_url;
        public String image_s_url;
    }

    /**
     * Pairs one page of micro-blog items with total_page.
     */
    public static class RecMicroBlog extends SerialBase {
        public int total_page; //总页数
        public List<RecMicroBlogItem> items;
    }

    public static class RecMicroBlogItem extends SerialBase {

        public int id;
        public String blog_title; //小标题
        /**
         * The author reuses the shared User.UserInfo profile type.
         */
        public User.UserInfo member_info;
        public RecCircles circles;
        public String content_txt; //txt格式
        public String content; // html格式
        /**
         * These counters are ints, so they start at 0 when absent, unlike the String counts in
         * RecHeadLinesItem.
         */
        public int view_num; //浏览数
        public int favor_num; //点赞数
        public int share_num; //分享数
        public List<Images> images;
        public int is_favor; //0未点赞1点赞
        public FormsInfo tool_info; // 工具信息
        public ExtraInfo extra_info;
        public int is_micro; //0图文1小同行1通行证

        public String h5_url; // 通行证 跳转地址
    }

    public static class Images extends SerialBase {
        public String img;
        public String m_img;
        public int width; //宽
        public int height; //高
    }

    public static class RecCircles extends SerialBase {
        public String no;
        public String circles_name;
        public String avatar;
        public String circles_url; //圈子地址
    }

    public static class ExtraInfo extends SerialBase {
        //       1 精华 5 线路 18 景区 20 院校 42 专题 89 精华视频
        public String type_name; //类型名称
        public String zone_name; //区域名称
        public String title; //文章标题
        public String content; //文章摘要
        public String image; //文章图片
        public String url; //文章/⻚⾯链接
    }

    /**
     * Groups activity category tabs, the activity items and a more_url link into one section.
     */
    public static class ActivityList extends SerialBase {
        public List<Category> category; // 分类列表
        public List<Item> items;
        public String more_url;
    }

    public static class Category extends SerialBase {
        public String cate_name;
        public String url; //接口地址
        public int is_hot; //是否是热门 1表示热门
        /**
         * Starts as false on each Category and is not part of the parsed data.
         */
        public boolean isChecked; // 选择框，不作解析用
    }

    public static class Item extends SerialBase {
        public String activity_name;
        public String start_date; //活动日期
        public String file_path; //图片地址
        public String url; //活动地址
        public String people_num; //参与活动人数
        public int like_num; //喜欢此活动人员数量
        public int is_sign; //0:否,1:是 是否创建报名活动
        public int is_end; //0未结束 1结束 是否活动结束
    }

    /**
     * Label entries fill DesZone.label_list.
     */
    public static class Label extends SerialBase {
        public String label_name;
        public String dest_id;
    }

    /**
     * One destination entry of recDestZone, with names, an image, a link and its labels.
     */
    public static class DesZone extends SerialBase {
        public String avatar_m;
        public String cn_name;
        public String url;
        public String dest_name;
        public List<Label> label_list;
    }

    public static class RecTopicsItem extends SerialBase {
        public String blog_id; //小同行ID
        public String title; //小同行标题
        public String id; //话题ID
        public int send_num; //含有该话题的小同行总数量
        public int sort;
    }
}
