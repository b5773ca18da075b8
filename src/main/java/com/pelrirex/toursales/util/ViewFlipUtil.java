/*
 * Flips one view out and another in around the vertical axis as two chained animations, each
 * lasting duration, so a full flip takes twice duration.
 */
package com.pelrirex.toursales.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class ViewFlipUtil {

    public static void flip(final View show, final View hidden, final long duration) {
        final ObjectAnimator hide = ObjectAnimator.ofFloat(show, "rotationY", 0f, 90f);
        final ObjectAnimator reveal = ObjectAnimator.ofFloat(hidden, "rotationY", -90f, 0f);
        reveal.setInterpolator(new OvershootInterpolator(2.0f));
        hide.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(final Animator arg0) {
            }

            // The second half starts only once the first ends. show is left at rotationY 90 and
            // GONE; a reverse flip resets that view's rotation itself by animating from -90.
            public void onAnimationEnd(final Animator arg0) {
                show.setVisibility(View.GONE);
                reveal.setDuration(duration).start();
                hidden.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(final Animator arg0) {
            }

            public void onAnimationStart(final Animator arg0) {
            }
        });
        hide.setDuration(duration).start();
    }

}
