// Stand-in for FlycoTabLayout MsgView: the round unread badge (text on a filled, optionally stroked pill).
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mBackgroundColor = 0xFFF55A5A;
    private int mStrokeWidth;
    private int mStrokeColor = 0xFFFFFFFF;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(11);
        applyBackground();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Corners here are always half the height and attrs are ignored; Flyco's MsgView reads its
        // radius, colors and stroke from XML attributes.
        mBackground.setCornerRadius(getHeight() / 2f);
    }

    public void setBackgroundColorValue(int color) {
        mBackgroundColor = color;
        applyBackground();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        applyBackground();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        applyBackground();
    }

    private void applyBackground() {
        mBackground.setColor(mBackgroundColor);
        mBackground.setStroke(mStrokeWidth, mStrokeColor);
        setBackground(mBackground);
    }
}
