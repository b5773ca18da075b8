/*
 * Holds a single fixed integer constant named as a theme id.
 */
package com.pelrirex.basemodule;

public final class ThemeIds {

    public final static int themeId = 2131755011;
}
