/*
 * A TextView whose onDraw shifts the canvas before the standard drawing, so that a left compound
 * drawable and its text sit centred as one group.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    /**
     * With a left compound drawable, everything is shifted right so that the drawable, its padding
     * and the text are centred as one block. Without one, it draws unchanged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                Paint paint = getPaint();
                String str = getText().toString();
                float textWidth = paint.measureText(str);

                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                // The text is measured as a single line of the full string, so wrapped text is not
                // centred this way. For example, a view 300 wide with text 100, a drawable 24 and
                // padding 8 gives bodyWidth 132 and a shift of 84.
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
