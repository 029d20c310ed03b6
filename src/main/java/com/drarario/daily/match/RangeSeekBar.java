/*
 * Custom view with two thumbs on one track. Values are kept in range units and mapped to x along a
 * track inset by the padding and thumb radius. It draws a grey track, a coloured span between the
 * thumbs and two outlined circles. A touch down picks the nearer thumb. Each down and move maps x
 * back to a clamped value and pushes that thumb no further than the other one.
 */
package com.drarario.daily.match;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块范围选择条（匹配筛选的年龄区间）。取值范围 [DEFAULT_MIN, DEFAULT_MAX]，
 * 左滑块不超过右滑块；拖动和 setValue 都会回调 OnRangeChangeListener。
 */
public class RangeSeekBar extends View {

    /** 匹配筛选可选的最小 / 最大年龄 */
    public static final float DEFAULT_MIN = 14f;
    public static final float DEFAULT_MAX = 50f;

    private static final int COLOR_TRACK = Color.parseColor("#e5e5e5");
    private static final int COLOR_RANGE = Color.parseColor("#6a2fff");

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Fixed bounds; every stored value is clamped into them.
     */
    private final float mMin = DEFAULT_MIN;
    private final float mMax = DEFAULT_MAX;
    /**
     * Starts with the full range selected.
     */
    private float mLeftValue = DEFAULT_MIN;
    private float mRightValue = DEFAULT_MAX;

    private float mThumbRadius;
    private float mTrackHeight;

    /** 0 无，1 左滑块，2 右滑块 */
    private int mDragging = 0;

    private OnRangeChangeListener mListener;

    public RangeSeekBar(Context context) {
        super(context);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Sizes are converted from dp to pixels once at construction; for example, 10 dp is 30 px
        // at density 3.
        mThumbRadius = dp(10);
        mTrackHeight = dp(3);
        mTrackPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbStrokePaint.setColor(COLOR_RANGE);
        mThumbStrokePaint.setStyle(Paint.Style.STROKE);
        mThumbStrokePaint.setStrokeWidth(dp(1));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnRangeChangedListener(OnRangeChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设置两个滑块的值，超出范围的值收回到范围内，left 大于 right 时交换
     */
    public void setValue(float left, float right) {
        // Example: setValue(60, 20) gives left 20 and right 50. min and max swap the pair first,
        // and the upper value is then clamped to 50.
        float l = clamp(Math.min(left, right));
        float r = clamp(Math.max(left, right));
        mLeftValue = l;
        mRightValue = r;
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, false);
        }
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    private float trackLeft() {
        // Track ends are inset by one thumb radius, so a thumb at either end is drawn fully inside
        // the padding.
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float valueToX(float value) {
        // Example: with the track from 30 to 930 px, value 32 is fraction (32-14)/36 = 0.5, which
        // maps to x 480.
        float fraction = (value - mMin) / (mMax - mMin);
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float xToValue(float x) {
        float width = trackRight() - trackLeft();
        // A view too narrow for two thumb radii plus padding has no usable track. The minimum is
        // returned instead of dividing by zero or a negative width.
        if (width <= 0) {
            return mMin;
        }
        float fraction = (x - trackLeft()) / width;
        // Touches past either track end are clamped, so dragging beyond an edge pins the value at
        // 14 or 50.
        return clamp(mMin + fraction * (mMax - mMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb diameter plus 4 dp plus vertical padding. Width follows the parent's
        // spec.
        int desiredHeight = (int) (mThumbRadius * 2 + dp(4)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the content area between top and bottom padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = mTrackHeight / 2f;
        float leftX = valueToX(mLeftValue);
        float rightX = valueToX(mRightValue);

        mTrackPaint.setColor(COLOR_TRACK);
        canvas.drawRoundRect(trackLeft(), cy - half, trackRight(), cy + half, half, half, mTrackPaint);
        mTrackPaint.setColor(COLOR_RANGE);
        // The selected span is drawn over the grey track, from the left thumb to the right thumb.
        canvas.drawRect(leftX, cy - half, rightX, cy + half, mTrackPaint);

        canvas.drawCircle(leftX, cy, mThumbRadius, mThumbPaint);
        canvas.drawCircle(leftX, cy, mThumbRadius, mThumbStrokePaint);
        canvas.drawCircle(rightX, cy, mThumbRadius, mThumbPaint);
        canvas.drawCircle(rightX, cy, mThumbRadius, mThumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The distances from the touch to each thumb decide which thumb is dragged. On a
                // tie, a touch at or to the right of the thumbs goes to the right thumb.
                float leftDistance = Math.abs(x - valueToX(mLeftValue));
                float rightDistance = Math.abs(x - valueToX(mRightValue));
                // 两个滑块重叠时，按点击在哪一侧决定拖哪个
                if (leftDistance < rightDistance || (leftDistance == rightDistance && x < valueToX(mLeftValue))) {
                    mDragging = 1;
                } else {
                    mDragging = 2;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mDragging == 1);
                }
                // The chosen thumb jumps to the touch point at once, so a plain tap also changes
                // the value.
                moveThumb(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mDragging != 0) {
                    moveThumb(x);
                }
                // Moves without a chosen thumb are still consumed.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    boolean isLeft = mDragging == 1;
                    mDragging = 0;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this, isLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (mDragging == 1) {
            // The dragged thumb stops at the other one, so left never exceeds right.
            mLeftValue = Math.min(value, mRightValue);
        } else {
            mRightValue = Math.max(value, mLeftValue);
        }
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, true);
        }
    }
}
