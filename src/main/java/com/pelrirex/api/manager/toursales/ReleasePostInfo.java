/*
 * Pairs the text content of a circle post with a product link, both as plain strings.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class ReleasePostInfo extends SerialBase {
    public String content; // 同行圈内容
    public String linkUrl; // 商品链接
}
