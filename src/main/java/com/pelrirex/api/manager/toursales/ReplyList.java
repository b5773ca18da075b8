/*
 * Models one page of quote replies: paging counts, the inquiry the replies belong to (biz_info and
 * biz_info_url), an ignored count and the Reply items. Each Reply embeds its author as
 * User.UserInfo, its read state in MsgInfo and its quote type in BusinessTypeTxt.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class ReplyList extends SerialBase {
    // 回复列表
    public int total_page;
    public int total_num;
    public BizInfo biz_info;
    public String biz_info_url; // 同行虎询问链接地址
    public int ignore_num; //忽略数量
    public List<Reply> items;


    public static class Reply extends SerialBase {

        public String id; // 报价id
        public String thumb; // 图片
        public String biz_info_id;
        public String biz_info_no; //同行虎询问No
        public String biz_info_title; // 同行虎询问标题
        public int biz_info_status;
        public String content; //内容
        public String created_at; //时间
        public String ip; //ip地址
        public String launch_member_id; //同行虎发起人id
        public String member_id; // 报价回复人ID
        public User.UserInfo member_info;
        public MsgInfo msg_info; //消息类
        /**
         * status is the numeric code, and status_txt its ready-made text, so both must stay in
         * step.
         */
        public int status; //状态码
        public String status_txt; //状态中文描述
        public String created_date; //创建日期
        public String updated_at;
        public int action_type; //	0 同行虎回吧上用不到
        public String action_type_txt; // 行为类型描述
        /**
         * Here business_type_txt is an object, while BizInfo.business_type_txt is a plain String,
         * so the same key has two shapes in this class.
         */
        public BusinessTypeTxt business_type_txt; //报价类型
    }

    /**
     * Has the same type, name, icon and remark fields as QuoTeTypeList.QuoTeType, but without the
     * isCheck flag.
     */
    public static class BusinessTypeTxt extends SerialBase {
        public int type;
        public String name;
        public String icon;
        public String remark;
    }

    public static class MsgInfo extends SerialBase {
        public int is_read;  //（如果是被忽略了的，则此字段存在，否则null）消息是否已读
        public int product_id; //（如果是被忽略了的，则此字段存在，否则null）触发加1的那条报价id，用于取消忽略
    }

    public static class BizInfo extends SerialBase {
        public String title; // 同行虎标题
        public String business_type_txt; // 业务类型
    }
}
