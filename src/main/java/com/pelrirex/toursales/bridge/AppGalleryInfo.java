/*
 * Data holder pairing a position with a string list and a link URL.
 */
package com.pelrirex.toursales.bridge;

import api.base.SerialBase;

import java.util.ArrayList;

public class AppGalleryInfo extends SerialBase {

    public int pos;
    public ArrayList<String> list;
    public String linkUrl;

}
