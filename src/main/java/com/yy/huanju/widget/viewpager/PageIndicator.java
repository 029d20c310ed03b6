/*
 * Common contract for the pager indicators: each is itself a page-change listener that attaches to
 * a pager, moves it, and forwards callbacks.
 */
package com.yy.huanju.widget.viewpager;

import androidx.viewpager.widget.ViewPager;

/**
 * 与 ViewPager 联动的页码指示器。
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
