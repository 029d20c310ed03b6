/*
 * Draws a bitmap clipped to a circle. It does this by putting the bitmap in a BitmapShader and
 * filling a circle with the shader paint, so no clip path is needed. updateShaderMatrix maps the
 * bitmap into the area inside the border for the current bounds, scale type, border width and
 * horizontal translate. draw then paints up to four circles in order: image, optional shade,
 * optional border, and optional countdown arc. Setters return this for chaining. The setters that
 * change geometry recompute the matrix, and the ones that change only what draw reads call
 * invalidateSelf.
 */
package com.yy.huanju.chat.randomcall;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/**
 * 把位图画成圆形的 Drawable：可带边框、按 ScaleType 填充，并支持 CircledImageView 的几种效果——
 * 水平平移（translate）、向内收缩（scaleInsertSize）、倒计时进度圈（countdownRadio）与半透明遮罩（shade）。
 */
public class CircledDrawable extends Drawable {

    private static final int SHADE_COLOR = 0x66000000;

    /**
     * Its local matrix is the only thing that positions and scales the image.
     */
    private final BitmapShader mBitmapShader;
    private final Paint mBitmapPaint;
    private final Paint mBorderPaint;
    private final Paint mCountdownPaint;
    private final Paint mShadePaint;
    private final int mBitmapWidth;
    private final int mBitmapHeight;

    /**
     * mBounds copies the bounds. mBorderRect is inset by half the border width, so its edge runs
     * along the middle of the stroke. mDrawableRect is inset by the full width and holds the
     * image.
     */
    private final RectF mBounds = new RectF();
    private final RectF mDrawableRect = new RectF();
    private final RectF mBorderRect = new RectF();
    private final Matrix mShaderMatrix = new Matrix();

    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private float mBorderWidth;
    private ColorStateList mBorderColor = ColorStateList.valueOf(Color.BLACK);
    private float mCountdownBorderWidth;
    private ColorStateList mCountdownBorderColor = ColorStateList.valueOf(Color.BLACK);
    private float mTranslateX;
    /**
     * A value of -1 or any non-positive value disables shrinking; draw applies it only when it is
     * greater than 0.
     */
    private float mScaleInsertSize = -1;
    /**
     * Negative means no countdown arc, and values above 1 are clamped to a full ring in draw.
     */
    private float mCountdownRadio = -1;
    private boolean mShadeEnabled;

    /**
     * The bitmap must be non-null, because its size is read at once; fromBitmap returns null
     * instead of reaching this constructor.
     */
    public CircledDrawable(Bitmap bitmap, Shader.TileMode tileModeX, Shader.TileMode tileModeY) {
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        mBitmapShader = new BitmapShader(bitmap, tileModeX, tileModeY);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mBitmapPaint.setShader(mBitmapShader);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mCountdownPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCountdownPaint.setStyle(Paint.Style.STROKE);
        mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadePaint.setColor(SHADE_COLOR);
    }

    public static CircledDrawable fromBitmap(Bitmap bitmap, Shader.TileMode tileModeX, Shader.TileMode tileModeY) {
        return bitmap == null ? null : new CircledDrawable(bitmap, tileModeX, tileModeY);
    }

