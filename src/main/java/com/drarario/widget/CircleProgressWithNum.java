/*
 * A view that draws a circular progress ring from 0 to 100 with the percentage as text at its
 * centre. setProgress clamps the value and redraws only on change. onDraw fits a centred square
 * inside the padding, draws a full track ring, then a clockwise arc from the top in proportion to
 * progress, and places the text so it is vertically centred.
 */
package com.drarario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0~100），圆心显示百分数。用于匹配度展示。
 */
public class CircleProgressWithNum extends View {

    private static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mProgress;

    public CircleProgressWithNum(Context context) {
        this(context, null);
    }

    public CircleProgressWithNum(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressWithNum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Both rings are 3dp thick, so they scale with screen density.
        float stroke = 3 * density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF6A7BFF);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text size uses scaledDensity so it follows the user's font-size setting, like sp
        // units.
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 设置进度，超出 0~100 的值会被截断
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        int value = Math.max(0, Math.min(MAX, progress));
        if (value != mProgress) {
            mProgress = value;
            invalidate();
        }
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is used to inset the ring so its outer edge stays inside the
        // square and is not clipped.
        float half = mProgressPaint.getStrokeWidth() / 2f;
        // The ring fits the smaller content dimension; with no content space, nothing is drawn.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Centres the square inside the padded area; for example, with 200×100 content and no
        // padding, size is 100 and left is 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mArcRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mArcRect, 0, 360, false, mTrackPaint);
        // The arc starts at -90 degrees, the top. For example, progress 25 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(mArcRect, -90, 360f * mProgress / MAX, false, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs are vertically centred on the ring.
        float baseline = mArcRect.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mProgress + "%", mArcRect.centerX(), baseline, mTextPaint);
    }
}
