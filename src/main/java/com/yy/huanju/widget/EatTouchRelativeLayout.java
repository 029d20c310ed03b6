/*
 * A RelativeLayout counterpart of the touch-swallowing container: children still get every event,
 * but the parent always sees the touch as consumed.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 吞点击事件容器
 */

public class EatTouchRelativeLayout extends RelativeLayout{
    public EatTouchRelativeLayout(Context context) {
        super(context);
    }

    public EatTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EatTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Whatever the children return is discarded; true keeps later events of the gesture coming
        // here after ACTION_DOWN.
        super.dispatchTouchEvent(event);
        return true;
    }
}
