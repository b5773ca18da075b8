/*
 * Lazily created shared holder for the ShareInfo of the current share; WXEntryActivity reads it
 * when the share result arrives to choose the success or failure text.
 */
package com.pelrirex.toursales.wxapi;

import com.pelrirex.toursales.wxapi.model.ShareInfo;

/**
 * 用于微信分享，暂存分享回来后，需要展示的文字
 * */
public class ShareInfoHolder {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ShareInfoHolder instance;
    private ShareInfo shareInfo;

    public static ShareInfoHolder getInstance() {
        if (instance == null) {
            synchronized (ShareInfoHolder.class) {
                if (instance == null) {
                    instance = new ShareInfoHolder();
                }
            }
        }
        return instance;
    }
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
