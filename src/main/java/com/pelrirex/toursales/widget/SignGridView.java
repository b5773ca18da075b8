package com.pelrirex.toursales.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Sign-in grid of the sign dialog; shows all its rows like TongHangGridView.
 */
public class SignGridView extends TongHangGridView {

    public SignGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
