/*
 * Event carrying one public int, type, set by the constructor and writable afterwards.
 */
package com.pelrirex.toursales.ui.main.event;

import api.base.SerialBase;

public class HeadLineEvent extends SerialBase {
    public int type;

    public HeadLineEvent(int type) {
        this.type = type;
    }
}
