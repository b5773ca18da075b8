/*
 * Event that carries a search keyword to the list fragments; an empty keyword restores the full
 * list.
 */
package com.pelrirex.toursales.ui.city;

import api.base.SerialBase;

public class SearchCity extends SerialBase {
    private final String keyWord;

    public SearchCity(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
