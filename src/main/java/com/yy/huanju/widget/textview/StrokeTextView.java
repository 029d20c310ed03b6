/*
 * Renders text twice per frame through TextView's own onDraw, first as a rounded-join outline in a
 * fixed color and then as a normal fill in the view's text color. A flag set around the color
 * swaps tells the overridden invalidate to ignore the redraw requests those swaps cause.
 */
package com.yy.huanju.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 带描边的文字：先用描边色画一遍加粗轮廓，再用原文字颜色画正文。
 */
public class StrokeTextView extends TextView {

    private static final int STROKE_COLOR = 0xFF7A3B00;
    private static final float STROKE_WIDTH_DP = 2f;

    private final float mStrokeWidth;
    private boolean mDrawingStroke;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the 2 dp stroke to pixels once; at density 3 this gives 6 px.
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                getResources().getDisplayMetrics());
    }

    @Override
    public void invalidate() {
        // 画描边时临时改了颜色，避免由此引起的重复重绘
        if (!mDrawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        int textColor = getCurrentTextColor();
        // Set before the first setTextColor call, because that call requests a redraw, and
        // invalidate drops the request while the flag is true.
        mDrawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setTextColor(STROKE_COLOR);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // Restores the saved color while the flag is still true, so this swap also causes no extra
        // redraw; the flag clears only after it.
        setTextColor(textColor);
        mDrawingStroke = false;
        super.onDraw(canvas);
    }
}
