/*
 * A view that is always measured square and passes every image and background drawable through the
 * CircledDrawable factories. It then pushes its scale type, border and countdown-border settings
 * into those drawables. Each setter stores its value in a field and re-applies all settings to the
 * current image and background through updateAttrs, which also walks into LayerDrawable layers.
 * Three inner runnables animate the image by posting themselves on the view: a continuous
 * horizontal translate, a timed inset and a timed countdown ratio. Each start method stops the
 * previous runnable of its kind and sets a flag that the runnable checks before reposting.
 */
package com.yy.huanju.chat.randomcall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.yy.huanju.R;

/**
 * <p> Any source can be use to draw in CircleImageView , such as <code>Bitmap</code>、<code>Drawable</code>,
 * set the attr <code>android:src</code> or invoke <code>setImageBitmap()</code>、<code>setImageDrawable()</code>.</p>
 *
 * <p> Support attrs :<p/>
 * <li> circleTileMode : 0/CLAMP 1/REPEAT 2/MIRROR
 * <li> borderWidth : int (Dimension) > 0 ;
 * <li> borderColor: ColorStateList
 * <li> circleBackground : boolean
 * <li> countdownBorderWidth : int (Dimension) > 0 ;
 * <li> countdownColor: ColorStateList
 */
public class CircledImageView extends AppCompatImageView {
    public static final String TAG = CircledImageView.class.getSimpleName();
    public static final int DEFAULT_RADIUS = 0;
    public static final int DEFAULT_BORDER_WIDTH = 0;
    public static final int DEFAULT_COUNTDOWN_BORDER_WIDTH = 0;
    /**
     * Indexed by the integer value of the android:scaleType attribute, so the order must match
     * that attribute's values; for example index 6 yields CENTER_CROP.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
            ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE};
    /**
     * Holds the scale type the caller asked for; the superclass may be given FIT_XY instead, see
     * setScaleType.
     */
    private ScaleType mScaleType;
    /**
     * Id last loaded through setImageResource; the other image setters reset it to 0 so that
     * reloading a previous id is not skipped.
     */
    private int mResource;
    /**
     * The image as returned by the CircledDrawable factories; the animations and shading act on
     * this field only when it is a CircledDrawable.
     */
    private Drawable mDrawable;
    private Drawable mBackgroundDrawable;

    private int mBorderWidth = DEFAULT_BORDER_WIDTH;
    /**
     * The same default constant is restored in the constructor and in setBorderColors whenever no
     * color list is supplied.
     */
    private ColorStateList mBorderColor = ColorStateList.valueOf(1442840575);
    private int mCountDownBorderWidth = DEFAULT_COUNTDOWN_BORDER_WIDTH;
    private ColorStateList mCountDownBorderColor = ColorStateList.valueOf(-2471506);
    private boolean mRoundBackground = false;
    private Shader.TileMode mTileMode = Shader.TileMode.CLAMP;

    private CircledImageView.TranslateRunnable mTranslateRunnable;
    private CircledImageView.TimeCountDownRunnable mTimeCountDownRunnable;
    private CircledImageView.ScaleRunnable mScaleRunnable;

    /**
     * These flags are read by the runnables on every step to decide whether to repost, so clearing
     * one ends its loop at the next step.
     */
    private boolean mIsTranslating = false;
    private boolean mIsTimeCountDowning = false;
    private boolean mIsScale = false;

    public CircledImageView(Context context) {
        super(context);
    }

    public CircledImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        // A result of -1 means the attribute is absent, which falls back to FIT_CENTER.
        int scaleType = a.getInt(R.styleable.CircleImageView_android_scaleType, -1);
        if (scaleType >= 0) {
            setScaleType(SCALE_TYPES[scaleType]);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }

        // An absent or negative value becomes 0 (CLAMP), and any value above 2 also lands on CLAMP
        // through the default branch.
        int tileMode = a.getInt(R.styleable.CircleImageView_circleTileMode, -1);
        if (tileMode < 0) {
            tileMode = 0;
        }
        switch (tileMode) {
            case 0:
            default:
                mTileMode = Shader.TileMode.CLAMP;
                break;
            case 1:
                mTileMode = Shader.TileMode.REPEAT;
                break;
            case 2:
                mTileMode = Shader.TileMode.MIRROR;
                break;
        }

