/*
 * Builds one bold, anti-aliased text paint when constructed, then derives two layout values from
 * the sizes and that paint's font metrics: a margin d and a baseline offset c.
 */
package com.autonavi.base.amap.mapcore.j;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class b_2 {
    private int a = -1;
    private int b = -1;
    private float c = 0.0f;
    private float d = 0.0f;
    private Paint e = null;

    public b_2() {
        a();
    }

    private void a() {
        // b is a minus 2, and d is half their gap. With a at -1 this gives b = -3 and d = (-1 -
        // -3) / 2 = 1.0.
        this.b = this.a - 2;
        this.e = b(null, this.b, 49);
        this.d = ((float) (this.a - this.b)) / 2.0f;
        // fallback metrics, used when the paint cannot report its own
        float descent = 7.3242188f;
        float ascent = -27.832031f;
        try {
            Paint.FontMetrics fontMetrics = this.e.getFontMetrics();
            descent = fontMetrics.descent;
            ascent = fontMetrics.ascent;
        } catch (Exception ignored) {
        }
        // Half of b minus (descent + ascent), then plus d and 0.5. With the fallback metrics: (-3
        // + 20.507812) / 2 + 1.0 + 0.5 = 10.253906.
        this.c = (((float) this.b) - (descent + ascent)) / 2.0f + this.d + 0.5f;
    }

    /**
     * Colour -1 is opaque white. Gravity 49, 50 and 51 choose left, right and centre alignment;
     * any other value falls back to left.
     */
    private static Paint b(String fontFamily, int textSize, int gravity) {
        TextPaint paint = new TextPaint();
        paint.setColor(-1);
        paint.setTextSize((float) textSize);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        switch (gravity) {
            case 49:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case 50:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 51:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
        }
        return paint;
    }
}
