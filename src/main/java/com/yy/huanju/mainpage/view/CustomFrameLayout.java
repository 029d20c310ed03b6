/*
 * Lets an outside listener veto touch events before this FrameLayout dispatches them: when the
 * registered OnInterceptListener reports an event as ignored, the event is swallowed before any
 * child sees it; otherwise normal dispatch runs.
 */
package com.yy.huanju.mainpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

    private OnInterceptListener onInterceptListener;

    public static final String TAG = "CustomFrameLayout";

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onInterceptListener != null && onInterceptListener.isIgnore(ev)) return true;
        return super.dispatchTouchEvent(ev);
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        onInterceptListener = listener;
    }

    public interface OnInterceptListener {
        /**
         * 是否要拦截motionEvent.
         */
        public boolean isIgnore(MotionEvent motionEvent);
    }
}
