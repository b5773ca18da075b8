package com.pelrirex.basemodule;

public final class LayoutIds {
    /**
     * Compile-time constant: other classes inline this value, so a change needs them recompiled.
     */
    public static final int layoutId = 2130903041;
}
