/*
 * Turns touches on a RecyclerView into per-item single-tap and long-press callbacks. Each event
 * seen in onInterceptTouchEvent is fed to one gesture detector. The detector's listener finds the
 * child view under the touch point and passes that child's ViewHolder to the abstract methods a
 * subclass fills in. The listener never intercepts, so the list keeps its normal scrolling and
 * clicks.
 */
package com.pelrirex.toursales.ui.post.drag;

import androidx.core.view.GestureDetectorCompat;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView mRecyclerView;
    private final GestureDetectorCompat mGestureDetector;

    public RecyclerTouchListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The detector is built with the list's context and a listener that reads mRecyclerView,
        // so each instance serves only the list it was created for.
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false lets the events carry on to the list; the detector only watches them.
        return false;
    }

    public abstract void onItemSingleTap(@NonNull RecyclerView.ViewHolder holder);

    public abstract void onItemLongPress(@NonNull RecyclerView.ViewHolder holder);

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            // A long press on a gap between items gives no callback.
            if (child == null) return;
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
            onItemLongPress(holder);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

            if (child != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
                onItemSingleTap(holder);
            }
            // Returns true even when no child is under the tap; since interception returns false,
            // the list still receives the event.
            return true;
        }
    }
}
