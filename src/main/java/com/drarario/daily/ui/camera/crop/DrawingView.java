/*
 * Draws a list of crop states, each bitmap through its own matrix, and edits only the last-added
 * state by touch. One finger pans it. Once a second finger goes down, moving both fingers pans by
 * the midpoint, scales by the change in finger spacing and rotates by the change in the angle
 * between them, all about that midpoint. Each gesture updates the state's translateX, translateY
 * and zoom along with its matrix. When the shadow height is positive, two dark bands are drawn
 * over the top and bottom edges.
 */
package com.drarario.daily.ui.camera.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪编辑区：按各自的 matrix 画出图片，单指拖动平移，双指缩放并旋转最上面的一张。
 * shadowHeight 大于 0 时在上下各画一条半透明遮罩，中间留出裁剪窗口。
 */
public class DrawingView extends View {

    /**
     * Sets the drawing order: later entries are painted over earlier ones, and the last entry is
     * the one that touch edits.
     */
    private final List<CropState> mViews = new ArrayList<CropState>();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadowPaint = new Paint();
    private int mShadowHeight = 0;

    private float mLastX;
    private float mLastY;
    private float mLastDistance;
    private float mLastAngle;
    private boolean mMultiTouch;

    public DrawingView(Context context) {
        super(context);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // An alpha of 0x99 makes the bands about 60% opaque, so the image still shows through
        // them.
        mShadowPaint.setColor(Color.argb(0x99, 0, 0, 0));
        mShadowPaint.setStyle(Paint.Style.FILL);
    }

    public void addBitmap(CropState state) {
        // A missing matrix is replaced with identity, so onDraw and the touch code can post
        // transforms without a null check.
        if (state.matrix == null) {
            state.matrix = new Matrix();
        }
        mViews.add(state);
        invalidate();
    }

    /**
     * Returns the live list, not a copy, so changes made through it are drawn after the next
     * invalidate.
     */
    public List<CropState> getViews() {
        return mViews;
    }

    /** 上下遮罩各自的高度（px） */
    public void setShadowHeight(int shadowHeight) {
        mShadowHeight = shadowHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropState state : mViews) {
            // Missing or recycled bitmaps are skipped instead of being drawn.
            if (state.bitmap != null && !state.bitmap.isRecycled()) {
                canvas.drawBitmap(state.bitmap, state.matrix, mBitmapPaint);
            }
        }
        if (mShadowHeight > 0) {
            int w = getWidth();
            int h = getHeight();
            canvas.drawRect(0, 0, w, mShadowHeight, mShadowPaint);
            // If twice the shadow height is more than the view height, the two bands overlap in
            // the middle.
            canvas.drawRect(0, h - mShadowHeight, w, h, mShadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when nothing is loaded lets the touch pass to the views below.
        if (mViews.isEmpty()) {
            return false;
        }
        CropState state = mViews.get(mViews.size() - 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture starts in one-finger pan mode, whatever mode the previous
                // gesture ended in.
                mMultiTouch = false;
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records baseline spacing, angle and midpoint, so the first two-finger MOVE
                // yields zero deltas instead of a jump.
                if (event.getPointerCount() >= 2) {
                    mMultiTouch = true;
                    mLastDistance = distance(event);
                    mLastAngle = angle(event);
                    mLastX = (event.getX(0) + event.getX(1)) / 2;
                    mLastY = (event.getY(0) + event.getY(1)) / 2;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMultiTouch && event.getPointerCount() >= 2) {
                    float cx = (event.getX(0) + event.getX(1)) / 2;
                    float cy = (event.getY(0) + event.getY(1)) / 2;
                    float dist = distance(event);
                    float ang = angle(event);
                    // Pans by the midpoint's motion first, then scales and rotates about the new
                    // midpoint. Example: fingers 100px apart that spread to 150px give a scale of
                    // 1.5, and zoom goes from 1 to 1.5.
                    state.matrix.postTranslate(cx - mLastX, cy - mLastY);
                    state.translateX += cx - mLastX;
                    state.translateY += cy - mLastY;
                    // Skips scaling when the previous spacing was zero, which would otherwise
                    // divide by zero.
                    if (mLastDistance > 0) {
                        float scale = dist / mLastDistance;
                        state.matrix.postScale(scale, scale, cx, cy);
                        // A zoom of 0 is treated as 1, so the first multiply gives a usable value.
                        state.zoom = (state.zoom == 0 ? 1f : state.zoom) * scale;
                    }
                    // Rotates by the change in degrees. Example: the line between the fingers
                    // turning from 10° to 25° rotates the bitmap by 15°.
                    state.matrix.postRotate(ang - mLastAngle, cx, cy);
                    mLastDistance = dist;
                    mLastAngle = ang;
                    mLastX = cx;
                    mLastY = cy;
                    invalidate();
                } else if (!mMultiTouch) {
                    float dx = event.getX() - mLastX;
                    float dy = event.getY() - mLastY;
                    state.matrix.postTranslate(dx, dy);
                    state.translateX += dx;
                    state.translateY += dy;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后不再跟随剩下那根手指，直到重新按下
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMultiTouch = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Uses only pointers 0 and 1, whatever the number of fingers down.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Gives the direction from pointer 0 to pointer 1 in degrees, in the range -180 to 180 that
     * atan2 returns.
     */
    private static float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
