/*
 * Carries a page name, url and type code for a browser page event, and only url and type have
 * getters.
 */
package com.pelrirex.toursales.bridge.browser;

import api.base.SerialBase;

/**
 * 浏览器页面事件：type 24 刷新页面，38 关闭页面，其余关闭链接为 url 的页面
 */
public class AllBroPageInfo extends SerialBase {
    private String name;
    private String url;
    /**
     * As the class comment says, codes 24 and 38 act on the page itself, and other values use url.
     */
    private int type;

    public AllBroPageInfo(String name, String url, int type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
