/*
 * Serializable event carrying a single int type, meant to match one of the TYPE_ constants. The
 * constructor stores any int without checking it against them.
 */
package com.pelrirex.toursales.ui.find.view;

import api.base.SerialBase;

public class TopEvent extends SerialBase {
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_PEER      = 2;
    public static final int TYPE_HEADLINE  = 3;
    public static final int TYPE_POSTER    = 4;
    public static final int TYPE_YOUCAI    = 5;
    public static final int TYPE_SHANGQING = 6;
    public static final int TYPE_FENXIAO   = 7;

    public int type;

    public TopEvent(int type) {
        this.type = type;
    }
}
