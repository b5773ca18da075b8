/*
 * Pairs two display modes with an int code and a Chinese label; neither has an accessor.
 */
package com.pelrirex.toursales.ui.find.view;

public enum DisplayMode {

    SHOW(1, "显示"),
    SHOW_DELETE(2, "删除")
    ;

    int type;
    String name;
    DisplayMode(int type, String name){
        this.type = type;
        this.name = name;
    }
}
