/*
 * Maps message kinds to the integer codes returned by getType, each with a label. Declaration
 * order does not follow the codes, so ordinal() differs from getType(); for example, code 5 is
 * declared second, with ordinal 1.
 */
package com.pelrirex.toursales.ui.message.view;

/**
 * 消息类型
 */
@SuppressWarnings("unused")
public enum MessageType {
    NORMAL_TYPE(0, "普通系统消息"),
    ZHIYE_AUTH_REFUSE_TYPE(5, "审核不通过"),
    MY_FENSI_TYPE(3, "粉丝列表"),
    ZHIYE_AUTH_TYPE(4, "职业认证"),
    UNIT_AUTH_TYPE(8, "单位认证通过"),
    UNIT_REFUSE_TYPE(9, "单位认证不通过"),
    VERIFIED_TYPE(10, "恭喜您实名认证已通过审核，来尽情享受您的会员的权益吧。"),
    UN_VERIFIED_TYPE(11, "您的实名认证未通过审核，请您检查并确认材料的真实性后重新提交。"),

    //名片请求相关
    CARD_101_TYPE(101, "想你投递了名片"),
    CARD_102_TYPE(102, "想你投递了名片并请求索要名片"),
    CARD_103_TYPE(103, "同意了你索要名片的请求"),
    CARD_104_TYPE(104, "请求索要你的名片"),
    CARD_105_TYPE(105, "收藏了你的名片"),

    CARD_999_TYPE(999, "掉金币"),
    REWARD_501_TYPE(501, "商情回复列表"),

    CARD_106_TYPE(106, "留言详情"),//留言
    ;

    private final int type;
    private final String name;

    MessageType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }
}
