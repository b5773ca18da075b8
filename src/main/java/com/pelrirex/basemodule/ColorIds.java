/*
 * Holds the integer passed as the default status bar color resource.
 */
package com.pelrirex.basemodule;

public final class ColorIds {
    public final static int colorId = 2131100035;
}
