/*
 * Holds the same duogold_tip_txt and duogold_amount string pair that MicroBlogFollow carries.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class FriendAddSuc extends SerialBase {

    public String duogold_tip_txt;
    public String duogold_amount;
}
