/*
 * Draws a one-colour border along all four edges of a LinearLayout, but only after
 * showBorder(true) has been called. The colour starts as the yuan_bao_stroke_color resource and
 * the width starts as OsUtil.dip2px(context, 2); both can be replaced through the setters. onDraw
 * runs the normal LinearLayout drawing and then, if the flag is set, draws the four edge lines
 * with the shared Paint.
 */
package com.yy.huanju.chatroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;

/**
 * 可显示边框的LinearLayout
 * 仅当 isShowBorder = true 时，该item才具有边框效果。
 */
public class LinearLayoutWithBorder extends LinearLayout {
    private final static String TAG = "LinearLayoutWithBorder";

    /**
     * 边框颜色
     */
    private int mBorderColor;

    /**
     * 边框宽度
     */
    private int mBorderWidth;

    /**
     * 画筆
     */
    private Paint mPaint;

    /**
     * 当isShowBorder = true 时，将呈现有边框的效果；否则不显示。
     */
    private boolean isShowBorder;

    public LinearLayoutWithBorder(Context context) {
        this(context, null);
    }

    public LinearLayoutWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderColor = context.getResources().getColor(R.color.yuan_bao_stroke_color);
        mBorderWidth = OsUtil.dip2px(context, 2);

        mPaint = new Paint();
        mPaint.setColor(mBorderColor);
        mPaint.setStyle(Paint.Style.FILL);
        // drawLine uses the stroke width even though the style is FILL. Each line is centred on
        // its coordinate, so on the edges at 0, getWidth() and getHeight() about half the stroke
        // falls outside the view and is clipped. For example, a 6 px width leaves about 3 px
        // visible.
        mPaint.setStrokeWidth(mBorderWidth);
        // A LinearLayout without a background or divider skips onDraw, where the border is drawn.
        setWillNotDraw(false);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        mPaint.setStrokeWidth(mBorderWidth);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        mPaint.setColor(mBorderColor);
    }

    /**
     * 根据 isShowBorder 决定边框的显示与隐藏
     * @param isShowBorder true 显示；false 隐藏
     */
    public void showBorder(boolean isShowBorder) {
        this.isShowBorder = isShowBorder;
        // Requests a redraw so that onDraw runs again with the new flag.
        invalidate();
    }

    /**
     * 判断边框显示情况
     * return true 显示；false 隐藏
     */
    public boolean isBorderShown() {
        return isShowBorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Children are drawn after onDraw, so any child covering an edge is painted over the
        // border.
        if (!isShowBorder) {
            return;
        }

        // 上边框
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);

        // 左边框
        canvas.drawLine(0, 0, 0, getHeight(), mPaint);

        // 右边框
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), mPaint);

        // 下边框
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint);

    }
}
