/*
 * A ViewPager whose swipe paging can be switched off while setCurrentItem still changes pages. The
 * effect is only stored: Standard is its sole value, and setTransitionEffect clears any page
 * transformer.
 */
package com.drarario.widget.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager，可设置翻页切换效果，并可禁止手势翻页（仍可用 setCurrentItem 切换）。
 */
public class JazzyViewPager extends ViewPager {

    /**
     * 翻页效果
     */
    public enum TransitionEffect {
        /** 普通平移 */
        Standard
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mPagingEnabled = true;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // A null effect falls back to Standard, so getTransitionEffect never returns null.
        mEffect = effect == null ? TransitionEffect.Standard : effect;
        // 普通平移即 ViewPager 默认效果，不需要额外的 PageTransformer
        setPageTransformer(false, null);
    }

    public TransitionEffect getTransitionEffect() {
        return mEffect;
    }

    /**
     * 是否允许左右滑动翻页
     */
    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, false is returned before super runs, so the pager neither intercepts
        // nor consumes touches.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
