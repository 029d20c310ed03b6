// Stand-in for Fresco samples ZoomableDraweeView: a DraweeView the user can pinch-zoom and pan, passing taps to a gesture listener.
package com.facebook.samples.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * There is no ZoomableController here: zoom and pan live in this view's own matrix, so Fresco's
 * setZoomableController and getZoomableController are absent.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final float MAX_SCALE = 3f;

    private final Matrix mTransform = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private final GestureListenerWrapper mTapListenerWrapper = new GestureListenerWrapper();
    private boolean mAllowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, mTapListenerWrapper);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListenerWrapper.mDelegate = tapListener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        mGestureDetector.setIsLongpressEnabled(enabled);
    }

    /** Whether a parent (e.g. a ViewPager) may take touches while the image is zoomed in. */
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        mAllowTouchInterceptionWhileZoomed = allow;
    }

    /** The current zoom (1 = fit). */
    public float getScaleFactor() {
        mTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Zooms to the scale (1 to 3) keeping the focus point still. */
    public void zoomTo(float scale, float focusX, float focusY) {
        zoomBy(scale / getScaleFactor(), focusX, focusY);
    }

    void zoomBy(float factor, float focusX, float focusY) {
        float current = getScaleFactor();
        float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
        mTransform.postScale(target / current, target / current, focusX, focusY);
        limitTranslation();
        invalidate();
    }

    private void limitTranslation() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        mTransform.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        mTransform.postTranslate(dx, dy);
    }

    @Override
    public void setController(com.facebook.drawee.interfaces.DraweeController draweeController) {
        mTransform.reset();
        super.setController(draweeController);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        boolean zoomed = getScaleFactor() > 1.01f;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoomed && !mAllowTouchInterceptionWhileZoomed
                    || mScaleDetector.isInProgress());
        }
        return true;
    }

    /** Pans while zoomed, and passes the rest to the tap listener. */
    private final class GestureListenerWrapper extends GestureDetector.SimpleOnGestureListener {
        GestureDetector.SimpleOnGestureListener mDelegate;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While zoomed in, a scroll pans the image here and the tap listener never sees it; in
            // Fresco the zoomable controller pans from the raw touches, and onScroll still goes to
            // the listener.
            if (getScaleFactor() > 1f) {
                mTransform.postTranslate(-distanceX, -distanceY);
                limitTranslation();
                invalidate();
                return true;
            }
            return mDelegate != null && mDelegate.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return mDelegate != null && mDelegate.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mDelegate != null && mDelegate.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return mDelegate != null && mDelegate.onDoubleTapEvent(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mDelegate != null) {
                mDelegate.onLongPress(e);
            }
        }

        /**
         * onDown is always claimed here and never reaches the tap listener, and onSingleTapUp,
         * onFling and onShowPress are not passed on at all; Fresco's GestureListenerWrapper
         * forwards each of these callbacks to its delegate.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
