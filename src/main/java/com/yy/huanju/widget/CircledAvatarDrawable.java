/*
 * Turns one bitmap into a round avatar drawable with optional outer and inner circular borders and
 * an animated ring ripple. The constructor either pre-renders a circle-clipped copy of the bitmap
 * or paints the original through a BitmapShader, and onBoundsChange recomputes the border
 * rectangles, picture matrix and gradient ring from the bounds. draw paints the outer border, the
 * picture, the ripple rings and then the inner border. startRipple and stopRipple drive a
 * sequence: the inner border fades in, the ripple starts, the rings drain outward after a stop,
 * the border fades out and the flags reset. Each step advances only while draw runs, because it
 * reads the clock and calls invalidateSelf to request the next frame.
 */
package com.yy.huanju.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

import com.yy.huanju.util.Log;

public class CircledAvatarDrawable extends Drawable implements Runnable
{
    public static final String TAG = "CircledAvatarDrawable";
    
    /**
     * 内圈波纹启动 动画时间
     */
    private long mRippleStartAlphaDuration;
    /**
     * 内圈波纹停止 动画时间
     */
    private long mRippleEndAlphaDuration;
    
    /**
     * 波纹宽度
     */
    private float mRippleWidth;
    /**
     * 波纹间距,
     */
    private float mRippleSpace;
    /**
     * 波纹扩散周期
     */
    private long mRippleSpeed;
    
    /**
     * 波纹颜色
     */
    private int mRippleColor;
    
    /**
     * bitmap paint 画笔
     */
    private final Paint mBitmapPaint;
    /**
     * border paint画笔
     */
    private final Paint mBorderPaint;
    
    /**
     * Gradient paint for the ring-style outer border; it is created lazily in
     * updateOuterBorderShader and stays null until mShaderOuterBorder is set and the bounds change
     * at least once.
     */
    private Paint mOuterBorderPaint;
    
    /**
     * 内圈border animator
     */
    private InnerBorderAnimator mInnerBorderAnimator;
    
    /**
     * Hash of the source bitmap captured at construction, compared by isSameBitmap.
     */
    private int mBitmapHashCode;
    
    /**
     * bitmap shader
     */
    private BitmapShader mBitmapShader;
    
    /**
     * 外圈边框
     */
    private Shader mOuterBorderShader;
    
    /**
     * When true the outer border is a filled circle painted with a radial gradient; when false it
     * is a plain stroke drawn with mBorderPaint.
     */
    private boolean mShaderOuterBorder;
    
    /**
     * Circle-clipped copy of the source bitmap, or null when circling was not requested or the
     * copy could not be created.
     */
    private Bitmap mCircledBitmap;
    
    /**
     * 缩放规则
     */
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Source bitmap rectangle; FIT_XY maps it onto mDrawableRectF.
     */
    private final RectF mBitmapRectF = new RectF();
    /**
     * Bounds inset by the full outer border width; the picture circle is drawn inside this
     * rectangle.
     */
    private final RectF mDrawableRectF = new RectF();
    
    private boolean mIsCircledBitmap = false;
    
    private int mBitmapWidth;
    private int mBitmapHeight;
    
    /**
     * Outer and inner border widths are ints, and the insets below halve them with integer
     * division, so an odd width loses half a pixel.
     */
    private int mOuterBorderWidth;
    
    private int mInnerBorderWidth;
    
    private int mOuterBorderColor = 0x1fc642a0;
    
    /**
     * Rectangle whose inscribed circle is the centre line of the outer stroke, inset by half the
     * outer width.
     */
    private final RectF mOuterBorderRectF = new RectF();
    
    private int mInnerBorderColor = 0xffc642a0;
    
    /**
     * Rectangle whose inscribed circle is the centre line of the inner stroke, so that the stroke
     * ends at the picture edge.
     */
    private final RectF mInnerBorderRectF = new RectF();
    
    public static final int DEFAULT_OUTER_BORDER_COLOR = 0x1fc642a0;
    
    public static final int DEFAULT_INNER_BORDER_COLOR = 0xffc642a0;
    
    /**
     * Set by startRipple and cleared only when the fade-out finishes, so a second startRipple
     * during a stop is ignored.
     */
    private boolean mStartRipple;
    
    /**
     * Set by stopRipple; if it is already set when the fade-in finishes, the ripple is skipped and
     * the fade-out starts directly.
     */
    private boolean mStopRipple;
    
    /**
     * Inner border alpha used while no fade is running: 1 at first, 1 after the fade-in, 0 after
     * the fade-out.
     */
    private float mInnerBorderAlpha = 1.0f;
    
    /**
     * Last bounds given to onBoundsChange; all border, ripple and gradient geometry is derived
     * from it.
     */
    private final RectF mBounds = new RectF();
    
    private ScaleType mScaleType = ScaleType.CENTER_CROP;
    
