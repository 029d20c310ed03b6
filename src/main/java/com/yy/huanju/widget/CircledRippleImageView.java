/*
 * Draws three concentric rings that fade as they grow, driven by one repeating 0-to-1 animator
 * whose value is stored in mProgress and read in onDraw. startRipple creates the animator only
 * when none is running. stopRipple cancels and drops it, and detaching from the window calls
 * stopRipple. Rings are drawn only while an animator exists, so a null animator is the stopped
 * state.
 */
package com.yy.huanju.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 麦位说话时在头像外一圈圈向外扩散、逐渐变淡的波纹。startRipple 开始，stopRipple 停止并清除。
 */
public class CircledRippleImageView extends ImageView {

    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION = 1500L;
    private static final int RIPPLE_COLOR = Color.WHITE;
    /** 波纹起始半径占视图半径的比例 */
    private static final float START_RADIUS_RATIO = 0.6f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress;

    public CircledRippleImageView(Context context) {
        super(context);
        init();
    }

    public CircledRippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircledRippleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(RIPPLE_COLOR);
    }

    public void startRipple() {
        // A second call while the animator is running is ignored, so repeated calls never stack
        // animators.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION);
        // The repeat is infinite, so the ripple runs until stopRipple or detach.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRipple() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Resetting progress and invalidating clears the rings on the next draw, because onDraw
        // skips them once mAnimator is null.
        mProgress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRipple();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float maxRadius = Math.min(cx, cy);
            float startRadius = maxRadius * START_RADIUS_RATIO;
            for (int i = 0; i < RIPPLE_COUNT; i++) {
                // 每圈错开 1/RIPPLE_COUNT 的相位
                float phase = (mProgress + (float) i / RIPPLE_COUNT) % 1f;
                // The radius grows linearly from 60% of the half-size to the full half-size; for a
                // 100px view that is 30px to 50px.
                float radius = startRadius + (maxRadius - startRadius) * phase;
                // Alpha falls from 127 at phase 0 to 0 at phase 1, so each ring fades out as it
                // reaches the edge.
                mPaint.setAlpha((int) (255 * 0.5f * (1f - phase)));
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
        }
        // The image is drawn after the rings, so it covers their inner part.
        super.onDraw(canvas);
    }
}
