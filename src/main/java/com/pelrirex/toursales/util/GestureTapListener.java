/*
 * Turns raw touches on a view into single-tap and double-tap callbacks. Each event goes to a
 * GestureDetector whose listener forwards to a TapCallback.
 */
package com.pelrirex.toursales.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTapListener implements View.OnTouchListener{

    GestureDetector gestureDetector;
    private final TapCallback tapListener;
    Context context;

    public GestureTapListener(Context context, TapCallback tapListener) {

        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // A null callback is allowed; taps are still detected but ignored.
                if (tapListener != null) {
                    tapListener.onDoubleTap2();
                }
                return super.onDoubleTap(event);
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never also reports a single tap.
                if (tapListener != null)
                tapListener.onSingleTap();
                return super.onSingleTapConfirmed(event);
            }
        });
        this.context = context;
        this.tapListener = tapListener;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's own result, which tells the view whether the event was consumed.
        return gestureDetector.onTouchEvent(event);
    }


    public interface TapCallback {
        void onSingleTap();
        void onDoubleTap2();
    }
}
