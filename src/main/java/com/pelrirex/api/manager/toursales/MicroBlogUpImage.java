/*
 * Describes one image, by resId and name and by the image_id, image_b, image_s and image_m
 * strings.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class MicroBlogUpImage extends SerialBase {
    public int resId;
    public String name;
    public String image_id;
    public String image_b;
    public String image_s;
    public String image_m;

    public MicroBlogUpImage() {
    }

    /**
     * Sets only resId and name; image_id and the three image strings stay null until assigned.
     */
    public MicroBlogUpImage(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }
}
