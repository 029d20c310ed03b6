// Stand-in for Fresco samples DoubleTapGestureListener: a double tap zooms the ZoomableDraweeView in at the tap (2x), or back out.
package com.facebook.samples.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ZoomableDraweeView mDraweeView;

    public DoubleTapGestureListener(ZoomableDraweeView zoomableDraweeView) {
        mDraweeView = zoomableDraweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float target = mDraweeView.getScaleFactor() < DOUBLE_TAP_SCALE * 0.9f ? DOUBLE_TAP_SCALE : 1f;
        mDraweeView.zoomTo(target, e.getX(), e.getY());
        return true;
    }
}