    /**
     * Master switch for visible borders and ripple rings; drawing code checks it, while the
     * animators keep running whatever its value.
     */
    private boolean mEnableBorder = false;
    
    /**
     * Non-null only from the end of the fade-in until the rings have fully drained after a stop.
     */
    private Ripple mRipple;
    
    /**
     * Both enable flags are raised by startRipple and lowered by onEndAlphaEnd, so borders are
     * hidden until a ripple starts.
     */
    private boolean mEnableOuterBorder;
    
    private boolean mEnableInnerBorder;
    
    
    /**
     * The bitmap must be non-null, because its size is read at once. With isCircle true the
     * picture is drawn from a pre-clipped copy; otherwise, or if the copy fails, it is drawn
     * through a shader.
     */
    public CircledAvatarDrawable(Bitmap bitmap, boolean isCircle)
    {
        // Size is stored first because genCircledBitmap reads these fields rather than the bitmap.
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        mBitmapRectF.set(0.0f, 0.0f, mBitmapWidth, mBitmapHeight);
        mBitmapHashCode=bitmap.hashCode();
        mBitmapPaint = new Paint();
        mBitmapPaint.setStyle(Style.FILL);
        mBitmapPaint.setAntiAlias(true);
        
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        
        // genCircledBitmap runs before any shader is attached to mBitmapPaint, so its masking
        // circle is filled with the paint's plain colour and not with the image.
        if (isCircle) {
            mCircledBitmap = genCircledBitmap(bitmap);
        }
        
        // A failed copy, for example after an OutOfMemoryError, leaves this false and falls
        // through to the shader path.
        mIsCircledBitmap = (mCircledBitmap != null);
        
        if (!mIsCircledBitmap) {
            // no pre-circled bitmap, draw the bitmap through a shader instead
            mBitmapShader =
                    new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                            Shader.TileMode.CLAMP);
            // The matrix is still identity here; updateShaderMatrix fills it on the first bounds
            // change and pushes it into the shader again.
            mBitmapShader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(mBitmapShader);
        }
    }
    
    /**
     * Draws an opaque circle of diameter min(width, height) centred in a new ARGB_8888 bitmap,
     * then draws the source with SRC_IN so only pixels inside the circle keep the image. For a
     * 100x80 source the circle has centre (50, 40) and radius 40. Returns null when allocation or
     * drawing fails.
     */
    private Bitmap genCircledBitmap(Bitmap bitmap)
    {
        try {
            int width = mBitmapWidth;
            int height = mBitmapHeight;
            
            Bitmap circledBitmap = null;
            try {
                circledBitmap =
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (circledBitmap != null) {
                Canvas canvas = new Canvas(circledBitmap);
                // The filter enables anti-aliasing and bitmap filtering for every draw on this
                // canvas, which smooths the circle edge.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // 绘制顶层裁剪图像
                canvas.drawCircle(width / 2.0f, height / 2.0f,
                        Math.min(width, height) / 2.0f,
                        mBitmapPaint);
                
                // 指定叠加模式
                mBitmapPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
                // 绘制底层图像
                canvas.drawBitmap(bitmap, 0, 0, mBitmapPaint);
                // 使用后去除叠加模式
                mBitmapPaint.setXfermode(null);
                
                // Any earlier circled copy is recycled before it is replaced, so only one copy is
                // held.
                if (mCircledBitmap != null && !mCircledBitmap.isRecycled()) {
                    mCircledBitmap.recycle();
                }
                mCircledBitmap = circledBitmap;
                
            } else {
                Log.e(TAG,
                        "Failed to create bitmap!");
            }
            return circledBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns false for null; otherwise compares hashCode with the value recorded when this
     * drawable was built.
     */
    public boolean isSameBitmap(Bitmap bitmap)
    {
        if (bitmap == null) {
            return false;
        }
        return mBitmapHashCode == bitmap.hashCode();
    }
    
    /**
     * An existing CircledAvatarDrawable is returned unchanged, and each layer of a LayerDrawable
     * is converted recursively and put back under its own layer id. Any other drawable is
     * rasterised and wrapped. Null input, or a failed rasterisation, returns the argument as it
     * was.
     */
    public static Drawable fromDrawable(Drawable d, boolean isCircle)
    {
        if (d != null) {
            if (d instanceof CircledAvatarDrawable) {
                return d;
            } else if (d instanceof LayerDrawable) {
                LayerDrawable ld = (LayerDrawable) d;
                int count = ld.getNumberOfLayers();
                for (int i = 0; i < count; i++) {
                    Drawable ldd = ld.getDrawable(i);
                    // The layer is replaced by its id, so layers that share an id are all set to
                    // the result for the last one converted.
                    ld.setDrawableByLayerId(ld.getId(i),
                            fromDrawable(ldd, isCircle));
                }
                return ld;
            } else {
                Bitmap bitmap = drawableToBitmap(d);
                if (bitmap != null) {
                    return new CircledAvatarDrawable(bitmap, isCircle);
                } else {
                    Log.w(TAG,
                            "Failed to create bitmap from drawable!");
                }
            }
        }
        return d;
    }
    
    /**
     * Null-safe wrapper around the constructor that returns null for a null bitmap.
     */
    public static CircledAvatarDrawable fromBitmap(Bitmap bitmap, boolean isCircle)
    {
        if (bitmap != null) {
            return new CircledAvatarDrawable(bitmap, isCircle);
        } else {
            return null;
        }
    }
    
    /**
     * A BitmapDrawable yields its own bitmap, not a copy. Any other drawable is drawn once onto a
     * new ARGB_8888 bitmap at its intrinsic size, and null is returned if that throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        
        // Intrinsic sizes are -1 for drawables without one, for example a plain colour, so each
        // side is forced to at least 1 pixel.
        int intrinsicWidth = Math.max(drawable.getIntrinsicWidth(), 1);
        int intrinsicHeight = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The drawable's bounds are overwritten to fill the new bitmap, which is needed for it
            // to draw at full size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
    
    /**
     * Layer order matters: the outer border lies beneath the picture, and the inner border is
     * drawn last so it covers the picture edge and sits over the ripple rings.
     */
    @Override
    public void draw(Canvas canvas)
    {
        drawOuterBorder(canvas);
        drawCircledBitmap(canvas);
        
        drawRipple(canvas);
        drawInnerBorder(canvas);
    }
    
    /**
     * The circled copy is drawn through mShaderMatrix, so it is scaled and placed exactly like the
     * shader path; the shader path fills the circle inscribed in mDrawableRectF.
     */
    private void drawCircledBitmap(Canvas canvas)
    {
        if (mIsCircledBitmap) {
            if (mCircledBitmap == null || mCircledBitmap.isRecycled()) {
                return;
            }
            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(mCircledBitmap, mShaderMatrix, mBitmapPaint);
            canvas.restore();
        } else {
            canvas.drawCircle(mDrawableRectF.centerX(),
                    mDrawableRectF.centerY(),
                    Math.min(mDrawableRectF.width(), mDrawableRectF.height())
                            / 2.0f, mBitmapPaint);
        }
    }
    
    /**
     * Draws only while both mEnableOuterBorder and mEnableBorder are set. The gradient variant
     * fills the whole inscribed circle of the bounds; the stroke variant draws only when the outer
     * width is positive.
     */
    private void drawOuterBorder(Canvas canvas)
    {
        // 普通的边框
        if (!mEnableOuterBorder || !mEnableBorder) {
            return;
        }
        if (mShaderOuterBorder) {
            canvas.save();
            canvas.drawCircle(mBounds.centerX(),
                    mBounds.centerY(),
                    Math.min(mBounds.width() / 2f, mBounds.height() / 2f),
                    mOuterBorderPaint);
            canvas.restore();
        } else {
            if (mOuterBorderWidth > 0) {
                mBorderPaint.setStrokeWidth(mOuterBorderWidth);
                mBorderPaint.setColor(mOuterBorderColor);
                
                canvas.drawCircle(mOuterBorderRectF.centerX(),
                        mOuterBorderRectF.centerY(),
                        Math.min(mOuterBorderRectF.width(),
                                mOuterBorderRectF.height())
                                / 2.0f, mBorderPaint);
            }
        }
        
    }
    
    /**
     * Besides drawing, this is the only place the inner border animator advances, so the fade-in,
     * and with it the ripple start, progresses only while mEnableInnerBorder is set and the inner
     * border width is positive.
     */
    private void drawInnerBorder(Canvas canvas)
    {
        
        if (!mEnableInnerBorder) {
            return;
        }
        if (mInnerBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mInnerBorderWidth);
            mBorderPaint.setColor(mInnerBorderColor);
            // While fading, the paint takes the animator's current alpha (0..1 scaled to 0..255)
            // and then asks it to step, so each frame shows the value computed on the previous
            // frame.
            if (mInnerBorderAnimator != null && mInnerBorderAnimator.isAlphaing()) {
                mBorderPaint.setAlpha((int) (mInnerBorderAnimator.getAlpha() * 255));
                mInnerBorderAnimator.updateAlpha();
            } else {
                mBorderPaint.setAlpha((int) (mInnerBorderAlpha * 255));
            }
            
            // The alpha is still updated when borders are hidden, so the animation timeline keeps
            // running after stopRippleImmediately.
            if (mEnableBorder) {
                canvas.drawCircle(mInnerBorderRectF.centerX(),
                        mInnerBorderRectF.centerY(),
                        Math.min(mInnerBorderRectF.width(),
                                mInnerBorderRectF.height())
                                / 2.0f, mBorderPaint);
            }
            
        }
        
    }
    
    /**
     * Invalidating after every ripple frame keeps frames coming as long as mRipple exists.
     */
    private void drawRipple(Canvas canvas)
    {
        if (mRipple != null) {
            mRipple.draw(canvas);
            invalidateSelf();
        }
    }
    
    /**
     * Alpha, colour filter, dither and filtering apply only to the picture paint; the border and
     * ripple paints are unaffected.
     */
    @Override
    public void setAlpha(int alpha)
    {
        mBitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }
    
    @Override
    public void setColorFilter(ColorFilter cf)
    {
        mBitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }
    
    @Override
    public void setDither(boolean dither)
    {
        mBitmapPaint.setDither(dither);
        invalidateSelf();
    }
    
    @Override
    public void setFilterBitmap(boolean filter)
    {
        mBitmapPaint.setFilterBitmap(filter);
        invalidateSelf();
    }
    
    /**
     * Reports translucent because everything outside the circle is left transparent.
     */
    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
    
    /**
     * Intrinsic size is the source bitmap size, whatever border widths are set.
     */
    @Override
    public int getIntrinsicWidth()
    {
        return mBitmapWidth;
    }
    
    @Override
    public int getIntrinsicHeight()
    {
        return mBitmapHeight;
    }
    
    public int getBitmapWidth()
    {
        return mBitmapWidth;
    }
    
    public int getBitmapHeight()
    {
        return mBitmapHeight;
    }
    
    public float getOuterBorderWidth()
    {
        return mOuterBorderWidth;
    }
    
    /**
     * Width and colour setters only store the value; border rectangles and the picture matrix are
     * recomputed at the next bounds change or scale type change, so set them before setBounds.
     */
    public CircledAvatarDrawable setOuterBorderWidth(int strokeWidth)
    {
        this.mOuterBorderWidth = strokeWidth;
        return this;
    }
    
    public float getInnerBorderWidth()
    {
        return mInnerBorderWidth;
    }
    
    public CircledAvatarDrawable setInnerBorderWidth(int strokeWidth)
    {
        this.mInnerBorderWidth = strokeWidth;
        return this;
    }
    
    public int getOuterBorderColor()
    {
        return mOuterBorderColor;
    }
    
    public CircledAvatarDrawable setOuterBorderColor(
            int mOuterBorderColor)
    {
        this.mOuterBorderColor = mOuterBorderColor;
        return this;
    }
    
    public int getInnerBorderColor()
    {
        return mInnerBorderColor;
    }
    
    public CircledAvatarDrawable setInnerBorderColor(int mInnerBorderColor)
    {
        this.mInnerBorderColor = mInnerBorderColor;
        return this;
    }
    
    public ScaleType getScaleType()
    {
        return mScaleType;
    }
    
    /**
     * Null is treated as FIT_XY, and anything other than CENTER_CROP, CENTER or FIT_XY throws
     * IllegalArgumentException. The matrix is recomputed only when the type actually changes.
     */
    public CircledAvatarDrawable setScaleType(ScaleType scaleType)
    {
        if (scaleType == null) {
            scaleType = ScaleType.FIT_XY;
        }
        validScaleType(scaleType);
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            updateShaderMatrix();
        }
        return this;
    }
    
    private void validScaleType(ScaleType scaleType)
    {
        switch (scaleType) {
            case CENTER_CROP:
            case CENTER:
            case FIT_XY:
                break;
            default:
                throw new IllegalArgumentException("scaleType " + scaleType
                        + ", is not suport");
        }
    }
    
    /**
     * Bounds are stored first because both updates below read mBounds.
     */
    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        mBounds.set(bounds);
        updateShaderMatrix();
        updateOuterBorderShader();
    }
    
    /**
     * Every supported type derives the same three rectangles. For bounds 100x100 with an outer
     * width of 10 and an inner width of 4, the outer stroke centre line is inset 5, the inner one
     * 8 (so the 4-pixel stroke spans 6 to 10), and the picture sits in an 80x80 rectangle starting
     * at (10, 10).
     */
    private void updateShaderMatrix()
    {
        switch (mScaleType) {
            case CENTER_CROP: {
                mOuterBorderRectF.set(mBounds);
                mOuterBorderRectF.inset(mOuterBorderWidth / 2,
                        mOuterBorderWidth / 2);
                mInnerBorderRectF.set(mBounds);
                mInnerBorderRectF.inset(mOuterBorderWidth - mInnerBorderWidth
                        / 2,
                        mOuterBorderWidth - mInnerBorderWidth / 2);
                mDrawableRectF.set(mBounds);
                mDrawableRectF.inset(mOuterBorderWidth, mOuterBorderWidth);
                mShaderMatrix.set(null);
                float scale;
                float dx = 0, dy = 0;
                
                // Compares aspect ratios by cross-multiplying: a relatively wider bitmap is scaled
                // to the target height and centred horizontally, otherwise it is scaled to the
                // width. A 160x80 bitmap into 80x80 gives scale 1 and dx -40, so its middle 80
                // columns show.
                if (mBitmapWidth * mDrawableRectF.height() > mDrawableRectF
                        .width()
                        * mBitmapHeight) {
                    scale = mDrawableRectF.height() / (float) mBitmapHeight;
                    dx = (mDrawableRectF.width() - mBitmapWidth * scale) * 0.5f;
                } else {
                    scale = mDrawableRectF.width() / (float) mBitmapWidth;
                    dy = (mDrawableRectF.height() - mBitmapHeight * scale) * 0.5f;
                }
                
                mShaderMatrix.setScale(scale, scale);
                // The offsets are rounded to whole pixels and shifted by the outer border width,
                // because the matrix maps into bounds coordinates and not into mDrawableRectF.
                mShaderMatrix.postTranslate((int) (dx + 0.5f) + mOuterBorderWidth,
                        (int) (dy + 0.5f) + mOuterBorderWidth);
            }
                break;
            case CENTER: {
                mOuterBorderRectF.set(mBounds);
                mOuterBorderRectF.inset(mOuterBorderWidth / 2,
                        mOuterBorderWidth / 2);
                mInnerBorderRectF.set(mBounds);
                mInnerBorderRectF.inset(mOuterBorderWidth - mInnerBorderWidth
                        / 2,
                        mOuterBorderWidth - mInnerBorderWidth / 2);
                mDrawableRectF.set(mBounds);
                mDrawableRectF.inset(mOuterBorderWidth, mOuterBorderWidth);
                mShaderMatrix.set(null);
                float dx = 0, dy = 0;
                // CENTER does not scale; the bitmap is centred in the picture rectangle with
                // rounded offsets and is cropped by the circle if it is larger.
                dx = (int) ((mDrawableRectF.width() - mBitmapWidth) * 0.5f + 0.5f);
                dy = (int) ((mDrawableRectF.height() - mBitmapHeight) * 0.5f + 0.5f);
                
                mShaderMatrix.setTranslate(dx + mOuterBorderWidth, dy + mOuterBorderWidth);
            }
                break;
            case FIT_XY: {
                mOuterBorderRectF.set(mBounds);
                mOuterBorderRectF.inset(mOuterBorderWidth / 2,
                        mOuterBorderWidth / 2);
                mInnerBorderRectF.set(mBounds);
                mInnerBorderRectF.inset(mOuterBorderWidth - mInnerBorderWidth
                        / 2,
                        mOuterBorderWidth - mInnerBorderWidth / 2);
                mDrawableRectF.set(mBounds);
                mDrawableRectF.inset(mOuterBorderWidth, mOuterBorderWidth);
                mShaderMatrix.set(null);
                // FILL stretches the bitmap onto the picture rectangle independently on each axis,
                // so the aspect ratio is not kept.
                mShaderMatrix.setRectToRect(mBitmapRectF, mDrawableRectF,
                        Matrix.ScaleToFit.FILL);
            }
                break;
            default:
                throw new IllegalArgumentException("scaleType " + mScaleType
                        + ", is not suport");
        }
        
        // The circled-copy path has no shader; it passes mShaderMatrix straight to drawBitmap.
        if (mBitmapShader != null) {
            mBitmapShader.setLocalMatrix(mShaderMatrix);
        }
    }
    
    /**
     * Builds a radial gradient that is transparent out to the border ring, has the full outer
     * colour at its inner edge and fades back to transparent at radius r. It runs only from
     * onBoundsChange, so setShaderOuterBorder(true) must come before the bounds are set.
     */
    private void updateOuterBorderShader()
    {
        if (!mShaderOuterBorder) {
            return;
        }
        
        // Clearing the alpha byte gives the same colour fully transparent, so the gradient fades
        // in hue-consistent steps.
        int color = mOuterBorderColor & 0x00ffffff;
        
        int intervalInnerShaderSize = 0;
        int outShaderSize = 0;
        // r is half the smaller bounds side minus half the outer width; if that is not positive,
        // the outer width is used instead so the stop positions below stay finite.
        float radiu =
                Math.min(mBounds.width() / 2f, mBounds.height() / 2f)
                        - mOuterBorderWidth
                        / 2;
        if (radiu <= 0) {
            Log.e(TAG,(
                    "fail to calculate radius:" + mBounds + ",v=" + isVisible()));
            radiu = mOuterBorderWidth;
        }
        float shaderCx = mBounds.centerX();
        float shaderCy = mBounds.centerY();
        
        int[] colors =
                new int[] { color, color, mOuterBorderColor, color };
        
        // With bounds 100x100 and width 10, r = 45 and the stops are 0, 34.5/45 and 35/45, then 1.
        // The colour therefore snaps in at radius 35 and fades out by 45; beyond 45 CLAMP keeps it
        // transparent.
        float[] pos =
                new float[] { 0, (radiu - intervalInnerShaderSize
                        - outShaderSize - mOuterBorderWidth - 0.5f)
                        / radiu, (radiu - outShaderSize - mOuterBorderWidth)
                        / radiu, 1 };
        mOuterBorderShader = new RadialGradient(shaderCx, shaderCy, radiu,
                colors, pos, Shader.TileMode.CLAMP);
        if (mOuterBorderPaint == null) {
            mOuterBorderPaint = new Paint();
            mOuterBorderPaint.setStyle(Style.FILL_AND_STROKE);
            mOuterBorderPaint.setAntiAlias(true);
            mOuterBorderPaint.setStrokeWidth(0);
        }
        
        mOuterBorderPaint.setShader(mOuterBorderShader);
    }
    
    /**
     * Takes effect at the next bounds change, when the gradient is built.
     */
    public CircledAvatarDrawable setShaderOuterBorder(
            boolean mIsShaderOuterBorder)
    {
        this.mShaderOuterBorder = mIsShaderOuterBorder;
        return this;
    }
    
    /**
     * Ripple settings are read only when the Ripple is created at the end of the fade-in, so
     * changes after that apply to the next ripple.
     */
    public CircledAvatarDrawable setRippleWidth(float rippleWidth)
    {
        mRippleWidth = rippleWidth;
        return this;
    }
    
    public CircledAvatarDrawable setRippleSpace(float rippleSpace)
    {
        mRippleSpace = rippleSpace;
        return this;
    }
    
    public float getRippleColor()
    {
        return mRippleColor;
    }
    
    public CircledAvatarDrawable setRippleColor(int rippleColor)
    {
        mRippleColor = rippleColor;
        return this;
    }
    
    public CircledAvatarDrawable setRippleSpeed(long rippleSpeed)
    {
        mRippleSpeed = rippleSpeed;
        return this;
    }
    
    public CircledAvatarDrawable setRippleStartAlphaDuration(
            long rippleStartAlphaDuration)
    {
        mRippleStartAlphaDuration = rippleStartAlphaDuration;
        return this;
    }
    
    public CircledAvatarDrawable setRippleEndAlphaDuration(
            long rippleEndAlphaDuration)
    {
        mRippleEndAlphaDuration = rippleEndAlphaDuration;
        return this;
    }
    
    //—————————————————Ripple——————————————————
    /**
     * 开启波浪
     */
    public synchronized void startRipple()
    {
        // Only the fade-in is started here; the Ripple itself is created once the fade completes
        // in updateAlpha, which happens during draw calls.
        if (isRippleStarted()) {
            return;
        }
        
        mInnerBorderAnimator =
                new InnerBorderAnimator(mRippleStartAlphaDuration,
                        InnerBorderAnimator.BORDER_ALPHA_TYPE_START);
        mInnerBorderAnimator.start();
        mEnableOuterBorder = true;
        mEnableInnerBorder = true;
        
        mStartRipple = true;
        mStopRipple = false;
        mEnableBorder = true;
    }
    
    /**
     * Hides borders and rings at once by clearing mEnableBorder, while the stop sequence still
     * runs to completion in the background and resets the flags.
     */
    public synchronized void stopRippleImmediately()
    {
        mEnableBorder = false;
        stopRipple();
    }
    
    /**
     * 停止波浪
     */
    public synchronized void stopRipple()
    {
        // Stopping is ignored unless a ripple was started. If the Ripple does not exist yet, the
        // stop flag alone makes the fade-in's completion go straight to the fade-out.
        if (!isRippleStarted()) {
            return;
        }
        
        mStopRipple = true;
        stopRippleInternal();
    }
    
    /**
     * Reached only when the fade-in completes. Rings start just outside the inner border, at the
     * picture radius plus the inner width, and stop one ripple width inside the bounds edge. With
     * bounds 100, an outer width of 10, an inner width of 4 and a ripple width of 2, they travel
     * from radius 44 to 48.
     */
    private void startRippleInternal()
    {
        if (mStopRipple) {
            onRippleEnd();
        } else {
            float radius =
                    mDrawableRectF.width() / 2 + mInnerBorderWidth;
            float maxRadius = mBounds.width() / 2 - mRippleWidth;
            mRipple =
                    new Ripple(radius, maxRadius,
                            mRippleWidth, mRippleSpace, mRippleSpeed,
                            mRippleColor);
            mRipple.start();
        }
    }
    
    /**
     * The Ripple only records the stop time; its draw method then drains the rings and calls
     * onRippleEnd.
     */
    private void stopRippleInternal()
    {
        if (mRipple != null) {
            mRipple.stop();
        }
    }
    
    /**
     * 是否启动
     */
    boolean isRippleStarted()
    {
        // True from startRipple until the fade-out finishes, including while stopping.
        return mStartRipple;
    }
    
    /**
     * Runs from inside updateAlpha, so the Ripple is created during a draw pass.
     */
    private void onStartAlphaEnd()
    {
        startRippleInternal();
    }
    
    /**
     * Final step of the sequence: all flags are reset so startRipple can run again.
     */
    private void onEndAlphaEnd()
    {
        mEnableOuterBorder = false;
        mEnableInnerBorder=false;
        mStartRipple = false;
        mStopRipple = false;
        mEnableBorder = false;
    }
    
    /**
     * Dropping the Ripple ends its per-frame invalidation; the fade-out animator then takes over
     * driving frames from drawInnerBorder.
     */
    private void onRippleEnd()
    {
        mRipple = null;
        mInnerBorderAnimator =
                new InnerBorderAnimator(mRippleEndAlphaDuration,
                        InnerBorderAnimator.BORDER_ALPHA_TYPE_END);
        mInnerBorderAnimator.start();
    }
    
    /**
     * Lets the drawable be posted as a Runnable to schedule a redraw.
     */
    @Override
    public void run()
    {
        invalidateSelf();
    }
    
    /**
     * 内圈边框的 alpha 动画。
     * 1. 开启：alpha 从0 到 1
     * 2. 开始波纹
     * 3. 波纹完成后消失：alpha 从1 到 0
     * 4. 停止绘制 边框和波纹。
     *
     */
    class InnerBorderAnimator
    {
        /**
         * 边框淡入
         */
        private static final int BORDER_ALPHA_TYPE_START = 0x00;
        
        /**
         * 边框淡出
         */
        private static final int BORDER_ALPHA_TYPE_END = 0x01;
        
        /**
         * Current alpha in 0..1, read by drawInnerBorder before each step.
         */
        private float mCurrentAlpha;
        
        private long mDuration;
        
        private long mStartTime;
        
        /**
         * Either BORDER_ALPHA_TYPE_START (fade-in) or BORDER_ALPHA_TYPE_END (fade-out).
         */
        private int mType;
        
        /**
         * True from start until the duration has passed; afterwards drawInnerBorder uses
         * mInnerBorderAlpha.
         */
        private boolean mIsAlphaing;
        
        /**
         * The fade-in starts at alpha 0 and the fade-out at 1; timing begins only when start is
         * called.
         */
        public InnerBorderAnimator(long duration, int borderAlphaType)
        {
            mCurrentAlpha =
                    borderAlphaType == BORDER_ALPHA_TYPE_START ? 0 : 1;
            this.mDuration = duration;
            this.mType = borderAlphaType;
        }
        
        public float getAlpha()
        {
            return mCurrentAlpha;
        }
        
        /**
         * Invalidating causes a draw, and that draw makes the first updateAlpha call.
         */
        void start()
        {
            mStartTime = System.currentTimeMillis();
            mIsAlphaing=true;
            invalidateSelf();
        }
        
        boolean isAlphaing()
        {
            return mIsAlphaing;
        }
        /*
         * 按经过时间更新透明度
         */
        void updateAlpha()
        {
            // Elapsed wall-clock time since start decides the step. Once it exceeds the duration
            // the final alpha is stored in mInnerBorderAlpha and the completion callback runs.
            long time = System.currentTimeMillis() - mStartTime;
            if (mType == BORDER_ALPHA_TYPE_START) {
                if (time > mDuration) {
                    mCurrentAlpha = 1;
                    mInnerBorderAlpha = mCurrentAlpha;
                    onStartAlphaEnd();
                    mIsAlphaing =false;
                } else {
                    // The angle sweeps 0 to 270 degrees in whole degrees, and |sin| rises to 1,
                    // falls to 0 and returns to 1. With a duration of 300, elapsed 100 gives 90
                    // degrees (alpha 1) and 200 gives 180 degrees (alpha 0).
                    long offset = time * 270 / mDuration;
                    mCurrentAlpha =
                            Math.abs((float) Math.sin((float) (offset * Math.PI / 180)));
                    invalidateSelf();
                }
                
            } else {
                if (time > mDuration) {
                    mCurrentAlpha = 0;
                    mInnerBorderAlpha = mCurrentAlpha;
                    onEndAlphaEnd();
                    mIsAlphaing =false;
                    invalidateSelf();
                } else {
                    // The angle sweeps 0 to 90 degrees, so cos falls from 1 to 0; with a duration
                    // of 400, elapsed 200 gives 45 degrees and alpha about 0.71.
                    long offset = time * 90 / mDuration;
                    mCurrentAlpha =
                            (float) Math.cos((float) (offset * Math.PI / 180));
                    invalidateSelf();
                }
                
            }
            
        }
    }
    
    /**
     * Concentric rings spaced mPeriodDistance apart move outward, each covering one spacing per
     * period. Their alpha falls linearly with distance, and they are drawn around the bounds
     * centre.
     */
    class Ripple
    {
        
        static final int DEFAULT_RERIOD = 1000;
        
        /**
         * Status set by start and stop; draw chooses between the spreading and draining branches
         * from it.
         */
        int mStatus;//0 :start ,1 :stop
        long mSpeadPeriod = DEFAULT_RERIOD;
        long mEndTime;
        /**
         * 振动起始半径
         */
        float mStartRadius;
        
        /**
         * Distance a ring travels from the start radius before it is no longer drawn.
         */
        float mDtRadius;
        
        int mRippleColor;
        
        float mRippleWidth;
        
        /**
         * Gap between neighbouring rings, also the distance each ring moves per period.
         */
        float mPeriodDistance;
        
        Paint mPaint = new Paint();
        
        long mStartTime;
        
        Ripple(float startRadius, float endRadius, float rippleWidth,
                float periodDistance, long spreadPeriod, int rippleColor)
        {
            this.mStartRadius = startRadius;
            mDtRadius = endRadius - startRadius;
            mSpeadPeriod = spreadPeriod;
            mRippleWidth = rippleWidth;
            mRippleColor = rippleColor;
            mPeriodDistance = periodDistance;
            mPaint.setStyle(Style.STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setColor(mRippleColor);
            
        }
        
        /**
         * Ripple time starts here; draw does nothing until this has set a positive start time.
         */
        public void start()
        {
            mStatus = 0;
            mStartTime = System.currentTimeMillis();
            invalidateSelf();
        }
        
        public void stop()
        {
            mStatus = 1;
            mEndTime = System.currentTimeMillis();
        }
        
        boolean isStart()
        {
            return mStartTime > 0;
        }
        
        /**
         * Elapsed time gives the number of rings emitted so far and the sub-period offset shared
         * by all of them.
         */
        void draw(Canvas canvas)
        {
            if (!isStart()) {
                return;
            }
            long curTime = System.currentTimeMillis();
            long curDt = curTime - mStartTime;
            // Position within the current period; with a period of 1000, elapsed 2500 gives 500.
            long spreadDt = (int) (curDt % mSpeadPeriod);
            
            // Rings emitted so far, rounded up: elapsed 2500 with period 1000 gives 3.
            int count =
                    (int) Math.ceil((float) curDt / mSpeadPeriod);
            // Offset of the newest ring: half a period with a spacing of 20 puts it 10 out, and
            // the older rings sit at 30 and 50.
            float startX = (float) spreadDt / mSpeadPeriod * mPeriodDistance;
            int i = 0;
            // While spreading, rings are drawn from the innermost outward, and the loop ends at
            // the first one past mDtRadius.
            if (mStatus == 0) {
                while (i < count) {
                    float curStartX = getRoundDistance(i, startX);
                    if (curStartX <= mDtRadius) {
                        float offset = curStartX / mDtRadius;
                        drawSingleRipple(canvas, offset, curStartX
                                + mStartRadius + mRippleWidth / 2);
                    } else {
                        break;
                    }
                    i++;
                }
            } else {
                // While draining, at most as many rings as fit in mDtRadius are considered, drawn
                // from the outermost inward.
                int maxCnt =
                        (int) Math.min(mDtRadius / (mPeriodDistance), count);
                // A front moving outward at ring speed since stop; rings inside it are no longer
                // drawn, which empties the circle from the centre.
                float endStartPos =
                        (curTime - mEndTime) * mPeriodDistance / mSpeadPeriod;
                // Once the front passes the whole travel distance, no ring is left and the
                // sequence moves on to the fade-out.
                if (endStartPos >= mDtRadius) {
                    onRippleEnd();
                } else {
                    while (maxCnt >= 0) {
                        maxCnt--;
                        float curStartX = getRoundDistance(maxCnt, startX);
                        if (curStartX >= endStartPos) {
                            float offset = curStartX / mDtRadius;
                            drawSingleRipple(canvas, offset, curStartX
                                    + mStartRadius + mRippleWidth / 2);
                        } else {
                            break;
                        }
                    }
                }
                
            }
        }
        
        /**
         * Distance of ring number roundCount from the start radius: its index times the spacing
         * plus the shared offset.
         */
        float getRoundDistance(int roundCount, float offset)
        {
            return roundCount * mPeriodDistance + offset;
        }
        
        /**
         * 绘制单圈
         * @param canvas
         * @param offset 系数
         * @param radius	半径
         */
        void drawSingleRipple(Canvas canvas, float offset, float radius)
        {
            // Positions are still computed when borders are hidden, so the ripple timeline keeps
            // running while nothing shows.
            if (!mEnableBorder) {
                return;
            }
            // offset is the fraction of the travel distance covered: 0 gives alpha 255, and 0.5
            // gives 127.
            mPaint.setAlpha((int) (255 * (1 - offset)));
            mPaint.setStrokeWidth(mRippleWidth);
            canvas.drawCircle(mBounds.centerX(), mBounds.centerY(),
                    radius, mPaint);
        }
    }
}
