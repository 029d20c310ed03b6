/*
 * Draws decorations around a circle without painting any content itself: an optional outer ring,
 * which is either a stroked circle or a radial gradient disc, then expanding ripple rings, then an
 * inner ring, in that order on each draw. startRipple creates an InnerBorderAnimator that fades
 * the inner ring in. When that fade ends, updateAlpha calls back to create a Ripple, and
 * drawRipple keeps scheduling redraws every 10 ms while the Ripple exists. stopRipple puts the
 * Ripple into its stop phase; once the stopped rings have been swept away, a second animator fades
 * the inner ring out and then clears every enable flag. All animation advances only inside draw
 * calls, and the geometry derived from the bounds is rebuilt in onBoundsChange.
 */
package com.yy.huanju.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import sg.bigo.common.RunUtils;

/**
 * Draws the outer border, ripples and inner border around a circled avatar.
 */
public class CircledAvatarDrawableV2 extends Drawable implements Runnable {
    public static final String TAG = "CircledAvatarDrawable";

    /**
     * Maps content coordinates into mDrawableRectF according to mScaleType; rebuilt by
     * updateShaderMatrix.
     */
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Fixed source rectangle of the content size, used as the source of setRectToRect for FIT_XY.
     */
    private final RectF mContentRectF = new RectF();
    /**
     * Bounds inset by the full outer border width on each side; half its width is the base of the
     * ripple start radius.
     */
    private final RectF mDrawableRectF = new RectF();

    /**
     * Set by startRipple and cleared only when the fade-out finishes; while it is false
     * drawOuterBorder draws nothing.
     */
    private boolean mEnableOuterBorder;


    private int mOuterBorderWidth;
    private int mOuterBorderColor = DEFAULT_OUTER_BORDER_COLOR;
    public static final int DEFAULT_OUTER_BORDER_COLOR = 0x1FC642A0;
    /**
     * Bounds inset by half the outer width, so a stroke of that width centered on this circle ends
     * at the bounds edge: with bounds 100 and width 10 the radius is 45 and the stroke covers 40
     * to 50.
     */
    private final RectF mOuterBorderRectF = new RectF();

    private boolean mShaderOuterBorder;
    private Paint mOuterBorderPaint;

    /**
     * Set by startRipple and showRipple, cleared by hideRipple and onEndAlphaEnd; while it is true
     * the inner ring alpha follows the fade animator or mInnerBorderAlpha.
     */
    private boolean mEnableInnerBorder;
    /**
     * Draws the inner ring at full opacity even when no ripple is running.
     */
    private boolean mShowInnerBorderAlways;
    private int mInnerBorderWidth;
    private int mInnerBorderColor = DEFAULT_INNER_BORDER_COLOR;
    public static final int DEFAULT_INNER_BORDER_COLOR = 0xFFC642A0;
    /**
     * Inset by the outer width minus half the inner width: with bounds 100, outer 10 and inner 4
     * the inset is 8 and the radius 42, so the inner stroke covers 40 to 44, the inner edge of the
     * outer ring's band.
     */
    private final RectF mInnerBorderRectF = new RectF();
    /**
     * Steady alpha used when no fade is running; written only when a fade ends, 1 after a fade-in
     * and 0 after a fade-out.
     */
    private float mInnerBorderAlpha = 1;

    private final RectF mBounds = new RectF();
    private final int mContentWidth;
    private final int mContentHeight;

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    private final Paint mContentPaint;
    private final Paint mBorderPaint;

    /**
     * Kept from the last build; when the computed radius is not positive, updateOuterBorderShader
     * reuses whatever was built before.
     */
    private Shader mOuterBorderShader;

    // ripple
    private float mRippleWidth;
    private float mRippleSpace;
    private int mRippleColor;
    /**
     * Passed to Ripple as its period, the time in ms a ring takes to travel one spacing.
     */
    private long mRippleSpeed;
    private long mRippleStartAlphaDuration;
    private long mRippleEndAlphaDuration;
    private InnerBorderAnimator mInnerBorderAnimator;
    private Ripple mRipple;
    /**
     * Together these encode the state: started and not stopped means running. onEndAlphaEnd resets
     * both to false.
     */
    private boolean mStartRipple;
    private boolean mStopRipple;

