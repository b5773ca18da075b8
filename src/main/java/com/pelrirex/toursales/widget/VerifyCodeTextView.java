package com.pelrirex.toursales.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a countdown of seconds ("60s", "59s", ...) in place of its text. When it reaches 0 the
 * text comes back, the view is enabled again and the listener is told.
 */
public class VerifyCodeTextView extends AppCompatTextView {
    private CharSequence idleText;
    private int secondsLeft;
    private boolean counting;
    private OnCountdownEndListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                setText(secondsLeft + "s");
                postDelayed(this, 1000);
            } else {
                reset();
                if (listener != null) {
                    listener.onCountdownEnd();
                }
            }
        }
    };

    public VerifyCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    /**
     * Counts down with the view disabled, as after a code request.
     */
    public void startCountdown(int seconds) {
        startTimer(seconds, true);
    }

    /**
     * disable false keeps the view clickable while it counts, e.g. a skip button.
     */
    public void startTimer(int seconds, boolean disable) {
        cancelCountdown();
        if (!counting) {
            idleText = getText();
        }
        counting = true;
        secondsLeft = seconds;
        setEnabled(!disable);
        setText(secondsLeft + "s");
        postDelayed(tick, 1000);
    }

    /**
     * Stops the count; the listener is not told.
     */
    public void cancelCountdown() {
        removeCallbacks(tick);
    }

    /**
     * Stops the count and shows the text it had before, enabled.
     */
    public void reset() {
        cancelCountdown();
        if (counting) {
            counting = false;
            setText(idleText);
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCountdown();
        super.onDetachedFromWindow();
    }

    public interface OnCountdownEndListener {
        void onCountdownEnd();
    }
}
