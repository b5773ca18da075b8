/*
 * Tests two widgets on the main looper's simulated clock. The first is a verify-code label that
 * counts down once a second while disabled, then restores its text, re-enables and calls its
 * listener. The second is a text field whose clear icon, on the right edge, empties it when a
 * touch ends there.
 */
package com.pelrirex.toursales.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VerifyCodeTextView's countdown and WithClearEditText's clear icon.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWidgetsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void verifyCodeCountsDownThenEnablesAgain() {
        VerifyCodeTextView view = new VerifyCodeTextView(activity, null);
        view.setText("获取验证码");
        activity.setContentView(view);
        boolean[] ended = {false};
        view.setListener(() -> ended[0] = true);

        // Starting a countdown of 3 disables the view and shows "3s" at once.
        view.startCountdown(3);
        assertFalse(view.isEnabled());
        assertEquals("3s", view.getText().toString());
        // Each simulated second lowers the count by one: 3s becomes 2s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", view.getText().toString());
        // Two more seconds make three in all, which ends the countdown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(view.isEnabled());
        assertEquals("获取验证码", view.getText().toString());
        assertTrue(ended[0]);
    }

    @Test
    public void clearIconEmptiesTheText() {
        WithClearEditText edit = new WithClearEditText(activity, null);
        LinearLayout root = new LinearLayout(activity);
        // A fixed 300 by 80 size gives the field a known width and height for the touch positions.
        root.addView(edit, new LinearLayout.LayoutParams(300, 80));
        activity.setContentView(root);
        // Idling completes layout, so getWidth returns the real width.
        shadowOf(getMainLooper()).idle();
        edit.requestFocus();
        edit.setText("13800000000");

        // A touch ending 10 px from the left edge is outside the icon and leaves the text.
        edit.onTouchEvent(up(10));
        assertEquals("13800000000", edit.getText().toString());
        // A touch ending 2 px from the right edge lands on the clear icon.
        edit.onTouchEvent(up(edit.getWidth() - 2));
        assertEquals("", edit.getText().toString());
    }

    private static MotionEvent up(float x) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same instant, y is 40 (mid-height of the 80 px
        // field) and no meta keys are held.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40, 0);
    }
}
