/*
 * Forwards each scroll change of a NestedScrollView to one optional listener, after the view's own
 * handling.
 */
package com.pelrirex.toursales.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that reports every scroll change to its callbacks.
 */
public class CustomScrollView extends NestedScrollView {
    private Callbacks callbacks;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the view's own scroll handling is done before the listener sees the
        // new position. With no callbacks set, nothing else happens.
        super.onScrollChanged(x, y, oldx, oldy);
        if (callbacks != null) {
            callbacks.onScrollChanged(x, y, oldx, oldy);
        }
    }

    public interface Callbacks {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}
