/*
 * Moves a FrameLayout's first child down as one finger pulls downward, and reports the drag to a
 * listener. A gesture becomes a pull once a single-pointer move goes down by more than the touch
 * slop and more downward than sideways. That can be decided in onInterceptTouchEvent, taking the
 * touch from the children, or in onTouchEvent when no child took the touch. Both paths measure
 * from the down point that onInterceptTouchEvent records, and mDragging carries the decision from
 * interception to touch handling until the gesture ends.
 */
package com.drarario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets the content be pulled down with one finger. While it moves the listener hears onPanelDrag;
 * on release it hears onPanelDismiss when the pull went past a quarter of the height, otherwise
 * the content springs back and it hears onPanelRelease.
 */
public class PullBackPanelLayout extends FrameLayout {

    public interface PullBackListener {
        void onPanelDrag();

        void onPanelRelease();

        void onPanelDismiss();
    }

    private PullBackListener mListener;
    /**
     * Platform distance in pixels that a finger must travel before a move counts as a pull.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public PullBackPanelLayout(Context context) {
        this(context, null);
    }

    public PullBackPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullBackListener(PullBackListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() == 1) {
                    float dy = ev.getY() - mDownY;
                    float dx = Math.abs(ev.getX() - mDownX);
                    // Only a mostly vertical downward pull is taken from the children.
                    if (dy > mTouchSlop && dy > dx) {
                        mDragging = true;
                        // Returning true sends the rest of the gesture to onTouchEvent and cancels
                        // the child's touch.
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getPointerCount() == 1) {
            float dy = ev.getY() - mDownY;
            float dx = Math.abs(ev.getX() - mDownX);
            // Covers a touch that no child consumed: interception then saw only the down, and the
            // moves arrive here directly.
            mDragging = dy > mTouchSlop && dy > dx;
        }
        if (!mDragging) {
            // Accepting the down keeps the later moves of the gesture coming here even when
            // nothing else wants the touch.
            return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // The offset is measured from the down point and clamped at zero, so pulling back
                // above the start leaves the content at rest rather than moving it up.
                float dy = Math.max(0f, ev.getY() - mDownY);
                if (content != null) {
                    content.setTranslationY(dy);
                }
                if (mListener != null) {
                    mListener.onPanelDrag();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mDragging = false;
                float dy = Math.max(0f, ev.getY() - mDownY);
                // Dismissing needs a real release past a quarter of the height, for example more
                // than 200 px on an 800 px panel. A cancel always springs back, and on dismiss the
                // content keeps its offset.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > getHeight() / 4f) {
                    if (mListener != null) {
                        mListener.onPanelDismiss();
                    }
                } else {
                    if (content != null) {
                        content.animate().translationY(0f).setDuration(200L).start();
                    }
                    if (mListener != null) {
                        mListener.onPanelRelease();
                    }
                }
                return true;
            }
            default:
                // Other actions during a pull, such as a second finger going down, are consumed
                // without effect.
                return true;
        }
    }
}
