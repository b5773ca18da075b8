/*
 * Position, per-frame speed, scale and bitmap of one drop drawn by RainView.
 */
package com.pelrirex.basemodule.widget;

import android.graphics.Bitmap;

/**
 * 下雨数据
 */

public class RainDrop {
    public int x;
    public int y;
    public int speedX;
    public int speedY;
    public float scale;
    public Bitmap bitmap;
}
