/*
 * Maps each reward task to a key string and a display label. getType returns the key, which is the
 * value to compare or send, while the label is held in the constant with no accessor in this enum.
 * Adding a task means adding one constant with both strings above the closing semicolon.
 */
package com.pelrirex.toursales.ui.task.reward;

public enum TaskType {
    TASK_SEND_BLOG("send_blog", "发布帖子"),
    TASK_COMMENT_BLOG("comment_blog", "评论动态"),
    TASK_LIKED_BLOG("liked_blog", "喜欢帖子"),
    TASK_FAVOR_BLOG("favor_blog", "分享帖子"),
    TASK_SEND_BIZ("send_biz", "发布商情"),
    TASK_SHARE_BLOG("share_blog", "分享帖子"),
    TASK_SHARE_CIRCLES("share_circles", "分享圈子"),
    TASK_SHARE_POSTER("share_poster", "分享海报"),
    TASK_SHARE("share", "分享"),
    TASK_VIEW_HEADLINE("view_headlines", "查看咨询"),

    TASK_ACCOUNT_COMPLETE("account_complete", "资料完整度达100%"),
    TASK_ID_AUTH("id_auth", "去认证"),
    TASK_SEARCH_IDCARD("search_idcard", "找名片"),
    TASK_SDK_INCREASE_GOLD("sdk_increase_gold", "使用应用获得"),
    TASK_SDK_DECREASE_GOLD("sdk_decrease_gold", "使用应用消耗"),
    TASK_BUY_APP_INFO("buy_app_info", "开通应用"),

    TASK_SIGN_IN("sign_in", "每天登陆"),
    TASK_INVITE_NEW_MEMBER("invite_new_member", "邀请好友"),
    TASK_SEND_TOPIC("send_topic", "讨论话题"),
    TASK_ADD_FRIEND("add_friend", "加好友"),
    TASK_ADD_FOLLOW("add_follow", "关注同行"),
    /**
     * The key need not match the constant name: TASK_BUY_APP uses buy_many_app_info and
     * TASK_VIEW_HEADLINE uses view_headlines, so match tasks by getType, not by name().
     */
    TASK_BUY_APP("buy_many_app_info", "购买应用"),
    TASK_SEND_OFFER("send_offer", "发报价"),
    TASK_EXCHANGE_IDCARD("exchange_idcard", "交换名片"),
    TASK_JOIN_MANY_CIRCLES("join_many_circles", "加入圈子"),
    TASK_ASKING_CARD("asking_card", "索要名片"),
    TASK_CALLING_CARD("calling_card", "递名片"),
    TASK_SHARE_REWARD("share_reward", "商情首页"),
    INVITE_AUTH_MEMBER("invite_auth_member", "邀请认证用户"),

    /**
     * The lone semicolon ends the constant list so the fields and constructor can follow; new
     * constants go above it.
     */
    ;

    private String type;
    private String name;

    TaskType(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }
}
