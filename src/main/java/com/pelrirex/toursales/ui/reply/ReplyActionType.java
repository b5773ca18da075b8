/*
 * Action states of a reply row, each pairing the int code that rows carry with a description of
 * the buttons shown in that state.
 */
package com.pelrirex.toursales.ui.reply;

public enum ReplyActionType {
     ACTION_TYPE_1(1, "未接单：分享、接单"),
     ACTION_TYPE_2(2, "已接单待确认：待需求方确认灰色按钮，不可操作"),
     ACTION_TYPE_3(3, "已确认：在线留言、拨打电话"),
     ACTION_TYPE_4(4, "关闭互动：留言记录、拨打电话"),
     ACTION_TYPE_5(5, "接单拒绝：接单未通过+未通过原因 原因：需求方未同意"),
     ACTION_TYPE_6(6, "忽略");

    private int type;
    private String name;

    private ReplyActionType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Reply rows hold an int action_type that the list screen compares with this value, so these
     * numbers must stay as they are.
     */
    public int getType() {
        return type;
    }

}
