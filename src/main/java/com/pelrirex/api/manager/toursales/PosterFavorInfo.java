/*
 * Carries the like state of one poster: a 0/1 flag for the current user and the poster's total
 * like count.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class PosterFavorInfo extends SerialBase {
    public int is_like; // 是否点赞（0未点赞；1已点赞；）
    public int favor_num; // 该海报点赞数
}
