/*
 * A swipe-back panel that leaves horizontal drags to inner scrollers. On ACTION_DOWN it records
 * the touch point and searches the visible views under it. If one of them can still scroll toward
 * its left edge, every MOVE of that gesture is left unintercepted. Otherwise only a rightward drag
 * past the touch slop that is mostly horizontal reaches the parent's intercept logic.
 */
package com.drarario.widget.slidingpanel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 右滑返回面板，但让内部可横向滚动的子 View（ViewPager、横向列表等）优先处理横向拖动：
 * 按下位置下有可向右滚动的子 View 时不拦截手势。
 */
public class InnerEnabledSlidingPaneLayout extends SlidingPaneLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mInnerScrollable;

    public InnerEnabledSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public InnerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerEnabledSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The result holds for the whole gesture and is only recomputed on the next
                // ACTION_DOWN.
                mInnerScrollable = canChildScrollLeft(this, (int) ev.getRawX(), (int) ev.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInnerScrollable) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // 只拦截向右、且以横向为主的拖动
                if (dx <= mTouchSlop || Math.abs(dy) > Math.abs(dx)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private static boolean canChildScrollLeft(View view, int rawX, int rawY) {
        if (!view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        if (!rect.contains(rawX, rawY)) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first and the first hit returns true. A view with no
            // scrollable child counts itself when canScrollHorizontally(-1) is true.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canChildScrollLeft(group.getChildAt(i), rawX, rawY)) {
                    return true;
                }
            }
        }
        return view.canScrollHorizontally(-1);
    }
}
