/*
 * Extends ViewPager so that the adapter can veto swiping away from the current page. Both touch
 * entry points ask the adapter first and only then hand the event to ViewPager. Adapters that do
 * not implement the nested interface are never vetoed.
 */
package com.yy.huanju.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 由适配器决定当前页能否被手势翻走的 ViewPager（例如图片正在缩放时不翻页）。
 */
public class FlipperViewPager extends ViewPager {

    public interface IFlipperViewPagerAdapter {
        /**
         * Receives the current item index and returns false to block swiping while that page is
         * shown.
         */
        boolean canFlip(int pos);
    }

    public FlipperViewPager(Context context) {
        super(context);
    }

    public FlipperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean canFlipCurrent() {
        PagerAdapter adapter = getAdapter();
        // Any adapter other than an IFlipperViewPagerAdapter, including a null adapter, counts as
        // flippable.
        return !(adapter instanceof IFlipperViewPagerAdapter)
                || ((IFlipperViewPagerAdapter) adapter).canFlip(getCurrentItem());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When flipping is blocked, the superclass never sees the event and false lets the
            // child page keep handling touches.
            return canFlipCurrent() && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指缩放时 ViewPager 可能拿到无效的 pointer index
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return canFlipCurrent() && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Swallows the same IllegalArgumentException as interception does and reports the
            // event as unhandled.
            return false;
        }
    }
}
