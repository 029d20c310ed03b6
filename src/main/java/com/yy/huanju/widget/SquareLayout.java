/*
 * A RelativeLayout whose height is always measured from the width constraint.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度始终等于宽度的 RelativeLayout。
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height match the width whatever the
        // parent asked for; for example, width exactly 300px gives 300x300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
