/*
 * A mutable pair of an on/off flag and a color resource id for the status bar strip.
 */
package com.pelrirex.basemodule;

public class StatusBarConfig {
    public boolean enabled;

    public int color;

    public StatusBarConfig(boolean enabled, int color) {
        this.enabled = enabled;
        this.color = color;
    }
}