    /**
     * Time-based fade of the inner ring that advances only when drawInnerBorder calls updateAlpha;
     * type 0 fades in and then starts the ripple, any other type fades out and turns the
     * decorations off.
     */
    class InnerBorderAnimator {
        long mStartTime;
        long mDuration;
        float mCurrentAlpha;
        boolean mIsAlphaing;
        int mType;

        public InnerBorderAnimator(long duration, int type) {
            // A fade-in starts from transparent and a fade-out from opaque.
            mCurrentAlpha = type == 0 ? 0 : 1;
            mDuration = duration;
            mType = type;
        }

        public float getAlpha() {
            return mCurrentAlpha;
        }

        void start() {
            mStartTime = System.currentTimeMillis();
            mIsAlphaing = true;
            // Requests a draw so the first updateAlpha runs.
            invalidateSelf();
        }

        boolean isAlphaing() {
            return mIsAlphaing;
        }

        void updateAlpha() {
            long ct = System.currentTimeMillis();
            long dt = ct - mStartTime;
            // start
            if (mType == 0) {
                // Past the duration the fade snaps to its final value and stores it as the steady
                // alpha before handing on, because onStartAlphaEnd goes on to create the Ripple.
                if (dt > mDuration) {
                    mCurrentAlpha = 1.0f;
                    mInnerBorderAlpha = mCurrentAlpha;
                    onStartAlphaEnd();
                    mIsAlphaing = false;
                } else {
                    // Maps elapsed time to 0 to 270 degrees, so the absolute sine rises to 1 at
                    // 90, falls to 0 at 180 and rises again to 1 at 270. Example: duration 300 ms
                    // and dt 150 ms give 135 degrees and alpha about 0.71. The long division moves
                    // the angle in whole degrees.
                    double radio = dt * 270L / mDuration;
                    mCurrentAlpha = Math.abs((float) Math.sin((float) (radio * Math.PI / 180)));
                    invalidateSelf();
                }
            } else {
                // dismiss
                if (dt > mDuration) {
                    mCurrentAlpha = 0.0f;
                    mInnerBorderAlpha = mCurrentAlpha;
                    onEndAlphaEnd();
                    mIsAlphaing = false;
                    // Requests one more draw so the cleared state is shown.
                    invalidateSelf();
                } else {
                    // Maps elapsed time to 0 to 90 degrees, so the cosine falls from 1 to 0;
                    // duration 200 ms and dt 100 ms give 45 degrees and alpha about 0.71.
                    double radio = dt * 90L / mDuration;
                    mCurrentAlpha = (float) Math.cos((float) (radio * Math.PI / 180));
                    invalidateSelf();
                }
            }
        }
    }

    /**
     * Concentric rings spaced mPeriodDistance apart that move outward from mStartRadius by one
     * spacing per period and fade as they near mStartRadius + mDtRadius; mStatus 0 means growing,
     * 1 means stopping.
     */
    class Ripple {
        static final int DEFAULT_RERIOD = 1000;
        int mStatus;
        long mStartTime;
        long mEndTime;
        long mSpeadPeriod = DEFAULT_RERIOD;
        Paint mPaint = new Paint();

        float mStartRadius;
        float mDtRadius;
        float mRippleWidth;
        float mPeriodDistance;
        int mRippleColor;

        /**
         * 要变成 Ripple 的中心 radius
         * @param startRadius      的绘制起始圆半径
         * @param endRadius        的绘制结束圆半径
         * @param width            是指 ripple 的实际宽度
         * @param space            每一个 ripple 之间的间隔
         * @param period           ripple 移动一个间隔距离所需的时间
         * @param color            ripple 颜色
         */
        Ripple(float startRadius,
               float endRadius,
               float width,
               float space,
               long period,
               int color) {
            mStartRadius = startRadius;
            // Distance a ring travels; rings beyond it are not drawn.
            mDtRadius = endRadius - startRadius;

            mSpeadPeriod = period;
            mRippleWidth = width;
            mRippleColor = color;
            mPeriodDistance = space;

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setColor(mRippleColor);
        }

