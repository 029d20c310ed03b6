/*
 * Paints the layout's background drawable over its children while the view is pressed, fitting it
 * inside the padding for that one draw.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SelectorRelativeLayout extends RelativeLayout {

    /**
     * Pressed state seen at the previous dispatchDraw; the background is drawn over the children
     * on every frame where isPressed() is true.
     */
    boolean lastState = false;

    public SelectorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(true);
    }

    public SelectorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
    }

    public SelectorRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the background drawn below lands on top of them as a
        // pressed overlay.
        super.dispatchDraw(canvas);
        if (isPressed()) {
            lastState = isPressed();
            Drawable drawable = getBackground();
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            // Right and bottom edges are the size minus padding: a width of 200 with padding 10 on
            // each side gives bounds from 10 to 190.
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            if (drawable != null) {
                // The bounds are saved and put back after drawing, so the normal background pass
                // keeps using its own bounds.
                Rect oldBounds = drawable.copyBounds();
                drawable.setBounds(paddingLeft, paddingTop, right, bottom);
                drawable.draw(canvas);
                drawable.setBounds(oldBounds);
            }
        }
    }
}
