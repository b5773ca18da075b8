/*
 * Re-exports the R.styleable entries for the circle image view under shorter names.
 */
package com.pelrirex.basemodule;

import com.pelrirex.toursales.R;

/**
 * Attributes of CircleImageView: the styleable array and the index of each attribute in it.
 */
public final class StyleableAttrs {
    /**
     * Pass this array to obtainStyledAttributes; each index constant below picks one attribute
     * value out of the TypedArray it returns.
     */
    public static final int[] circleImageViewAttrs = R.styleable.BaseCircleImageView;
    public static final int circleImageViewBorderAlpha = R.styleable.BaseCircleImageView_base_border_alpha;
    public static final int circleImageViewBorderColor = R.styleable.BaseCircleImageView_base_border_color;
    public static final int circleImageViewBorderWidth = R.styleable.BaseCircleImageView_base_border_width;
    public static final int circleImageViewOuterBorderColor = R.styleable.BaseCircleImageView_base_outer_border_color;
    public static final int circleImageViewOuterBorderWidth = R.styleable.BaseCircleImageView_base_outer_border_width;
}
