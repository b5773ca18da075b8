/*
 * Data holder with a single app_url string.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class AppUrlInfo extends SerialBase {

    public String app_url;
}
