/*
 * A RelativeLayout that asks its parent not to intercept touches while a gesture moves mainly
 * sideways, and lifts that request when a move is mainly vertical or the finger is raised. It
 * never intercepts events itself, so all of them still reach its children. The distance fields
 * hold the change between the last two events, not the total since the press.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.drarario.daily.util.Logger;

/**
 * 为ViewPager嵌套多层View的情况下的处理父Layout，viewPager切换问题
 */
public class ViewPagerSupportNestLayout extends RelativeLayout {
    private static final String TAG = ViewPagerSupportNestLayout.class.getSimpleName();


    public ViewPagerSupportNestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float absxDistance = 0;
    public float absyDistance = 0;

    public float xDistance = 0;
    public float yDistance = 0;

    public float xLast = 0;
    public float yLast = 0;

    float startX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float curX, curY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.error(TAG, "ACTION_DOWN");
                absxDistance = absyDistance = 0;
                xLast = ev.getX();
                yLast = ev.getY();
                // Claiming the gesture on press keeps the parent from taking it before the first
                // move has been measured.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                curX = ev.getX();
                curY = ev.getY();
                Logger.error(TAG, "curX: " + curX + "xLast: " + xLast);
                Logger.error(TAG, "curY: " + curY + "yLast: " + yLast);
                absxDistance = Math.abs(curX - xLast);
                absyDistance = Math.abs(curY - yLast);
                xDistance = curX - xLast;
                yDistance = curY - yLast;
                xLast = curX;
                yLast = curY;
                // Compares per-event deltas: a move of 6 px across and 2 px down keeps the claim,
                // while 1 across and 3 down releases it. A zero move leaves the request unchanged.
                if (absxDistance > absyDistance) {
                    Logger.error(TAG, "ACTION_MOVE - absxDistance > absyDistance");
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (absyDistance != 0) {
                    Logger.error(TAG, "ACTION_MOVE - absyDistance != 0");
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.error(TAG, "ACTION_UP");
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}
