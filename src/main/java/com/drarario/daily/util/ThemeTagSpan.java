/*
 * A span that replaces its text with the same text drawn on a rounded colored block. getSize
 * reserves the text width plus padding on both sides plus a trailing margin. draw fills the block
 * from ascent to descent around the baseline and paints the text inside it. All sizes are in dp,
 * converted to pixels once in the constructor.
 */
package com.drarario.daily.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 主题标签样式：文字画在圆角色块上（色块比文字略大并带左右内边距，标签后留一点间距）。
 */
public class ThemeTagSpan extends ReplacementSpan {

    private final int mBackgroundColor;
    private final int mTextColor;
    private final float mPaddingH;
    private final float mRadius;
    private final float mMarginRight;
    /**
     * Reused by every draw call, so no rectangle is allocated per frame.
     */
    private final RectF mRect = new RectF();

    public ThemeTagSpan(Context context, int backgroundColor, int textColor) {
        float density = context.getResources().getDisplayMetrics().density;
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mPaddingH = 4 * density;
        mRadius = 2 * density;
        mMarginRight = 4 * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float textWidth = paint.measureText(text, start, end);
        if (fm != null) {
            // The paint's own metrics are copied into fm, so the span does not change the line
            // height.
            paint.getFontMetricsInt(fm);
        }
        // At density 2, padding is 8 and margin is 8, so 40 px of text reserves 40 + 16 + 8 = 64
        // px.
        return Math.round(textWidth + mPaddingH * 2 + mMarginRight);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        float textWidth = paint.measureText(text, start, end);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so the block runs from above the baseline y down to the descent
        // below it.
        float rectTop = y + fm.ascent;
        float rectBottom = y + fm.descent;
        mRect.set(x, rectTop, x + textWidth + mPaddingH * 2, rectBottom);
        // The paint is shared with the surrounding text, so its color and style are saved here and
        // restored after drawing.
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(mRect, mRadius, mRadius, paint);
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x + mPaddingH, y, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
