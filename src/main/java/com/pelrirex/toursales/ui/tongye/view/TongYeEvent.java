/*
 * A plain event object carrying one type string, set at construction.
 */
package com.pelrirex.toursales.ui.tongye.view;

import api.base.SerialBase;

public class TongYeEvent extends SerialBase{
    public String type;

    public TongYeEvent(String type) {
        this.type = type;
    }
}
