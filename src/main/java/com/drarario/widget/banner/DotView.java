/*
 * Draws a centered row of equally spaced dots, one per page, with the selected dot in a second
 * color. setNum sets the count, resets an out-of-range selection and hides the view for one page
 * or none. setSelected moves the highlight, and both methods trigger a redraw. Dot sizes and
 * spacing scale with screen density.
 */
package com.drarario.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner 底部的圆点指示器：共 num 个点，当前页的点高亮。
 */
public class DotView extends View implements PageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNum;
    private int mSelected;
    private float mRadius;
    private float mSpacing;
    private int mNormalColor = 0x80FFFFFF;
    private int mSelectedColor = Color.WHITE;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 6 * density;
    }

    @Override
    public int getCurrentIndex() {
        return mSelected;
    }

    @Override
    public void setSelected(int index) {
        // Out-of-range and unchanged indexes are ignored, so selecting before setNum has no
        // effect.
        if (index < 0 || index >= mNum || index == mSelected) {
            return;
        }
        mSelected = index;
        invalidate();
    }

    @Override
    public void setNum(int num) {
        mNum = Math.max(0, num);
        // Keeps the selection inside the new count. With a count of zero the selection becomes 0
        // and nothing is drawn.
        if (mSelected >= mNum) {
            mSelected = 0;
        }
        // 只有一页时不显示指示器
        setVisibility(mNum > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    @Override
    public int getTotal() {
        return mNum;
    }

    public void setColors(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots with radius 3dp and spacing 6dp give a width of 3×6 + 2×6 = 30dp plus
        // padding, and a height of 6dp.
        int width = (int) (mNum * 2 * mRadius + Math.max(0, mNum - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNum <= 0) {
            return;
        }
        float contentWidth = mNum * 2 * mRadius + (mNum - 1) * mSpacing;
        // Centers the dot row in the full width, ignoring padding, then moves to the first dot's
        // center.
        float startX = (getWidth() - contentWidth) / 2f + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mNum; i++) {
            mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
            canvas.drawCircle(startX + i * (2 * mRadius + mSpacing), cy, mRadius, mPaint);
        }
    }
}
