/*
 * Mutable holder for one recommendation banner: main text, secondary text, an int resource id and
 * an int jump type. The constructor sets all four, and each can be replaced through its setter.
 */
package com.pelrirex.toursales.ui.find.view;

import api.base.SerialBase;

public class RecBannerInfo extends SerialBase {

    private String text;
    private String subText;
    private int resId;
    /**
     * Stored as given. Nothing in this class checks or interprets the value; callers decide what
     * each jump type does.
     */
    private int jumpType;

    public RecBannerInfo(String text, String subText, int resId, int jumpType) {
        this.text = text;
        this.subText = subText;
        this.resId = resId;
        this.jumpType = jumpType;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getResId() {
        return resId;
    }

    public String getSubText() {
        return subText;
    }

    public String getText() {
        return text;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setText(String text) {
        this.text = text;
    }
}
