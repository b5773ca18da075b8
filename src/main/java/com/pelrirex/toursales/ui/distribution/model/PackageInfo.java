/*
 * Holds three public string fields, id, member_no and disc_no, on a SerialBase subclass.
 */
package com.pelrirex.toursales.ui.distribution.model;

import api.base.SerialBase;

public class PackageInfo extends SerialBase {

    public String id;
    public String member_no;
    public String disc_no;
}
