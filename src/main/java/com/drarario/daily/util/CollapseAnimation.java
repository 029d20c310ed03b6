/*
 * Shrinks a view's layout height, frame by frame, from the given full height toward zero while the
 * animation runs. On each frame it writes the new height into the view's existing layout params
 * and requests a new layout.
 */
package com.drarario.daily.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 把 View 的高度从 fullHeight 逐渐收起到 1 px
 */
public class CollapseAnimation extends Animation {

    private final View mView;
    private final int mFullHeight;

    public CollapseAnimation(View view, int fullHeight) {
        this.mView = view;
        this.mFullHeight = fullHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With fullHeight 200 and interpolatedTime 0.25 this gives 200 - 50 = 150; at time 1 it
        // gives 0, which the next line raises to 1.
        int height = mFullHeight - (int) (mFullHeight * interpolatedTime);
        // 高度为 0 时部分布局会按 wrap_content 处理，最低保留 1 px
        mView.getLayoutParams().height = Math.max(1, height);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
