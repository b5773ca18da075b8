/*
 * Describes one circle post in full. It holds the author as User.UserInfo, the text in plain and
 * HTML forms, images and the business type with its per-type name. It also holds the share and H5
 * links, counters, review status and topics. The meaning of several fields depends on
 * business_type.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.ArrayList;
import java.util.List;

public class TongHangQuanInfo extends SerialBase {
    public int id; //小同行id
    public String no; //具体看member_no
    public String circles_name; //圈子名称
    public String content_txt; //不带html内容
    public String content; //带html标签内容
    public String title; // 小同行title
    public User.UserInfo member_info;
    /**
     * images is declared as ArrayList, while topics uses the List interface.
     */
    public ArrayList<ImageInfo> images; //图片列表
    //      1代表图文2代表产品 3,题⽬（问卷调查） 4线路同行虎 33微⼼意 43九宫格答题活动
    public int business_type;
    public String business_type_name; // 不同类型下的名称如：微信名，访问地址，活动名称
    public String h5_share_url; // web微心意地址
    public String h5_url; // 新版通行证地址
    public int buy_num;
    public int favor_num; //点赞数
    public int comment_num; //评论数
    public int share_num; //分享数
    public int view_num; //浏览数
    public int follow_num; //是否关注小同行
    public int is_favor; //是否点赞
    public String created_at;
    public String created_date;
    public String updated_at;
    public int status; //状态：0.草稿,1.待审查,2.未通过,3.已通过,99.已删除',
    public int is_del;
    /**
     * member_id is an int here, while User.UserInfo.id is a String, so matching the two needs a
     * conversion.
     */
    public int member_id;
    public int province_id;
    public int zone_id;
    public List<Topic> topics;
    public String topic_name; //话题名称
    /**
     * pic_num is a String, unlike the int counters above.
     */
    public String pic_num;
    public String circles_id; // 圈子id

    /**
     * isEmpty is a plain boolean that defaults to false, and nothing in this class sets it.
     */
    public boolean isEmpty;

    public static class ImageInfo extends SerialBase {
        public String m_img;
        public String img;
    }

    public static class Topic extends SerialBase {
        public int id;
        public int blog_id; //小同行Id
        public String title; //话题名称
    }
}
