/*
 * Marks which screen opened a flow, FORM_INPER coded 0 or FORM_MY coded 1; ZhiYeAuthFirstActivity
 * sends FORM_INPER users to MainActivity on back.
 */
package com.pelrirex.toursales.ui.my.view;

public enum EntranceForm {

    FORM_INPER(0,"从完善资料入口来的"),
    FORM_MY(1,"从我的页面来的");

    private int type;
    private String name;

    EntranceForm(int type,String name){
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
