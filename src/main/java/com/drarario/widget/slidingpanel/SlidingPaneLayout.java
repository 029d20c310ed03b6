/*
 * A thin subclass of the support library SlidingPaneLayout that only forwards its three
 * constructors, giving this package's panels a common base.
 */
package com.drarario.widget.slidingpanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可滑动收起的双层面板（右滑返回用），行为同 support 库的 SlidingPaneLayout，
 * 面板监听使用其 {@code PanelSlideListener}。
 */
public class SlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout {

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
