/*
 * Holds a list of image strings in img.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.ArrayList;

public class CertUploadInfo extends SerialBase {
    public ArrayList<String> img;
}
