/*
 * Turns a downward drag into zoom: onInterceptTouchEvent claims the gesture once the subclass is
 * ready, and onTouchEvent passes the distance from touch-down to zoomBy on each move and calls
 * resetZoom on release or cancel.
 */
package com.pelrirex.basemodule.listview.listview.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the root view a subclass creates; pulling down while the subclass is ready for zoom calls
 * zoomBy with the pulled distance, and releasing resets the zoom.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout implements ZoomCallback<T> {
    protected T rootView;
    /**
     * Y of the last ACTION_DOWN; it is not updated on moves, so offsets are measured from the
     * touch-down point.
     */
    private float lastY = -1;
    private boolean zooming;

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Called from the constructor, so createRootView runs before the subclass's own field
        // initializers.
        rootView = createRootView(context, attrs);
        if (rootView != null) {
            addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    protected abstract T createRootView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForZoom();

    protected abstract void zoomBy(int offset);

    protected abstract void resetZoom();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            zooming = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > lastY && isReadyForZoom()) {
            zooming = true;
        }
        return zooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (zooming) {
                    // The offset is cumulative: down at y=100 and then a move to y=160 gives
                    // zoomBy(60), not the step since the previous move.
                    zoomBy((int) (ev.getY() - lastY));
                    onZoom();
                }
                return zooming;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    resetZoom();
                }
                return true;
            // Consuming ACTION_DOWN here keeps the rest of the gesture routed to this view.
            default:
                return true;
        }
    }
}