        public void start() {
            mStatus = 0;
            mStartTime = System.currentTimeMillis();
            invalidateSelf();
        }

        public void stop() {
            mStatus = 1;
            mEndTime = System.currentTimeMillis();
        }

        boolean isStart() {
            // mStartTime stays 0 until start(), so an unstarted ripple draws nothing.
            return mStartTime > 0;
        }

        void draw(Canvas canvas) {
            if (!isStart()) {
                return;
            }

            long now = System.currentTimeMillis();
            // Phase within the current period, and the number of periods elapsed rounded up, which
            // is how many rings have been emitted. Example: period 1000 and elapsed 2500 give
            // distance 500, count 3 and ratio 0.5; with spacing 20 the rings sit 10, 30 and 50
            // beyond the start radius.
            int distance = (int) ((now - mStartTime) % mSpeadPeriod);
            int count = (int) Math.ceil((float) (now - mStartTime) / mSpeadPeriod);

            float ratio = (float) distance / mSpeadPeriod;
            float stepDistance = mPeriodDistance * ratio;

            // start
            if (mStatus == 0) {
                for (int i = 0; i < count; i++) {
                    float rd = getRoundDistance(i, stepDistance);
                    // Rings are visited innermost first and distances grow with i, so the first
                    // ring past the travel distance ends the loop.
                    if (!(rd <= mDtRadius)) {
                        break;
                    } else {
                        // Reused as the fade fraction: 0 at the start radius gives alpha 255, and
                        // the travel distance gives 0.
                        ratio = rd / mDtRadius;
                        // The half-width offset puts the stroke's inner edge at the travelled
                        // distance.
                        drawSingleRipple(canvas, ratio, rd + mStartRadius + mRippleWidth / 2);
                    }
                }
            } else {
                // stop
                int prevCount = (int) Math.min(mDtRadius / mPeriodDistance, count);
                // A sweep front that moves outward from the start radius at ring speed, measured
                // from stop(); rings inside it are not drawn, and when it reaches the travel
                // distance the ripple ends.
                float cd = (now - mEndTime) * mPeriodDistance / mSpeadPeriod;
                if (cd >= mDtRadius) {
                    // Clears the drawable's mRipple and starts the fade-out, so later frames draw
                    // no rings.
                    onRippleEnd();
                } else {
                    int i = prevCount;
                    // Walks from the outermost ring inward. The decrement comes first, so indices
                    // run from prevCount - 1 down; index -1 gives a negative distance, which is
                    // below cd and ends the loop.
                    while (i >= 0) {
                        i--;
                        float rd = getRoundDistance(i, stepDistance);
                        if (rd >= cd) {
                            ratio = rd / mDtRadius;
                            drawSingleRipple(canvas, ratio, rd + mStartRadius + mRippleWidth / 2);
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        float getRoundDistance(int i, float stepDistance) {
            // Distance of ring i beyond the start radius.
            return i * mPeriodDistance + stepDistance;
        }

        /**
         * @param ratio 比率 0.0 - 1.0
         */
        void drawSingleRipple(Canvas canvas, float ratio, float radius) {
            mPaint.setAlpha((int) ((1 - ratio) * 255));
            mPaint.setStrokeWidth(mRippleWidth);
            canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), radius, mPaint);
        }
    }

    /**
     * Content size is fixed for the drawable's life and reported as the intrinsic size. The border
     * paint is one stroke paint shared by both rings, which is why each draw sets its width, color
     * and alpha first.
     */
    public CircledAvatarDrawableV2(int contentWidth, int contentHeight) {
        mContentWidth = contentWidth;
        mContentHeight = contentHeight;
        mContentRectF.set(0, 0, mContentWidth, mContentHeight);

        mContentPaint = new Paint();
        mContentPaint.setStyle(Paint.Style.FILL);
        mContentPaint.setAntiAlias(true);

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
    }

    public static CircledAvatarDrawableV2 fromSize(int contentWidth, int contentHeight) {
        return new CircledAvatarDrawableV2(contentWidth, contentHeight);
    }

    /**
     * A BitmapDrawable yields its own bitmap. Other drawables are rendered into a new ARGB_8888
     * bitmap at intrinsic size, clamped to at least 1x1 because a drawable without an intrinsic
     * size reports -1. Returns null if creating or drawing fails, and the drawable keeps the
     * bounds set here.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);

        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // The order sets the layering: ripples paint over the outer ring, and the inner ring
        // paints last, on top.
        drawOuterBorder(canvas);
        drawRipple(canvas);
        drawInnerBorder(canvas);
    }

    private void drawOuterBorder(Canvas canvas) {
        if (!mEnableOuterBorder) {
            return;
        }

        // mOuterBorderPaint exists only after updateOuterBorderShader ran with mShaderOuterBorder
        // set, which setShaderOuterBorder(true) and any bounds change both do.
        if (mShaderOuterBorder) {
            canvas.save();

            // The disc fills the whole inscribed circle; the gradient leaves it transparent except
            // for a band near the edge, and CLAMP keeps the area beyond the gradient radius
            // transparent.
            canvas.drawCircle(mBounds.centerX(), mBounds.centerY(),
                    Math.min(mBounds.width() / 2, mBounds.height() / 2), mOuterBorderPaint);

            canvas.restore();
        } else {
            // A width of zero or less draws no plain ring.
            if (mOuterBorderWidth > 0) {
                mBorderPaint.setStrokeWidth(mOuterBorderWidth);
                mBorderPaint.setColor(mOuterBorderColor);

                canvas.drawCircle(mOuterBorderRectF.centerX(), mOuterBorderRectF.centerY(),
                        Math.min(mOuterBorderRectF.width(), mOuterBorderRectF.height()) / 2, mBorderPaint);
            }
        }
    }

    private void drawInnerBorder(Canvas canvas) {
        boolean isShow = mShowInnerBorderAlways || mEnableInnerBorder;
        if (!isShow) {
            return;
        }

        if (mInnerBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mInnerBorderWidth);
            mBorderPaint.setColor(mInnerBorderColor);

            if (mEnableInnerBorder) {
                // While a fade runs, this frame uses the alpha from the previous update;
                // updateAlpha then advances it for the next frame and requests another draw.
                if (mInnerBorderAnimator != null && mInnerBorderAnimator.isAlphaing()) {
                    mBorderPaint.setAlpha((int) (mInnerBorderAnimator.getAlpha() * 255));
                    mInnerBorderAnimator.updateAlpha();
                } else {
                    mBorderPaint.setAlpha((int) (255 * mInnerBorderAlpha));
                }
            } else {
                // Reached only when the ripple flag is off, so the always-shown ring is fully
                // opaque.
                if (mShowInnerBorderAlways) {
                    mBorderPaint.setAlpha(255);
                }
            }

            canvas.drawCircle(mInnerBorderRectF.centerX(), mInnerBorderRectF.centerY(),
                    Math.min(mInnerBorderRectF.width(), mInnerBorderRectF.height()) / 2, mBorderPaint);
        }
    }

    private void drawRipple(Canvas canvas) {
        // While a Ripple exists, a redraw is scheduled 10 ms after each draw, which drives the
        // ring motion; once onRippleEnd clears mRipple the scheduling stops.
        if (mRipple != null) {
            mRipple.draw(canvas);
            RunUtils.postDelayed(this::invalidateSelf, 10);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mContentWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mContentHeight;
    }

    @Override
    public int getOpacity() {
        // Translucent, since most pixels are transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    public int getContentWidth() {
        return mContentWidth;
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    public float getOuterBorderWidth() {
        return mOuterBorderWidth;
    }

    /**
     * The stroke width is read at each draw, but the rectangles and gradient derived from it are
     * rebuilt only by onBoundsChange, setScaleType with a new type, or setShaderOuterBorder.
     */
    public CircledAvatarDrawableV2 setOuterBorderWidth(int outerBorderWidth) {
        this.mOuterBorderWidth = outerBorderWidth;
        return this;
    }

    public float getInnerBorderWidth() {
        return mInnerBorderWidth;
    }

    /**
     * Read at each draw as the stroke width; the inner ring rectangle is rebuilt only with the
     * rest of the geometry.
     */
    public CircledAvatarDrawableV2 setInnerBorderWidth(int innerBorderWidth) {
        mInnerBorderWidth = innerBorderWidth;
        return this;
    }

    public int getOuterBorderColor() {
        return mOuterBorderColor;
    }

    /**
     * The plain ring reads this at each draw; the gradient bakes it in when built.
     */
    public CircledAvatarDrawableV2 setOuterBorderColor(int outerBorderColor) {
        this.mOuterBorderColor = outerBorderColor;
        return this;
    }

    public int getInnerBorderColor() {
        return mInnerBorderColor;
    }

    public CircledAvatarDrawableV2 setInnerBorderColor(int innerBorderColor) {
        this.mInnerBorderColor = innerBorderColor;
        return this;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * Null maps to FIT_XY. An unsupported type throws before the field changes, and geometry is
     * rebuilt only when the type actually changes.
     */
    public CircledAvatarDrawableV2 setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.FIT_XY;
        }

        validScaleType(scaleType);

        if (this.mScaleType != scaleType) {
            this.mScaleType = scaleType;
            updateShaderMatrix();
        }

        return this;
    }

    /**
     * Only CENTER, CENTER_CROP and FIT_XY are accepted.
     */
    private void validScaleType(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            case CENTER:
            case CENTER_CROP:
            case FIT_XY:
                return;

            default:
                throw new IllegalArgumentException("scaleType " + scaleType + ", is not suport");
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mBounds.set(bounds);
        updateShaderMatrix();

        updateOuterBorderShader();
    }

    private void updateShaderMatrix() {
        switch (mScaleType) {
            case CENTER:
                mOuterBorderRectF.set(mBounds);
                // Integer division, so an odd outer width rounds the inset down.
                mOuterBorderRectF.inset(mOuterBorderWidth / 2, mOuterBorderWidth / 2);

                mInnerBorderRectF.set(mBounds);
                mInnerBorderRectF.inset(mOuterBorderWidth - mInnerBorderWidth / 2, mOuterBorderWidth - mInnerBorderWidth / 2);

                mDrawableRectF.set(mBounds);
                mDrawableRectF.inset(mOuterBorderWidth, mOuterBorderWidth);

                mShaderMatrix.set(null);
                // Content keeps its size and is centered in mDrawableRectF, with the offset
                // rounded to whole pixels.
                mShaderMatrix.setTranslate((int) ((mDrawableRectF.width() - mContentWidth) * 0.5f + 0.5f),
                        (int) ((mDrawableRectF.height() - mContentHeight) * 0.5f + 0.5f));
                break;

            case CENTER_CROP:
                mOuterBorderRectF.set(mBounds);
                mOuterBorderRectF.inset(mOuterBorderWidth / 2, mOuterBorderWidth / 2);

                mInnerBorderRectF.set(mBounds);
                mInnerBorderRectF.inset(mOuterBorderWidth - mInnerBorderWidth / 2, mOuterBorderWidth - mInnerBorderWidth / 2);

                mDrawableRectF.set(mBounds);
                mDrawableRectF.inset(mOuterBorderWidth, mOuterBorderWidth);

                mShaderMatrix.set(null);

                float scale;
                float dx = 0;
                float dy = 0;

                // Compares aspect ratios by cross-multiplying. Content 200x100 into an 80x80
                // target: 16000 > 8000, so scale = 80 / 100 = 0.8 and dx = (80 - 160) * 0.5 = -40,
                // cropping 40 from each side.
                if (mContentWidth * mDrawableRectF.height() > mDrawableRectF.width() * mContentHeight) {
                    scale = mDrawableRectF.height() / (float) mContentHeight;
                    dx = (mDrawableRectF.width() - mContentWidth * scale) * 0.5f;
                } else {
                    scale = mDrawableRectF.width() / (float) mContentWidth;
                    dy = (mDrawableRectF.height() - mContentHeight * scale) * 0.5f;
                }

                mShaderMatrix.setScale(scale, scale);
                // Offsets are rounded to whole pixels and shifted by the outer width so the
                // content starts inside the border.
                mShaderMatrix.postTranslate((int) (dx + 0.5f) + mOuterBorderWidth, (int) (dy + 0.5f) + mOuterBorderWidth);
                break;

            case FIT_XY:
                mOuterBorderRectF.set(mBounds);
                mOuterBorderRectF.inset(mOuterBorderWidth / 2, mOuterBorderWidth / 2);

                mInnerBorderRectF.set(mBounds);
                mInnerBorderRectF.inset(mOuterBorderWidth - mInnerBorderWidth / 2, mOuterBorderWidth - mInnerBorderWidth / 2);

                mDrawableRectF.set(mBounds);
                mDrawableRectF.inset(mOuterBorderWidth, mOuterBorderWidth);

                mShaderMatrix.set(null);
                // Stretches the content to fill the target, ignoring the aspect ratio.
                mShaderMatrix.setRectToRect(mContentRectF, mDrawableRectF, Matrix.ScaleToFit.FILL);
                break;

            default:
                throw new IllegalArgumentException("scaleType " + mScaleType + ", is not suport");
        }
    }

    private void updateOuterBorderShader() {
        if (!mShaderOuterBorder) {
            return;
        }

        // Clears the alpha byte, giving the same hue fully transparent, so the stops fade to
        // nothing rather than to black.
        int lighterColor = mOuterBorderColor & 0x00ffffff;
        // The same radius as the plain ring's centre line, with the half width rounded down.
        float tempOuterRadius = Math.min(mBounds.width() / 2, mBounds.height() / 2) - mOuterBorderWidth / 2;
        if (tempOuterRadius > 0) {
            float stop1 = 0;
            // Stops as fractions of the radius: transparent up to one border width plus half a
            // pixel inside the radius, full color at one border width inside, fading to
            // transparent at the radius. With bounds 100 and width 10 the radius is 45, stop2
            // about 0.767 and stop3 about 0.778.
            float stop2 = (tempOuterRadius - mOuterBorderWidth - 0.5f) / tempOuterRadius;  // 内环颜色跟透明度渐渐变化的占比
            float stop3 = (tempOuterRadius - mOuterBorderWidth) / tempOuterRadius;
            float stop4 = 1;  // 外环颜色透明度渐渐变化的占比

            float centerX = mBounds.centerX();
            float centerY = mBounds.centerY();
            mOuterBorderShader = new RadialGradient(centerX, centerY,
                    tempOuterRadius, new int[]{lighterColor, lighterColor, mOuterBorderColor, lighterColor}, new float[]{stop1, stop2, stop3, stop4}, Shader.TileMode.CLAMP);
        }

        // Created once on first use and then reused, with only its shader replaced.
        if (mOuterBorderPaint == null) {
            mOuterBorderPaint = new Paint();
            mOuterBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mOuterBorderPaint.setAntiAlias(true);
            mOuterBorderPaint.setStrokeWidth(0f);
        }

        mOuterBorderPaint.setShader(mOuterBorderShader);
    }

    /**
     * Called before bounds are set, the computed radius is not positive and no gradient is built
     * until onBoundsChange.
     */
    public CircledAvatarDrawableV2 setShaderOuterBorder(boolean showOuterBorder) {
        mShaderOuterBorder = showOuterBorder;
        updateOuterBorderShader();
        return this;
    }

    /**
     * The ripple values are read only when startRippleInternal creates a Ripple, so changes made
     * during a run apply to the next one.
     */
    public CircledAvatarDrawableV2 setRippleWidth(float mRippleWidth) {
        this.mRippleWidth = mRippleWidth;
        return this;
    }

    public CircledAvatarDrawableV2 setRippleSpace(float mRippleSpace) {
        this.mRippleSpace = mRippleSpace;
        return this;
    }

    public float getRippleColor() {
        return mRippleColor;
    }

    public CircledAvatarDrawableV2 setRippleColor(int mRippleColor) {
        this.mRippleColor = mRippleColor;
        return this;
    }

    public CircledAvatarDrawableV2 setRippleSpeed(long mRippleSpeed) {
        this.mRippleSpeed = mRippleSpeed;
        return this;
    }

    /**
     * Read when the fade-in animator is created in startRipple.
     */
    public CircledAvatarDrawableV2 setRippleStartAlphaDuration(long mRippleStartAlphaDuration) {
        this.mRippleStartAlphaDuration = mRippleStartAlphaDuration;
        return this;
    }

    /**
     * Read when the fade-out animator is created in onRippleEnd.
     */
    public CircledAvatarDrawableV2 setRippleEndAlphaDuration(long mRippleEndAlphaDuration) {
        this.mRippleEndAlphaDuration = mRippleEndAlphaDuration;
        return this;
    }

    /**
     * Only toggles the inner ring flag; it starts no animation.
     */
    public void showRipple() {
        mEnableInnerBorder = true;
    }

    public void hideRipple() {
        mEnableInnerBorder = false;
    }

    /**
     * Does nothing while running. Otherwise it begins the fade-in; the Ripple itself is created
     * only when that fade finishes, from a draw call.
     */
    public synchronized void startRipple() {
        if (isRippleStarted()) {
            return;
        }

        // A restart during the stop phase drops the stopping rings at once instead of letting them
        // sweep out.
        if (mStopRipple && mRipple != null) {
            mRipple = null;
        }

        mInnerBorderAnimator = new InnerBorderAnimator(mRippleStartAlphaDuration, 0);
        mInnerBorderAnimator.start();

        mEnableOuterBorder = true;
        mEnableInnerBorder = true;

        mStartRipple = true;
        mStopRipple = false;
    }

    /**
     * Acts only while running. If the fade-in is still going, no Ripple exists yet;
     * startRippleInternal will then see mStopRipple and go straight to the fade-out.
     */
    public synchronized void stopRipple() {
        if (!isRippleStarted()) {
            return;
        }

        mStopRipple = true;
        stopRippleInternal();
    }

    private void startRippleInternal() {
        if (mStopRipple) {
            onRippleEnd();
        } else {

            //实际显示的半径
            float diameter = mDrawableRectF.width() / 2;
            float startDiamenter = diameter + mInnerBorderWidth;
            float startRadius = startDiamenter;
            float endRadius = mBounds.width() / 2 - mRippleWidth;
            mRipple = new Ripple(
                    startRadius,
                    endRadius,
                    mRippleWidth,
                    mRippleSpace,
                    mRippleSpeed,
                    mRippleColor);
            mRipple.start();
        }
    }

    private void stopRippleInternal() {
        if (mRipple != null) {
            mRipple.stop();
        }
    }

    boolean isRippleStarted() {
        return mStartRipple && !mStopRipple;
    }

    private void onStartAlphaEnd() {
        startRippleInternal();
    }

    /**
     * Returns to idle. The outer ring stops drawing, and the inner ring stays only if
     * setShowInnerBorderAlways is on.
     */
    private void onEndAlphaEnd() {
        mEnableOuterBorder = false;
        mEnableInnerBorder = false;
        mStartRipple = false;
        mStopRipple = false;
    }

    private void onRippleEnd() {
        mRipple = null;
        mInnerBorderAnimator = new InnerBorderAnimator(mRippleEndAlphaDuration, 1);
        mInnerBorderAnimator.start();
    }

    public void setShowInnerBorderAlways(boolean isShow) {
        mShowInnerBorderAlways = isShow;
    }

    @Override
    public void run() {
        invalidateSelf();
    }
}
