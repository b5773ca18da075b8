/*
 * Holds a batch of image ids as strings in image_ids.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.ArrayList;

public class UploadManyImage extends SerialBase {
    public ArrayList<String> image_ids;
}
