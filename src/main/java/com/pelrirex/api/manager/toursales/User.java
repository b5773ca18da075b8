/*
 * Models a user session: the UserInfo profile, a token and nim_token, X5Cookie entries, the
 * card_step and step stage values, and data for linked accounts. UserInfo is the profile type
 * shared across this package, by feeds, replies, messages, search and contact lists, so any change
 * to it reaches all of them. It nests commission, balance, operating permission and level details.
 * Fields that a given object never receives keep Java defaults: null, 0 or false.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class User extends SerialBase {
    public UserInfo user;
    /**
     * card_step has no initializer, so it starts at 0, outside its listed values, until assigned.
     */
    public int card_step;   //营销专员卡片步骤 1：待认证 2：待录取 3：待接待 5：接待卡卡片
    public String token;
    public List<X5Cookie> cookies;// 返回的登入信息
    /**
     * step starts at 1 rather than 0, so an object built without a step reads as the first stage.
     */
    public int step = 1; // 接待卡登入等级( 1用户未登入 2未血糖巨 3用户未认证 4 认证未接待 5 认证接待)
    /**
     * connectInfo wraps a weixin MemberConnect, while member_connect holds a MemberConnect
     * directly.
     */
    public ConnectInfo connectInfo; //绑定有关信息
    public MemberConnect member_connect;
    //im的token
    public String nim_token;

    public static class ConnectInfo extends SerialBase {
        public MemberConnect weixin;
    }

    public static class UserInfo extends SerialBase {
        public String id;
        public String real_name; //真实姓名 如果nickname为空，就显示这个
        public String net_uid;//同行路子uid
        public String nick_name; //用户昵称 如果有昵称，首页就显示这个名字
        public String come_id;//微信或者qernal_id
        public String no; //member_no 如要修改名片信息，需要用到此
        public String avatar; //小图像地址
        public String avatar_b; //大图像地址，会员头像显示此地址
        public int sex; //性别 0未设置 1男 2女
        public String phone;
        public String weixin;
        public String qq;
        public int company_type; //公司类型，1旅行社、2目的地、3主⾯、
        public String company_name;
        public int company_id; //公司id，works=1 且company_id为0则是朋友圈申请
        public String jobs; //职务
        public String jobs_info; //职务信息，且 jobs =其他，此字段为存其他的 内容
        public String jobs_intro;
        public String contact_tel; //联系电话
        public String fax;
        public String email;
        public String zone_id; //zone_id
        public String zone_cn;
        public String prov_cn;
        public String geo_lat;
        public String geo_lng;
        public String dept; //信的门
        public String created_at; //创建时间
        public String remark; //备注
        public int hot; //热度
        public int type; //'用户类型:1手机 2微信 3第三方',
        public int status;
        public String moreNum; //多多余额
        public String uid;
        public int follow_num; //关注数
        public int fans_num;//粉丝数
        public int is_follow; //0未关注，1已关注
        public int is_read; //0未读，1已读
        public int continue_sign_in_num; //连续签到次数

        public int is_friend;//0不是好友，1已经是好友
        public int is_favor;//0没有收藏，1已经收藏
        public int is_mutual;//1为互粉，被你关注的是他的粉丝，其关注的人是你的粉丝
        public LevelBean level;   //等级信息
        public int vip;//是否为vip 1是vip
        public String vip_txt;//vip描述
        public Operate operating_info;

        public int create_circles; // 0 不能创建圈子、1 可以创建
        public String my_circles_url; //我的圈子url
        public String circles_create_url; //创建圈子url
        public String kefu_circles; //创建同行圈客服入口

        public String personal_qrcode; //个人二维码
        public String personal_url;

        public int is_auth; //-1去设置「遇到问题？」，其他不显示
        /**
         * Reuses AuthDetails.CertificateBean for the certificate data.
         */
        public AuthDetails.CertificateBean certificate;

        public int wd_status; //'1间待审2审核通过（可做提现）',
        public int circles_num; // 圈子数
        public int blog_num; // 图文数

        public int is_avatar; // 0空壳文1图文
        public int is_store_card_pass;//0地区未开通1已开通无效
        public int is_store_card_add;//申请接待未提交0未提交1已提交

        // 同行达人卡片没有 详细信息
        public CommissionBean commission;
        public DuogoldBean duogold;
        public String address;
        public int reception_open; //接待开关
        public int shop_id; //接待id
        public String business_tag_id; // 营销专员tag
        /**
         * tag holds BusinessList.BusinessInfo objects, while business_tag_id is a separate single
         * string.
         */
        public List<BusinessList.BusinessInfo> tag;
        public String reception_license_range;//接待等级范围
        public String reception_intro;//接待简介

        /**
         * Kept as a String, so the check for 0 must compare the text "0", not a number.
         */
        public String to_exchanged;//已开通接待自动新增tag 完成12个月中以下描述：" 剩余6个月未完成"等 以月为单位（1、2、...11、12） 0不显示下面三行

        public String user_url;


        public int friend_num; //好友数量


        /**
         * Each amount appears twice, as a raw string (arrive_yet, total_amount, audit_amount) and
         * as a _txt companion.
         */
        public static class CommissionBean extends SerialBase {

            public String app_no;
            public String arrive_yet_txt;
            public String total_amount_txt;
            public String audit_amount_txt;
            public String arrive_yet;
            public String app_name;
            public String comment_url;
            public String total_amount;
            public String audit_amount;
            public String thumbnail;
            public String miniShareUrl;
            public String linkDomain;
        }

        public static class DuogoldBean extends SerialBase {

            public String amount;
            /**
             * rank_no is a String, so the 1000 threshold needs numeric parsing; compared as text,
             * "999" sorts after "1000".
             */
            public String rank_no; //1000以内为官方；大于1000的都是有效的商户id

        }


        public static class Operate extends SerialBase{
            /**
             * Separate from UserInfo.is_auth: here 1 means verified, while is_auth uses -1 to
             * trigger its prompt.
             */
            public int id_auth; //0代表去认证1代表已认证
            public int auto_reply_permission; //自动回复权限
        }

        /**
         * level_no is an int, while level_id and member_id are Strings.
         */
        public static class LevelBean extends SerialBase {
            public String invite_url; //微信端邀请地址
            public int upgrade_people_num; //团队可升级人数
            public String next_level_txt; //下一级共享率
            public int invite_people_num; //已成功邀请好友人数
            public int upgrade_progress; //升级进度
            public String member_id;
            public String level_name; //等级名称
            public int is_show;
            public int level_no;
            public String level_url; //当前等级经验APP地址
            public String upgrade_level_txt; //升级说明
            public String level_id;
        }

    }

    /**
     * A cookie kept as name, value, domain and expire_at strings, and nothing here parses
     * expire_at.
     */
    public static class X5Cookie extends SerialBase {
        public String name;
        public String domain;
        public String expire_at;
        public String value;
    }
}
