/*
 * Holds a single fixed integer constant under a drawable name.
 */
package com.pelrirex.basemodule;

public final class DrawableIds {

    public final static int drawableId = 2131231057;
}
