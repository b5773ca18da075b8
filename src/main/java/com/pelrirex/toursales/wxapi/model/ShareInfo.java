/*
 * Share payload handed to ShareHelper, which reads title, content and imgUrl for every share, and
 * linkUrl for Weibo web shares.
 */
package com.pelrirex.toursales.wxapi.model;

import android.graphics.Bitmap;

import api.base.SerialBase;

/**
 * 分享信息model
 */
public class ShareInfo extends SerialBase {
    public String linkUrl;
    public String suc;
    public String fail;
    public int type;
    public int eventType;
    public String blogNo;
    public String member_no;
    public String disc_no;
    public String content;
    public String title;
    public String imgUrl;
    public String linkDomain;
    public boolean isPoster;
    public Bitmap thump;
    /**
     * WeChat web shares use this as the page address instead of linkUrl.
     */
    public String miniShareUrl;

    public String commentUrl;
    public boolean showContact;
    public int hideShare;
}
