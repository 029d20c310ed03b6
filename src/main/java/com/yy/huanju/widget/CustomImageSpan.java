/*
 * An ImageSpan that places its drawable by bottom, baseline or font-centre alignment and reports
 * line metrics built around the drawable's height.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 自定义ImageSpan，支持三种对齐方式：
 * ALIGN_BOTTOM 默认的图片底部对齐
 * ALIGN_FONTCENTER 图片和字体中线对齐
 * ALIGN_BASELINE 基线对齐
 *
 */
public class CustomImageSpan extends ImageSpan {

    public static final int ALIGN_FONTCENTER = 2;

    public CustomImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Bottom alignment puts the drawable's bottom on the line bottom; baseline alignment lifts
        // it further by the font descent.
        int transy = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transy -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {
            // Centres the drawable on the midpoint between ascent and descent around baseline y.
            // For example, y=50, ascent=-30, descent=10 and a bounds bottom of 20 give
            // transy=(20+60)/2-10=30.
            transy = (y + fm.ascent + y + fm.descent) / 2 - b.getBounds().bottom / 2;
        }

        canvas.translate(x, transy);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = drHeight / 2;

            // When metrics are requested, the line is sized around half the drawable's height,
            // shifted up by a quarter of the font height. A drawable 40 high and a font 20 high
            // give ascent -25 and descent 15. The returned width is the bounds' right edge.
            fm.ascent = -(centerY + fontHeight / 4);
            fm.top = fm.ascent;
            fm.descent = centerY - fontHeight / 4;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }
}
