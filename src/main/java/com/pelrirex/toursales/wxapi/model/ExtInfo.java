/*
 * Plain holder for one URL, extending the shared serializable base.
 */
package com.pelrirex.toursales.wxapi.model;

import api.base.SerialBase;

/**
 * {"url":""}
 */

public class ExtInfo extends SerialBase{

    public String url;
}
