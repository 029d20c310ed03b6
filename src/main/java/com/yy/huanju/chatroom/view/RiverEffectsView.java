package com.yy.huanju.chatroom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 限时礼物进度里的“河水”：按比例（0~1）从底部填充，水面是一条持续平移的正弦波。
 */
public class RiverEffectsView extends View {

    private static final int WATER_COLOR = 0xCC5AC8FA;
    private static final long WAVE_PERIOD = 1500L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mPercents;
    private float mPhase;
    private ValueAnimator mWaveAnimator;

    public RiverEffectsView(Context context) {
        this(context, null);
    }

    public RiverEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(WATER_COLOR);
    }

    /**
     * 设置水位比例，超出 [0, 1] 的值按边界处理。
     */
    public void percents(float percents) {
        mPercents = Math.max(0f, Math.min(1f, percents));
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mWaveAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        mWaveAnimator.setDuration(WAVE_PERIOD);
        mWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mWaveAnimator.setInterpolator(new LinearInterpolator());
        mWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mWaveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mWaveAnimator != null) {
            mWaveAnimator.cancel();
            mWaveAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || mPercents <= 0f) {
            return;
        }
        float level = h * (1f - mPercents);
        float amplitude = Math.min(h * 0.04f, 6f * getResources().getDisplayMetrics().density);
        mPath.reset();
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 2) {
            float y = level + (float) (amplitude * Math.sin(2 * Math.PI * x / w + mPhase));
            mPath.lineTo(x, y);
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
