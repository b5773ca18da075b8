/*
 * Holds a page of system messages: paging counts, the category tabs in SMCategorie and the
 * MessageInfo items. A message's value_id corresponds to a category's cate_id.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class SystemMessageList extends SerialBase {
    public int total_page;
    public int total_num;
    public List<SMCategorie> categories;
    public List<MessageInfo> items;


    public static class SMCategorie extends SerialBase {
        public int cate_id;//分类ID
        public String title;//分类名称
        public int res_id; //图标资源id
    }

    public static class MessageInfo extends SerialBase {
        public String id;//消息ID
        public String created_at;
        public String title;//消息标题
        public String content;//内容
        public String created_date;
        /**
         * id_read and is_read use different codings (1 read and 2 unread, against 0 unread and 1
         * read), so a check written for one misreads the other. For example, the value 2 exists
         * only in id_read.
         */
        public int id_read;//已读1，未读2
        public int value_id; //分类id
        /**
         * member_id is a String, so the "-1" for all users must be compared as text.
         */
        public String member_id; //接收消息的member_id,-1表示所有
        public String app_id;
        public int is_read; //0未读1已读
        public int status;
        public String biz_info_no; //业务编号
        public String product_member_id; // 用户id
        public User.UserInfo member_info; //用户信息
        public int type; //消息类型
        public String h5_url; // 链接地址，为空表示不跳转
        public String update_at;
    }
}
