package com.pelrirex.basemodule.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DimensionUtils {
    /**
     * Width in px of the design the text sizes are taken from.
     */
    private static final float DESIGN_WIDTH = 750f;

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Turns a text size in design px into sp for setTextSize, scaled to the screen width.
     */
    public static float scaleTextSize(Context context, float designPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return designPx * dm.widthPixels / DESIGN_WIDTH / dm.scaledDensity;
    }
}
