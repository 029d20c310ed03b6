/*
 * RelativeLayout that passes each size change, with the new and old width and height, to one
 * optional listener after the base class has handled it. With no listener set, only the base
 * handling runs.
 */
package com.yy.huanju.login.signup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
    private OnResizeListener mListener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null)
            mListener.OnResize(w, h, oldw, oldh);
    }

    public static interface OnResizeListener {
        public void OnResize(int w, int h, int oldw, int oldh);
    }

}
