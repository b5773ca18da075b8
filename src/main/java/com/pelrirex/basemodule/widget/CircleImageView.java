/*
 * Draws its image as a circle by painting the current bitmap through a clamped BitmapShader. The
 * shader's matrix scales and centres the bitmap like CENTER_CROP inside the area left by the
 * border width. Each image setter converts its input to a bitmap and calls updateShader, which
 * rebuilds the paints, bounds, radii and matrix; onSizeChanged repeats this because all of them
 * depend on the view size. onDraw fills the image circle, then adds the inner border ring and an
 * optional outer ring inside the image edge. Setter calls made before the constructor body runs
 * only set setupPending, and the constructor replays them.
 */
package com.pelrirex.basemodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelrirex.basemodule.StyleableAttrs;

/**
 * 圆形的ImageView
 */
public class CircleImageView extends AppCompatImageView {

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    /**
     * Width of a ring drawn inside the image circle; the image radius shrinks by this amount.
     */
    private float outerBorderWidth;
    private int outerBorderColor;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float circleRadius;
    private float borderRadius;
    private boolean isInitialized;
    /**
     * Neither flag has an initializer, so a setupPending set to true during the superclass
     * constructor keeps its value when the field initializers run.
     */
    private boolean setupPending;
    /**
     * Read from the border-alpha attribute and applied to the border paint only.
     */
    private int imageAlpha;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Turns any drawable into a bitmap for the shader. A ColorDrawable becomes a 1x1 bitmap, which
     * the CLAMP shader stretches over the whole circle. Returns null on out-of-memory or when the
     * drawable has no usable intrinsic size.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, CircleImageView.DEFAULT_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), CircleImageView.DEFAULT_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    private void updateShader() {
        // Fields with initializers, such as imagePaint, are assigned only after the superclass
        // constructor returns, so shader work waits until the constructor body sets isInitialized.
        if(!this.isInitialized) {
            this.setupPending = true;
        } else {
            if(this.bitmap == null) {
                // A null bitmap leaves the previous shader and sizes untouched.
                return;
            }

            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.imagePaint.setAntiAlias(true);
            this.imagePaint.setShader(this.shader);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth((float)this.borderWidth);
            this.borderPaint.setAlpha(this.imageAlpha);
            this.bitmapHeight = this.bitmap.getHeight();
            this.bitmapWidth = this.bitmap.getWidth();
            this.viewBounds.set(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
            // The stroke is centred on this radius so the ring's outer edge meets the view edge: a
            // 100x100 view with borderWidth 4 gives borderRadius 48, with the stroke covering 46
            // to 50.
            this.borderRadius = Math.min((this.viewBounds.height() - (float)this.borderWidth) / 2.0F, (this.viewBounds.width() - (float)this.borderWidth) / 2.0F);
            this.imageBounds.set((float)this.borderWidth, (float)this.borderWidth, this.viewBounds.width() - (float) this.borderWidth, this.viewBounds.height() - (float)this.borderWidth);
            // Continuing the example, imageBounds spans 4 to 96 on both axes and circleRadius is
            // 46, exactly the inner edge of the border ring.
            this.circleRadius = Math.min(this.imageBounds.height() / 2.0F, this.imageBounds.width() / 2.0F);
            this.updateMatrix();
            this.invalidate();
        }
    }

    private void updateMatrix() {
        this.shaderMatrix.set(null);
        float scale;
        float dx = 0.0F;
        float dy = 0.0F;
        // Compares aspect ratios by cross-multiplying. A bitmap relatively wider than the bounds
        // is scaled to their height and shifted left; otherwise it is scaled to their width and
        // shifted up. Either way the bounds are fully covered.
        if((float)this.bitmapWidth * this.imageBounds.height() > this.imageBounds.width() * (float)this.bitmapHeight) {
            scale = this.imageBounds.height() / (float)this.bitmapHeight;
            dx = (this.imageBounds.width() - (float)this.bitmapWidth * scale) * 0.5F;
        } else {
            scale = this.imageBounds.width() / (float)this.bitmapWidth;
            dy = (this.imageBounds.height() - (float)this.bitmapHeight * scale) * 0.5F;
        }

        this.shaderMatrix.setScale(scale, scale);
        // The offset is rounded by adding 0.5 and truncating toward zero, then moved past the
        // border: a 200x100 bitmap in 92x92 bounds scales by 0.92 and dx is -46, which becomes
        // -45, plus borderWidth 4 gives -41.
        this.shaderMatrix.postTranslate((float)((int)(dx + 0.5F)) + (float)this.borderWidth, (float)((int)(dy + 0.5F)) + (float)this.borderWidth);
        this.shader.setLocalMatrix(this.shaderMatrix);
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public ScaleType getScaleType() {
        return CircleImageView.DEFAULT_SCALE_TYPE;
    }

    protected void onDraw(Canvas canvas) {
        if(this.getDrawable() == null) {
            return;
        }

        // Centres use integer division, so an odd width puts the centre half a pixel left of the
        // true middle.
        canvas.drawCircle((float)(this.getWidth()/2),(float)(this.getHeight()/2), this.circleRadius - this.outerBorderWidth, this.imagePaint);
        if(this.borderWidth != 0) {
            canvas.drawCircle((float)(this.getWidth()/2),(float)(this.getHeight()/2), this.borderRadius, this.borderPaint);
        }

        if (this.outerBorderWidth != 0) {
            Paint outPaint = new Paint();
            outPaint.setStyle(Paint.Style.STROKE);
            outPaint.setAntiAlias(true);
            outPaint.setColor(this.outerBorderColor);
            outPaint.setStrokeWidth(this.outerBorderWidth);
            // The outer stroke is centred half its width inside circleRadius, so it covers the
            // band the image circle gave up: circleRadius 46 and outerBorderWidth 6 give an image
            // of radius 40 and a ring from 40 to 46.
            canvas.drawCircle((float)(this.getWidth()/2),(float)(this.getHeight()/2), this.circleRadius - (this.outerBorderWidth / 2),  outPaint);
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.updateShader();
    }

    public void setBorderColor(int borderColor) {
        if(borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        this.borderPaint.setColor(borderColor);
        // Reapplies imageAlpha because setColor also sets the paint's alpha from the colour.
        this.borderPaint.setAlpha(this.imageAlpha);
        this.invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if(borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // A new width changes the bounds and both radii, so the full setup runs again.
        this.updateShader();
    }

    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        this.updateShader();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = drawableToBitmap(drawable);
        this.updateShader();
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.bitmap = drawableToBitmap(this.getDrawable());
        this.updateShader();
    }

    public void setScaleType(ScaleType scaleType) {
        // Any other scale type throws; CENTER_CROP itself is accepted without passing it on, since
        // the constructor already set it on the superclass.
        if (scaleType != CircleImageView.DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(CircleImageView.DEFAULT_SCALE_TYPE);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.circleImageViewAttrs, defStyle, 0);
        this.borderWidth = a.getDimensionPixelSize(StyleableAttrs.circleImageViewBorderWidth, 0);
        this.borderColor = a.getColor(StyleableAttrs.circleImageViewBorderColor, Color.BLACK);
        this.imageAlpha = a.getInt(StyleableAttrs.circleImageViewBorderAlpha, 255);
        this.outerBorderWidth = a.getDimensionPixelSize(StyleableAttrs.circleImageViewOuterBorderWidth, 0);
        this.outerBorderColor = a.getColor(StyleableAttrs.circleImageViewOuterBorderColor, Color.WHITE);
        a.recycle();
        this.isInitialized = true;
        // Replays an image setter that ran during the superclass constructor.
        if(this.setupPending) {
            this.updateShader();
            this.setupPending = false;
        }

    }
}
