/*
 * Holds an int id and an int is_share value.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class MicroBlogShare extends SerialBase {

    public int id;
    public int is_share;
}
