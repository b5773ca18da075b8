/*
 * Event holding a page number and a page name, both given to the constructor and changeable later
 * through the setters. The getters return whatever values are current, and nothing is validated,
 * so pageName may be null or empty.
 */
package com.pelrirex.toursales.ui.main.event;

import api.base.SerialBase;

public class MarketEvent extends SerialBase {
    private int page;
    private String pageName;

    public MarketEvent(int page, String pageName) {
        this.page = page;
        this.pageName = pageName;
    }

    public int getPage() {
        return page;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
