/*
 * Serializable pair of a sort order and a keyword. getKeyword returns an empty string when the
 * keyword is null, and orderBy is stored exactly as given.
 */
package com.pelrirex.toursales.ui.peer.view;

import api.base.SerialBase;

public class SearchParams extends SerialBase {

    private int orderBy;
    private String keyword;

    public SearchParams(int orderBy, String keyword) {
        this.orderBy = orderBy;
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword == null ? "" : keyword;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }
}
