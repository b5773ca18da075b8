// Stand-in for Android-PickerView's WheelView (com.contrarywind:wheelview, not served): a vertical wheel drawn in
// place; dragging turns it and, on release, the item nearest the centre is selected and reported.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    public enum DividerType { FILL, WRAP }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private DividerType dividerType = DividerType.FILL;
    private String label;
    private int current, visibleCount = 7, textXOffset;
    private int colorCenter = 0xFF2A2A2A, colorOut = 0xFFA8A8A8, dividerColor = 0xFFD5D5D5;
    private float textSize, lineSpacing = 1.6f, offset, lastY;
    private boolean cyclic = true, alphaGradient, centerLabel = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        current = Math.max(0, Math.min(current, count() - 1));
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        current = item;
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        requestLayout();
    }

    /** Options wheels show their items as given; time wheels are filled with numbers (same drawing here). */
    public void setIsOptions(boolean options) {
    }

    public void setTextColorCenter(int color) {
        colorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        colorOut = color;
        invalidate();
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        textSize = size * getResources().getDisplayMetrics().scaledDensity;
        requestLayout();
    }

    public void setTextXOffset(int xOffset) {
        textXOffset = xOffset;
        invalidate();
    }

    public void setTypeface(Typeface font) {
        paint.setTypeface(font);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSize * lineSpacing;
    }

    private String text(int index, boolean center) {
        Object item = adapter.getItem(index);
        // Whole numbers show as they are here; the library pads 0 to 9 with a leading zero, so a
        // minute wheel reads 05 there.
        String s = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        return label != null && (center || !centerLabel) ? s + label : s;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (visibleCount * itemHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) {
            return;
        }
        float h = itemHeight(), cy = getHeight() / 2f, cx = getWidth() / 2f + textXOffset;
        paint.setTextSize(textSize);
        float pos = current - offset / h;
        int base = (int) Math.floor(pos);
        for (int k = -visibleCount / 2 - 1; k <= visibleCount / 2 + 1; k++) {
            int index = base + k;
            if (!cyclic && (index < 0 || index >= n)) {
                continue;
            }
            float y = cy + (index - pos) * h;
            boolean center = Math.abs(y - cy) < h / 2;
            paint.setColor(center ? colorCenter : colorOut);
            if (alphaGradient) {
                paint.setAlpha((int) (255 * Math.max(0f, 1f - Math.abs(y - cy) / cy)));
            }
            canvas.drawText(text((index % n + n) % n, center), cx, y + textSize / 3, paint);
        }
        paint.setColor(dividerColor);
        float half = dividerType == DividerType.FILL ? cx : paint.measureText(text(current, true)) / 2 + textSize;
        canvas.drawLine(cx - half, cy - h / 2, cx + half, cy - h / 2, paint);
        canvas.drawLine(cx - half, cy + h / 2, cx + half, cy + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            // Release snaps straight to the nearest item here; the library keeps a fling going,
            // eases the wheel into place and reports the selection once it stops, and a tap on an
            // item scrolls to it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int n = count(), index = current - Math.round(offset / itemHeight());
                if (n > 0) {
                    setCurrentItem(cyclic ? (index % n + n) % n : Math.max(0, Math.min(index, n - 1)));
                    if (listener != null) {
                        listener.onItemSelected(current);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