        // A result of -1 signals an absent attribute; any negative result falls back to the
        // default width of 0.
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_borderWidth, -1);
        if (mBorderWidth < 0) {
            mBorderWidth = DEFAULT_BORDER_WIDTH;
        }

        mBorderColor = a.getColorStateList(R.styleable.CircleImageView_borderColor);
        if (mBorderColor == null) {
            mBorderColor = ColorStateList.valueOf(1442840575);
        }

        // 支持倒计时
        mCountDownBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_countdownBorderWidth, -1);
        if (mCountDownBorderWidth < 0) {
            mCountDownBorderWidth = DEFAULT_COUNTDOWN_BORDER_WIDTH;
        }

        mCountDownBorderColor = a.getColorStateList(R.styleable.CircleImageView_countdownColor);
        if (mCountDownBorderColor == null) {
            mCountDownBorderColor = ColorStateList.valueOf(-2471506);
        }

        mRoundBackground = a.getBoolean(R.styleable.CircleImageView_circleBackground, false);

        // Applies the attributes read above to any drawables assigned while the superclass
        // constructor ran, because those drawables were configured before these fields were read.
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs();

        // Recycled only after the last attribute read; reading from the TypedArray after recycle
        // is not allowed.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // For example, a measured 300x200 becomes 200x200, so the circle fits the shorter side.
        int diameter = Math.min(width, height);
        setMeasuredDimension(diameter, diameter);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so that state-dependent ColorStateList borders pick up the new state.
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        // Returns the requested type, not the FIT_XY that may have been passed to the superclass.
        return mScaleType;
    }

    /**
     * Returns null for an index outside SCALE_TYPES instead of throwing.
     */
    public ScaleType getScaleTypeByIndex(int index) {
        if (index >= 0 && index < SCALE_TYPES.length) {
            return SCALE_TYPES[index];
        } else {
            return null;
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            throw new NullPointerException();
        }
        // Setting the same type again skips the drawable update and the redraw.
        if (mScaleType != scaleType) {
            mScaleType = scaleType;

            // FIT_CENTER, FIT_START, FIT_END, CENTER, CENTER_CROP, CENTER_INSIDE
            // will all be treated as fit xy.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    // The superclass only stretches the drawable to its bounds; the requested type
                    // still reaches CircledDrawable through updateAttrs. Only MATRIX is passed to
                    // the superclass unchanged.
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateDrawableAttrs();
            updateBackgroundDrawableAttrs();
            invalidate();
        }
    }

    public void setTileMode(Shader.TileMode tileMode) {
        // The value is only stored; drawables already wrapped keep the tile mode they got until
        // the next image or background is set.
        mTileMode = tileMode;
    }

    public Shader.TileMode getTileMode() {
        return mTileMode;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clears the resource id so that a later setImageResource with the previous id reloads
        // instead of hitting its equality check.
        mResource = 0;
        mDrawable = CircledDrawable.fromDrawable(drawable, mTileMode, mTileMode);

        // The drawable is configured before it goes to the superclass, so the first draw already
        // uses the border settings.
        updateDrawableAttrs();
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mResource = 0;
        mDrawable = CircledDrawable.fromBitmap(bm, mTileMode, mTileMode);

        updateDrawableAttrs();
        super.setImageDrawable(mDrawable);
    }

    public void setImageColor(int color) {
        setImageDrawable(new ColorDrawable(color));
    }

    @Override
    public void setImageResource(int resId) {
        // Asking for the id already shown does nothing.
        if (mResource != resId) {
            mResource = resId;
            mDrawable = resolveResource();

            updateDrawableAttrs();
            super.setImageDrawable(mDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The superclass decodes the URI; its result then re-enters setImageDrawable so it is
        // wrapped and configured like any other image.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The shade follows the enabled state only for CircledDrawable images; other drawables
        // just get the normal enabled handling.
        if (mDrawable instanceof CircledDrawable) {
            CircledDrawable drawable = ((CircledDrawable) mDrawable);
            drawable.enableShade(enabled);
        }
        super.setEnabled(enabled);
    }

    public void enableShade(boolean enabled) {
        if (CircledDrawable.class.isInstance(mDrawable)) {
            CircledDrawable drawable = ((CircledDrawable) mDrawable);
            drawable.enableShade(enabled);
            invalidate();
        }
    }

    /**
     * A failed lookup is logged and clears mResource, leaving d null. That null, or the null from
     * id 0, is still passed to fromDrawable.
     */
    private Drawable resolveResource() {
        Resources rsrc = getResources();
        if (rsrc == null) {
            return null;
        }
        Drawable d = null;
        if (mResource != 0) {
            try {
                d = rsrc.getDrawable(mResource);
            } catch (Exception e) {
                Log.w(TAG, "Unable to find resource: " + mResource, e);
                mResource = 0;
            }
        }
        return CircledDrawable.fromDrawable(d, mTileMode, mTileMode);
    }

    @Override
    public void setBackground(Drawable background) {
        // Routes the newer setter to setBackgroundDrawable, so a background set either way is
        // wrapped and configured the same way.
        setBackgroundDrawable(background);
    }

    public void updateAttrs() {
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs();
    }

    private void updateDrawableAttrs() {
        updateAttrs(mDrawable, false);
    }

    private void updateBackgroundDrawableAttrs() {
        updateAttrs(mBackgroundDrawable, true);
    }

    /**
     * Null drawables are ignored, and drawable types other than CircledDrawable and LayerDrawable
     * are left untouched. A background gets border width 0 unless mRoundBackground is set, so by
     * default only the image shows a border. The countdown width and colors go to both.
     */
    private void updateAttrs(Drawable drawable, boolean background) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof CircledDrawable) {
            ((CircledDrawable) drawable)
                    .setScaleType(mScaleType)
                    .setBorderWidth((background && !mRoundBackground) ? 0 : mBorderWidth)
                    .setBorderColors(mBorderColor)
                    .setCountdownBorderWidth(mCountDownBorderWidth)
                    .setCountdownBorderColors(mCountDownBorderColor);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            // Each layer is visited with the same background flag, so CircledDrawables nested at
            // any depth are configured too.
            for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
                updateAttrs(ld.getDrawable(i), background);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The tile mode used here is read at the moment the background is set.
        mBackgroundDrawable = CircledDrawable.fromDrawable(background, mTileMode, mTileMode);

        updateBackgroundDrawableAttrs();
        super.setBackgroundDrawable(mBackgroundDrawable);
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        // An unchanged width skips re-applying the settings and the redraw.
        if (mBorderWidth == borderWidth) {
            return;
        }

        mBorderWidth = borderWidth;
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs();
        invalidate();
    }

    public void setCountdownBorderWidth(int borderWidth) {
        if (mCountDownBorderWidth == borderWidth) {
            return;
        }

        mCountDownBorderWidth = borderWidth;
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs();
        invalidate();
    }

    public int getBorderColor() {
        // Returns only the list's default color, not its state-specific colors.
        return mBorderColor.getDefaultColor();
    }

    public void setBorderColor(int borderColor) {
        setBorderColors(ColorStateList.valueOf(borderColor));
    }

    public void setCountdownBorderColor(int borderColor) {
        setCountdownBorderColors(ColorStateList.valueOf(borderColor));
    }

    public ColorStateList getBorderColors() {
        return mBorderColor;
    }

    public void setBorderColors(ColorStateList colors) {
        // A null argument is never equal, so it proceeds and the border color resets to the
        // default list.
        if (mBorderColor.equals(colors)) {
            return;
        }

        mBorderColor = (colors != null ? colors : ColorStateList
                .valueOf(1442840575));
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs();
        // A color change redraws only when a border is actually visible.
        if (mBorderWidth > 0) {
            invalidate();
        }
    }

    public void setCountdownBorderColors(ColorStateList colors) {
        if (mCountDownBorderColor.equals(colors)) {
            return;
        }

        mCountDownBorderColor = (colors != null ? colors : ColorStateList
                .valueOf(-2471506));
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs();
        if (mCountDownBorderWidth > 0) {
            invalidate();
        }
    }

    public boolean isRoundBackground() {
        return mRoundBackground;
    }

    public void setRoundBackground(boolean roundBackground) {
        if (mRoundBackground == roundBackground) {
            return;
        }

        mRoundBackground = roundBackground;
        // Only the background is updated, because this flag affects nothing but the background's
        // border width.
        updateBackgroundDrawableAttrs();
        invalidate();
    }

    /**
     * The old runnable is stopped before it is replaced, so only the newest one keeps posting
     * itself.
     */
    public void startTranslateImage() {
        if (mTranslateRunnable != null) {
            mTranslateRunnable.stop();
        }
        mTranslateRunnable = new CircledImageView.TranslateRunnable();
        // The flag must be set before start, because run reposts only while it is true.
        mIsTranslating = true;
        mTranslateRunnable.start();
    }

    public void stopTranslateImage() {
        if (mTranslateRunnable != null) {
            mTranslateRunnable.stop();
            mTranslateRunnable = null;
        }
        mIsTranslating = false;
    }

    public void startScaleInsert(int totalTime) {
        if (mScaleRunnable != null) {
            mScaleRunnable.stop();
        }
        mScaleRunnable = new CircledImageView.ScaleRunnable(totalTime);
        mIsScale = true;
        mScaleRunnable.start();
    }

    public void stopScaleInsert() {
        if (mScaleRunnable != null) {
            mScaleRunnable.stop();
            mScaleRunnable = null;
        }
        mIsScale = false;
    }

    public void startTimeCountDown(int totalTime) {
        if (mTimeCountDownRunnable != null) {
            mTimeCountDownRunnable.stop();
        }
        mTimeCountDownRunnable = new CircledImageView.TimeCountDownRunnable(totalTime);
        mIsTimeCountDowning = true;
        mTimeCountDownRunnable.start();
    }

    public void stopTimeCountDown() {
        if (mTimeCountDownRunnable != null) {
            mTimeCountDownRunnable.stop();
            mTimeCountDownRunnable = null;
        }
        mIsTimeCountDowning = false;
    }

    class TranslateRunnable implements Runnable {
        private long mLastTime;
        private float mSpeed;
        private boolean mStop;

        public TranslateRunnable() {
            // Speed is in pixels per millisecond: the screen width over 5000 ms. A 1080 px screen
            // gives 0.216 px/ms, about one screen width every five seconds.
            this.mSpeed = ((float) getResources().getDisplayMetrics().widthPixels / 5000.0F);
        }

        public void start() {
            mStop = false;
            mLastTime = System.currentTimeMillis();
            // The first step runs on the view's UI thread through its message queue.
            post(this);
        }

        public void stop() {
            mStop = true;
        }

        public void run() {
            if (mStop) {
                return;
            }

            // If the image is not a CircledDrawable, the loop ends without reposting and does not
            // resume when one is set later.
            if (isCircleDrable()) {
                updateTranslate();
                invalidate();
                // Reposts with post rather than postDelayed, so steps run as often as the queue
                // allows. updateTranslate scales by elapsed time, which keeps the speed
                // independent of the step rate.
                if (mIsTranslating && !mStop) {
                    post(this);
                }
            }
        }

        private boolean isCircleDrable() {
            return CircledDrawable.class.isInstance(mDrawable);
        }

        private void updateTranslate() {
            long nowTime = System.currentTimeMillis();
            long dt = nowTime - mLastTime;
            CircledDrawable cd = (CircledDrawable) mDrawable;
            // Adds distance to the drawable's current offset; for example, 16 ms at 0.216 px/ms
            // adds about 3.5 px.
            cd.setTranslate(cd.getTranslateX() + mSpeed * dt);
            mLastTime = nowTime;
        }
    }

    class ScaleRunnable implements Runnable {
        /**
         * Delay in milliseconds between reposted steps.
         */
        private static final int UPDATE_SPEED = 20;
        private int mTotalTime;
        private boolean mStop = false;
        private long mStartTime;
        private float mRadio = 0;
        private float mDtSize = 0;

        public ScaleRunnable(int totalTime) {
            mTotalTime = totalTime;

            // Computed once, from the view width at the moment the runnable is created, not from
            // the width during the animation.
            calDtSize();
        }

        public void start() {
            mStartTime = System.currentTimeMillis();
            post(this);
        }

        // 计算最大缩小尺寸
        private void calDtSize() {
            float width = getWidth() * 0.5f;

            // The largest inset combines the border width with a term derived from half the view
            // width.
            mDtSize = (float) (mBorderWidth + (width - width * Math.cos(45)));
        }

        private void updateRadio() {
            // Fraction of totalTime elapsed, clamped to 1; for example, 250 ms into a 1000 ms run
            // gives 0.25.
            mRadio = (System.currentTimeMillis() - mStartTime) / (float) (mTotalTime);
            if (mRadio > 1) {
                mRadio = 1;
            }
        }

        private boolean isFinish() {
            return mRadio >= 1.0f;
        }

        public void stop() {
            mStop = true;
            // Stop hands -1 to the drawable and redraws, so it takes effect even after the loop
            // has already finished on its own.
            if (mDrawable instanceof CircledDrawable) {
                ((CircledDrawable) mDrawable).setScaleInsertSize(-1);
            }
            invalidate();
        }

        public void run() {
            if (mStop) {
                return;
            }
            if (mDrawable instanceof CircledDrawable) {
                // The first step applies ratio 0, because updateRadio runs only after the apply.
                // The step that computes ratio 1 still posts once more, and that final run applies
                // the full mDtSize and then stops.
                float insert = mRadio * mDtSize;

                ((CircledDrawable) mDrawable).setScaleInsertSize(insert);
            }
            invalidate();
            // Reposting needs the start flag still set, the ratio below 1 and no stop call.
            if (mIsScale && !isFinish() && !mStop) {
                updateRadio();
                postDelayed(this, UPDATE_SPEED);
            }
        }
    }

    class TimeCountDownRunnable implements Runnable {
        private static final int UPDATE_SPEED = 20;
        private int mTotalTime;
        private boolean mStop = false;
        private long mStartTime;
        private float mRadio = 0;

        public TimeCountDownRunnable(int totalTime) {
            mTotalTime = totalTime;
        }

        public void start() {
            mStartTime = System.currentTimeMillis();
            post(this);
        }

        private void updateRadio() {
            mRadio = (System.currentTimeMillis() - mStartTime) / (float) (mTotalTime);
            if (mRadio > 1) {
                mRadio = 1;
            }
        }

        private boolean isFinish() {
            return mRadio >= 1.0f;
        }

        public void stop() {
            mStop = true;
            // Like the scale runnable, stop hands -1 to the drawable and redraws regardless of
            // progress.
            if (mDrawable instanceof CircledDrawable) {
                ((CircledDrawable) mDrawable).setCountdownRadio(-1);
            }
            invalidate();
        }

        public void run() {
            if (mStop) {
                return;
            }
            // As in ScaleRunnable, the ratio is applied before updateRadio, so the first step
            // shows 0 and one extra step delivers exactly 1 before the loop ends.
            if (mDrawable instanceof CircledDrawable) {
                ((CircledDrawable) mDrawable).setCountdownRadio(mRadio);
            }
            invalidate();
            // When mTotalTime elapses, the ratio is clamped to 1 and the loop stops after one more
            // step. mIsTimeCountDowning stays true until stopTimeCountDown is called.
            if (mIsTimeCountDowning && !isFinish() && !mStop) {
                updateRadio();
                postDelayed(this, UPDATE_SPEED);
            }
        }
    }
}
