/*
 * A LinearLayout that lets its children handle touches as usual but always reports the event as
 * handled, so touches inside it never fall through to views behind it.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 吞点击事件容器
 */

public class EatTouchLayout extends LinearLayout {
    public EatTouchLayout(Context context) {
        super(context);
    }

    public EatTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EatTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The result of the normal dispatch is ignored. Returning true on ACTION_DOWN also keeps
        // this layout receiving the rest of the gesture.
        super.dispatchTouchEvent(event);
        return true;
    }
}
