/*
 * Holds four fixed integer constants named as primary to quaternary style ids.
 */
package com.pelrirex.basemodule;

public final class StyleIds {
    public static final int primaryStyleId = 2131886081;

    public static final int secondaryStyleId = 2131886341;

    public static final int tertiaryStyleId = 2131886776;

    public static final int quaternaryStyleId = 2131886778;
}
