/*
 * Immutable event carrying one total count, fixed at construction and read through getTotal.
 */
package com.pelrirex.toursales.base;

import api.base.SerialBase;

public class TotalNumEvent extends SerialBase {
    private final int total;

    public TotalNumEvent(int pTotal) {
        this.total = pTotal;
    }

    public int getTotal() {
        return this.total;
    }
}
