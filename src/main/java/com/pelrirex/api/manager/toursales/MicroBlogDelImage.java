/*
 * Holds three int ids naming a member, a blog and an image.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class MicroBlogDelImage extends SerialBase {

    public int member_id;
    public int blog_id;
    public int image_id;
}
