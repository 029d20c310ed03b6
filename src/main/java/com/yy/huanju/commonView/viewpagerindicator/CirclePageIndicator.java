/*
 * Passes both constructors straight through to the widget package's indicator, so layouts can
 * refer to it under this package name.
 */
package com.yy.huanju.commonView.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 房间面板布局里使用的圆点指示器，实现即 {@link com.yy.huanju.widget.viewpager.CirclePageIndicator}。
 */
public class CirclePageIndicator extends com.yy.huanju.widget.viewpager.CirclePageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
