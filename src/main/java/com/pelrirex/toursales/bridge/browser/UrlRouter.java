/*
 * Decides how a URL the embedded browser is about to open should be handled, through one lazily
 * created shared instance. handleUrl sorts each URL three ways: listed section paths stay in the
 * current view, "tel:" links start a phone dial, and anything else opens a new BrowserByX5Activity
 * and posts an AllBroPageInfo event on the EventBus. isNotPrivacyUrl separately flags one exact
 * privacy-page address.
 */
package com.pelrirex.toursales.bridge.browser;

import android.app.Activity;
import android.os.Bundle;

import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Intent 分发工具
 */
public class UrlRouter {

    /**
     * volatile makes sure a thread that sees a non-null instance also sees it fully constructed,
     * which the unlocked first check relies on.
     */
    private static volatile UrlRouter instance;

    public static UrlRouter getInstance() {
        if (instance == null) {
            synchronized (UrlRouter.class) {
                // Checked again under the lock so that two threads that both passed the first
                // check do not each create an instance.
                if (instance == null) {
                    instance = new UrlRouter();
                }
            }
        }
        return instance;
    }

    public boolean isNotPrivacyUrl(String url) {
        // Only an exact match returns false; any other string, including null, returns true
        // because equals is called on the literal.
        if ("https://m.tourapp.example/privacy".equals(url)) {
            return false;
        }
        return true;
    }

    /**
     * @param activity 当前Activity
     * @param url      当前页面链接
     * @return true 已在新页面打开，false 不另开页面
     */
    public boolean handleUrl(Activity activity, String url) {
        // Matching is by substring anywhere in the URL, query string included, so a URL that only
        // carries "dd_poster=1" as a parameter is kept too.
        if (url.contains("/headlines/index")
                || url.contains("/discovery/index")
                || url.contains("/headlines/rec_index/")
                || url.contains("/circles/index")
                || url.contains("/appw/mall/distCenter")
                || url.contains("dd_poster=1")
                || url.contains("/tourism/index")
                || url.contains("/market/index")
                || url.contains("/circles_game/index")
                || url.contains("/circles_game/manage_luck_record?circles_no")
        ) {
            return false;
        } else if (url.startsWith("tel:")) {
            // The four-character "tel:" prefix is stripped, so "tel:123" dials "123".
            CommonUtils.dialPhone(activity, url.substring(4));
            return false;
        } else {
            if (activity instanceof BrowserByX5Activity && url.contains("todo=list&class_id")) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString("URL", url);
            NavigationUtil.startActivityWithBundle(activity, BrowserByX5Activity.class, extras);
            // The new page is started first; for the blacklist page the current activity then
            // finishes after an event with code 24, while every other URL posts its own address
            // with code 0.
            if (url.contains("/circles/blacklist")) {
                EventBus.getDefault().post(new AllBroPageInfo("/circles/blacklist", null, 24));
                activity.finish();
            } else {
                EventBus.getDefault().post(new AllBroPageInfo("关闭重复页面", url, 0));
            }
        }
        return true;
    }
}
