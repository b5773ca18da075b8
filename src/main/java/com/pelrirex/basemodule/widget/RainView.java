/*
 * Plays a one-shot rain animation. setRunning builds 40 drops above the top edge. Each onDraw
 * moves every drop by its speed and draws its scaled bitmap, then requests another frame while any
 * drop is still at or above the bottom of the view. Once all drops have fallen past it, the
 * bitmaps are recycled and the list is emptied, so drawing stops until setRunning is called again.
 */
package com.pelrirex.basemodule.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.pelrirex.basemodule.DrawableIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 一个下雨形成的view
 */

public class RainView extends View {

    private Paint paint;
    private Matrix matrix;
    private int screenWidth, screenHeight;
    private Random random;
    private boolean running;
    private List<RainDrop> drops;
    private int imageResId = DrawableIds.drawableId;

    public RainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        matrix = new Matrix();
        random = new Random();
        drops = new ArrayList<>();
        // The context must be an Activity; the screen size taken here, not the view size, bounds
        // the starting positions.
        WindowManager wm = ((Activity) getContext()).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void createDrops() {
        recycleDrops();
        for (int i = 0; i < 40; i++) {
            RainDrop drop = new RainDrop();
            // Each drop decodes its own bitmap, so recycling one never affects another.
            drop.bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
            // x falls in the range 100 to screenWidth - 101, which needs screenWidth above 200; y
            // starts between one screen height above the top and the top itself.
            drop.x = random.nextInt(screenWidth - 200) + 100;
            drop.y = -random.nextInt(screenHeight);
            drop.speedX = random.nextInt(4) - 2;
            drop.speedY = 12;
            // Scale runs from 0.20 to 1.19.
            drop.scale = (float) (random.nextInt(100) + 20) / 100;
            drops.add(drop);
        }
    }

    private void recycleDrops() {
        if (drops != null && drops.size() > 0) {
            for (RainDrop drop : drops) {
                Bitmap bitmap = drop.bitmap;
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            drops.clear();
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
        // A call with false still rebuilds the drops, but onDraw leaves them undrawn.
        createDrops();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            // 只要还有雨滴在屏幕内就继续绘制
            boolean isRunning = false;
            for (int i = 0; i < drops.size(); i++) {
                matrix.reset();
                matrix.setScale(drops.get(i).scale, drops.get(i).scale);
                drops.get(i).x = drops.get(i).x + drops.get(i).speedX;
                drops.get(i).y = drops.get(i).y + drops.get(i).speedY;
                // With a height of 1000, a drop starting at y -500 and falling 12 per frame still
                // counts at frame 125 (y 1000) and drops out at frame 126 (y 1012).
                if (drops.get(i).y <= getHeight()) {
                    isRunning = true;
                }
                matrix.postTranslate(drops.get(i).x, drops.get(i).y);
                canvas.drawBitmap(drops.get(i).bitmap, matrix, paint);
            }
            if (isRunning) {
                postInvalidate();
            } else {
                // After this, drops is empty and getDropCount returns 0.
                recycleDrops();
            }
        }
    }

    public int getDropCount() {
        return drops.size();
    }

    public void setImgResId(int resId) {
        this.imageResId = resId;
    }
}
