/*
 * Two page entry types, each pairing a display label with an integer code.
 */
package com.pelrirex.toursales.ui.market.view;

/**
 * @category 市场页面类型
 */
public enum MarketPageType {
    WEB_PAGE_IN("H5进入", 1), PUBLISH_PAGE_IN("发布商情进入", 2);

    private int type;
    private String name;

    MarketPageType(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
