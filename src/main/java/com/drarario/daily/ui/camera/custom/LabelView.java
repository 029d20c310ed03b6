/*
 * Lets the user drag a text label around its parent. Each move shifts the label by the change in
 * raw screen coordinates since the last event. addTo places the label in a host group with its
 * top-left corner at the given point.
 */
package com.drarario.daily.ui.camera.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在图片上的文字标签，手指拖动即可移动位置。
 */
public class LabelView extends TextView {

    private float mLastX;
    private float mLastY;

    public LabelView(Context context) {
        super(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 把标签加到 hostView 中，左上角放在 (x, y)。
     */
    public void addTo(ViewGroup hostView, int x, int y) {
        // Detaching the label first lets it move to another host, since addView rejects a view
        // that already has a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // FrameLayout params are used whatever type the host is; the position comes from setX and
        // setY, not from the params.
        hostView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setX(x);
        setY(y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the event's local coordinates shift as
                // the view itself moves.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mLastX;
                float dy = event.getRawY() - mLastY;
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                setX(getX() + dx);
                setY(getY() + dy);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
