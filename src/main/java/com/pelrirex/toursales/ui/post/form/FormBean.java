/*
 * Serializable form field holding its name, an input type code (1 by default) and the entered
 * content.
 */
package com.pelrirex.toursales.ui.post.form;

import api.base.SerialBase;

public class FormBean extends SerialBase {
    public String name;
    public int inputType = 1; //输入类型（1文字，2数字，3日期，4时间）
    public String content;

    public FormBean(String name) {
        this.name = name;
    }
}
