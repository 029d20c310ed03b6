/*
 * Adds one method to DefaultRightTopBar that swaps a caller-supplied view into the inherited
 * middle container and makes that container visible.
 */
package com.yy.huanju.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 顶栏：在 DefaultRightTopBar 的基础上，可以把一个页签指示器放到标题中间的区域。
 */
public class MutilWidgetRightTopbar extends DefaultRightTopBar {

    public MutilWidgetRightTopbar(Context context) {
        super(context);
    }

    public MutilWidgetRightTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutilWidgetRightTopbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 在标题中间区域放入页签指示器并显示该区域。
     */
    public void setTabPageIndicatorChild(View indicator) {
        // If the inherited container is null or no view is given, the call does nothing and leaves
        // visibility unchanged.
        if (mTabPageIndicatorLayout == null || indicator == null) {
            return;
        }
        // Clearing first keeps at most one indicator in the container when this is called
        // repeatedly.
        mTabPageIndicatorLayout.removeAllViews();
        mTabPageIndicatorLayout.addView(indicator);
        mTabPageIndicatorLayout.setVisibility(View.VISIBLE);
    }
}
