/*
 * Puts a clear icon in the end compound-drawable slot of an edit field, shown only while the field
 * has focus, holds text and is enabled. Text changes and focus changes both call updateClearIcon.
 * A touch released over the icon's strip at the end empties the text, and the text watcher then
 * hides the icon again.
 */
package com.pelrirex.toursales.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties the field.
 */
public class WithClearEditText extends AppCompatEditText {
    private final Drawable clearIcon;

    public WithClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // setCompoundDrawables uses the bounds as they are set, so the icon is sized here to a
        // square as tall as the text size in pixels, e.g. 42 by 42.
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0 && isEnabled();
        // The start, top and bottom drawables are passed back unchanged, so only the end one
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap that ends on the icon clears the text instead of moving the cursor.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
