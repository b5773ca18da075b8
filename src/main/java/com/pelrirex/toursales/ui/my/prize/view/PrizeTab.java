/*
 * Holds one int tab value, set once in the constructor and only read afterwards.
 */
package com.pelrirex.toursales.ui.my.prize.view;

import api.base.SerialBase;

public class PrizeTab extends SerialBase {

    private int tab;

    public PrizeTab(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
