/*
 * A ViewFlipper whose detach catches an IllegalArgumentException thrown by the framework and then
 * stops flipping, so removing it from the window does not crash.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Java层面兼容viewflipper的抛异常漏洞
 */
public final class CompatViewFlipper extends ViewFlipper {

    public CompatViewFlipper(Context context) {
        super(context);
    }

    public CompatViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            stopFlipping();
        }
    }

}
