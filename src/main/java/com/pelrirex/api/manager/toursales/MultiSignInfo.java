/*
 * Holds four values set together through its only constructor.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class MultiSignInfo extends SerialBase {
    public String amount;
    public int item_no;
    public int is_win;
    public boolean isAnim;

    /**
     * The argument order is item_no, amount, is_win, isAnim, which differs from the field order;
     * for example new MultiSignInfo(2, "5", 1, true) sets item_no to 2 and amount to "5".
     */
    public MultiSignInfo(int item_no, String amount, int is_win, boolean isAnim) {
        this.item_no = item_no;
        this.amount = amount;
        this.is_win = is_win;
        this.isAnim = isAnim;
    }
}