    /**
     * 位图类的 Drawable 转成圆形；LayerDrawable 逐层转换；其他类型先画到位图再转换，画不出时原样返回。
     */
    public static Drawable fromDrawable(Drawable drawable, Shader.TileMode tileModeX, Shader.TileMode tileModeY) {
        // Already-circled drawables are returned as they are, so converting twice does not wrap
        // them again.
        if (drawable == null || drawable instanceof CircledDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            for (int i = 0; i < ld.getNumberOfLayers(); i++) {
                Drawable layer = ld.getDrawable(i);
                // Each converted layer is put back by looking up getId(i), so layer i is replaced
                // only if that id identifies it.
                ld.setDrawableByLayerId(ld.getId(i), fromDrawable(layer, tileModeX, tileModeY));
            }
            return ld;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return drawable;
        }
        return new CircledDrawable(bitmap, tileModeX, tileModeY);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is used directly without copying.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without intrinsic size, such as color drawables, report -1, which becomes a
        // 2x2 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    public CircledDrawable setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            // The matrix is recomputed only on a real change; this setter does not call
            // invalidateSelf.
            updateShaderMatrix();
        }
        return this;
    }

    public CircledDrawable setBorderWidth(float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        // The border width moves both inner rectangles, so the image mapping must be rebuilt.
        updateShaderMatrix();
        return this;
    }

    public CircledDrawable setBorderColors(ColorStateList colors) {
        // Null colors become fully transparent. The current drawable state picks the color right
        // away, so a later state change is not needed.
        mBorderColor = colors != null ? colors : ColorStateList.valueOf(0);
        mBorderPaint.setColor(mBorderColor.getColorForState(getState(), mBorderColor.getDefaultColor()));
        return this;
    }

    public CircledDrawable setCountdownBorderWidth(float width) {
        mCountdownBorderWidth = width;
        mCountdownPaint.setStrokeWidth(width);
        return this;
    }

    public CircledDrawable setCountdownBorderColors(ColorStateList colors) {
        mCountdownBorderColor = colors != null ? colors : ColorStateList.valueOf(0);
        mCountdownPaint.setColor(mCountdownBorderColor.getColorForState(getState(),
                mCountdownBorderColor.getDefaultColor()));
        return this;
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    /**
     * 图像在圆内水平平移的距离（像素）。
     */
    public void setTranslate(float translateX) {
        mTranslateX = translateX;
        updateShaderMatrix();
        invalidateSelf();
    }

    /**
     * 圆向内收缩的距离（像素），小于 0 表示不收缩。
     */
    public void setScaleInsertSize(float insert) {
        mScaleInsertSize = insert;
        invalidateSelf();
    }

    /**
     * 倒计时进度（0~1），小于 0 表示不画进度圈。
     */
    public void setCountdownRadio(float radio) {
        mCountdownRadio = radio;
        invalidateSelf();
    }

    public void enableShade(boolean enabled) {
        mShadeEnabled = enabled;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Returns true if either color list varies with state, so onStateChange is called and can
        // recolor either stroke.
        return mBorderColor.isStateful() || mCountdownBorderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = false;
        // This lookup falls back to 0 (transparent), while the setters fall back to the list's
        // default color.
        int newColor = mBorderColor.getColorForState(state, 0);
        if (mBorderPaint.getColor() != newColor) {
            mBorderPaint.setColor(newColor);
            changed = true;
        }
        int newCountdownColor = mCountdownBorderColor.getColorForState(state, 0);
        if (mCountdownPaint.getColor() != newCountdownColor) {
            mCountdownPaint.setColor(newCountdownColor);
            changed = true;
        }
        return changed || super.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mBounds.set(bounds);
        updateShaderMatrix();
    }

    private void updateShaderMatrix() {
        // Example: 100x100 bounds with a 4px border give mBorderRect inset 2 (96x96) and
        // mDrawableRect inset 4 (92x92, left at 4).
        float half = mBorderWidth / 2f;
        mBorderRect.set(mBounds);
        mBorderRect.inset(half, half);
        mDrawableRect.set(mBorderRect);
        mDrawableRect.inset(half, half);
        float dw = mDrawableRect.width();
        float dh = mDrawableRect.height();
        mShaderMatrix.reset();
        // With an empty bitmap or no room inside the border, the identity matrix is set and the
        // method returns early, which avoids division by zero below.
        if (mBitmapWidth <= 0 || mBitmapHeight <= 0 || dw <= 0 || dh <= 0) {
            mBitmapShader.setLocalMatrix(mShaderMatrix);
            return;
        }
        float scale;
        float dx = 0;
        float dy = 0;
        switch (mScaleType) {
            case CENTER:
                // CENTER does not scale; it centers the bitmap and crops it if it is larger than
                // the area.
                dx = (dw - mBitmapWidth) * 0.5f;
                dy = (dh - mBitmapHeight) * 0.5f;
                mShaderMatrix.setTranslate(dx + mDrawableRect.left + mTranslateX, dy + mDrawableRect.top);
                break;
            case FIT_XY:
                // FIT_XY stretches each axis on its own, so the aspect ratio can change.
                mShaderMatrix.setScale(dw / mBitmapWidth, dh / mBitmapHeight);
                mShaderMatrix.postTranslate(mDrawableRect.left + mTranslateX, mDrawableRect.top);
                break;
            case CENTER_CROP:
            default:
                // 圆形裁剪下其余模式都以铺满为准：按较大比例缩放并居中
                if (mScaleType == ScaleType.CENTER_INSIDE || mScaleType == ScaleType.FIT_CENTER
                        || mScaleType == ScaleType.FIT_START || mScaleType == ScaleType.FIT_END) {
                    // The fit modes use the smaller ratio, so the whole image fits and may leave
                    // empty bands. Example: a 200x100 bitmap in 92x92 gives scale 0.46, size 92x46
                    // and dy = 23.
                    scale = Math.min(dw / mBitmapWidth, dh / mBitmapHeight);
                } else {
                    // CENTER_CROP and MATRIX use the larger ratio, so the circle is covered.
                    // Example: a 200x100 bitmap in 92x92 gives scale 0.92, size 184x92 and dx =
                    // -46.
                    scale = Math.max(dw / mBitmapWidth, dh / mBitmapHeight);
                }
                dx = (dw - mBitmapWidth * scale) * 0.5f;
                dy = (dh - mBitmapHeight * scale) * 0.5f;
                mShaderMatrix.setScale(scale, scale);
                // mTranslateX moves only the image; the circle and border stay where they are.
                mShaderMatrix.postTranslate(dx + mDrawableRect.left + mTranslateX, dy + mDrawableRect.top);
                break;
        }
        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = mBounds.centerX();
        float cy = mBounds.centerY();
        // The radius comes from the shorter side of mDrawableRect, so a non-square area gives a
        // centered circle.
        float radius = Math.min(mDrawableRect.width(), mDrawableRect.height()) / 2f;
        if (mScaleInsertSize > 0) {
            // Example: a radius of 46 with an inset of 10 draws at 36; an inset larger than the
            // radius clamps to 0.
            radius = Math.max(0, radius - mScaleInsertSize);
        }
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        if (mShadeEnabled) {
            // The shade uses the same radius, so it darkens only the image circle.
            canvas.drawCircle(cx, cy, radius, mShadePaint);
        }
        if (mBorderWidth > 0) {
            // The border radius follows the stroke's midline and shrinks by the same inset as the
            // image, so the two stay together.
            float borderRadius = Math.min(mBorderRect.width(), mBorderRect.height()) / 2f;
            if (mScaleInsertSize > 0) {
                borderRadius = Math.max(0, borderRadius - mScaleInsertSize);
            }
            canvas.drawCircle(cx, cy, borderRadius, mBorderPaint);
        }
        if (mCountdownRadio >= 0 && mCountdownBorderWidth > 0) {
            // The countdown ring sits just inside the outer bounds by half its own stroke. It does
            // not depend on the border and can overlap it.
            float r = Math.min(mBounds.width(), mBounds.height()) / 2f - mCountdownBorderWidth / 2f;
            RectF arc = new RectF(cx - r, cy - r, cx + r, cy + r);
            // It starts at 12 o'clock and sweeps clockwise. Example: 0.25 gives 90 degrees, and
            // 1.5 is clamped to 360. A new RectF is allocated on every draw.
            canvas.drawArc(arc, -90f, 360f * Math.min(1f, mCountdownRadio), false, mCountdownPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the source bitmap's size, not the circle's size.
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter apply only to the image; the border, shade and countdown paints
        // are not affected.
        mBitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mBitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the area outside the circle is never painted.
        return PixelFormat.TRANSLUCENT;
    }
}
