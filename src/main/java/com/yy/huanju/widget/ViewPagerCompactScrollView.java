/*
 * ScrollView that reports its scroll position to a listener during touches and keeps polling after
 * the finger lifts until the position stops changing. It also declines to intercept mostly
 * horizontal drags, so a horizontally paging child can still receive them.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 一个可对滚动位置进行监听的，能兼容ViewPager的 ScrollView
 */
public class ViewPagerCompactScrollView extends ScrollView {
    View.OnTouchListener mGestureListener;

    private GestureDetector mGestureDetector;

    private int lastScrollY;

    private OnMyScrollListener onScrollListener;
    
    /**
     * 监听滑动状态的 Handler
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Polls every 20 ms while scrollY keeps changing and reports the position on each run,
            // so the last report is the settled position.
            int scrollY = getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }
    };
    
    public ViewPagerCompactScrollView(Context context) {
        this(context, null);
    }

    public ViewPagerCompactScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        canScroll = true;
    }

    /**
     * 判断当前滑动手势是否为 Y 方向滑动 (X 方向滑动时,可以忽略 Y 轴的微小滑动, 防止 ViewPager 滑动不灵敏)
     */
    private boolean canScroll;
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Compares this move with the oldest historical sample in the same event; an event with no
        // history keeps the previous value.
        if (ev.getHistorySize() > 0)
            canScroll = Math.abs(ev.getY() - ev.getHistoricalY(0)) >= Math.abs(ev.getX() - ev.getHistoricalX(0));
        boolean superRet = super.onInterceptTouchEvent(ev);
        boolean gesture = mGestureDetector.onTouchEvent(ev);
        // Intercepts only when ScrollView wants to and the detector reports a vertical scroll,
        // which happens only on moves, never on DOWN.
        return superRet && gesture;
    }
    
    /**
     * 滚动监听的回调
     */
    public static interface OnMyScrollListener {

        /**
         * @param scrollY
         *            当前滚动位置
         */
        public void onScroll(int scrollY);
    }

    /**
     * 设置滑动监听
     */
    public void setOnScrollListener(OnMyScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Storing scrollY + 1 makes the first handler run after UP see a change, so it always
            // schedules at least one more check.
            lastScrollY = getScrollY() + 1;
            onScrollListener.onScroll(lastScrollY - 1);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Starts polling 5 ms after the finger lifts, to follow any fling.
            handler.sendMessageDelayed(handler.obtainMessage(), 5);
        }
        return super.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag counts as vertical when canScroll is set or when this step moved at least as
            // far in y as in x.
            return canScroll || Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }
}
