/*
 * A RelativeLayout that draws a 1 dp stroke rectangle over its children, placed by a cell index
 * and column count set from outside, so that neighbouring cells in a grid overlap their border
 * lines. setIndex and setColumn should be called before drawing; the defaults are index 0 and 3
 * columns.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import sg.bigo.common.ScreenUtils;

/**
 * 用于含上下左右边框的，背景的绘制
 */

public class FrameRelativeLayout extends RelativeLayout {

    private int column = 3;
    private int mDividerColor = Color.parseColor("#ff706477");
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FrameRelativeLayout(Context context) {
        super(context);
        init();
    }

    public FrameRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(75);
        paint.setColor(mDividerColor);
        paint.setStrokeWidth(ScreenUtils.dpToPx(1.0F));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // First-column cells start the rectangle 1 dp left of the view, last-column cells extend
        // it 1 dp right, and rows after the first start 1 dp above. With 3 columns, index 4 is a
        // middle cell in row two, drawn from (0, -1 dp) to (width, height).
        if (index % column == 0) {
            canvas.drawRect(-ScreenUtils.dpToPx(1.0F), (index < column? 0:-ScreenUtils.dpToPx(1.0F))
                    , getWidth(), getHeight(), paint);
        } else if ((index + 1) % column == 0) {
            canvas.drawRect(0, (index < column? 0:-ScreenUtils.dpToPx(1.0F))
                    , getWidth()+ScreenUtils.dpToPx(1.0F), getHeight(), paint);
        } else {
            canvas.drawRect(0, (index < column? 0:-ScreenUtils.dpToPx(1.0F))
                    , getWidth(), getHeight(), paint);
        }
    }

    /**
     * Position in the grid, counted row by row from 0.
     */
    private int index = 0;
    private int count = 0;
    public void setColumn(int col) {
        column = col;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setCount(int count) {
        this.count = count;
    }
}
