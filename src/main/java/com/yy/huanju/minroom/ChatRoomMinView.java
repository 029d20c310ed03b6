/*
 * Touch-handling container for the mini room view. It takes every touch itself, reports each move
 * as a raw screen-coordinate delta to a LocationChangedListener, and performs a click only when
 * the finger stayed within the paging touch slop or lifted where it went down. ChatRoomMinManager
 * applies the deltas to the view's margins, so the view follows the finger.
 */
package com.yy.huanju.minroom;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class ChatRoomMinView extends RelativeLayout {
    private static final String TAG = "ChatRoomMinView";
    /**
     * Scaled paging touch slop in pixels, read once at construction.
     */
    private final int TOUCH_SLOP;
    private LocationChangedListener mLocationChangedListener;
    /**
     * Down point, previous point, current move point and farthest point per axis, all in raw
     * screen coordinates. Each ACTION_DOWN resets them.
     */
    private Point mDownPoint = new Point();
    private Point mLastPoint = new Point();
    private Point mMovePoint = new Point();
    private Point mMaxMovePoint = new Point();

    public ChatRoomMinView(Context context) {
        this(context, null);
    }

    public ChatRoomMinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    public interface LocationChangedListener {
        public void notifyLocationChanged(int dX, int dY);
    }

    public void setLocationChangedListener(LocationChangedListener listener) {
        mLocationChangedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch keeps children from consuming taps or drags, so onTouchEvent
        // sees the whole gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, move and up are handled; any other action, such as cancel, does nothing but
        // is still consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are used because the view itself moves during the drag, so
                // view-relative positions would shift under the finger.
                mDownPoint.x = (int) event.getRawX();
                mDownPoint.y = (int) event.getRawY();
                mLastPoint.x = mDownPoint.x;
                mLastPoint.y = mDownPoint.y;
                mMaxMovePoint.x = mDownPoint.x;
                mMaxMovePoint.y = mDownPoint.y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mMovePoint.x = (int) event.getRawX();
                mMovePoint.y = (int) event.getRawY();
                if (mLocationChangedListener != null) {
                    // The delta is measured from the previous event, not the down point, so each
                    // step is applied once. For example, moves to x=110 and then x=125 from a down
                    // at 100 send 10 and then 15.
                    mLocationChangedListener.notifyLocationChanged(mMovePoint.x - mLastPoint.x, mMovePoint.y - mLastPoint.y);
                }
                // Per axis, holds the position farthest from the down point during this gesture.
                // ACTION_UP compares it with the down point.
                if (Math.abs(mMovePoint.x - mDownPoint.x) > Math.abs(mMaxMovePoint.x - mDownPoint.x)) {
                    mMaxMovePoint.x = mMovePoint.x;
                }
                if (Math.abs(mMovePoint.y - mDownPoint.y) > Math.abs(mMaxMovePoint.y - mDownPoint.y)) {
                    mMaxMovePoint.y = mMovePoint.y;
                }
                mLastPoint.x = mMovePoint.x;
                mLastPoint.y = mMovePoint.y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A click needs the farthest excursion to be within slop on both axes (with a slop
                // of 24, a maximum of 20px right counts), or the finger to lift exactly at the
                // down point, even after a long drag.
                if ((Math.abs(mMaxMovePoint.x - mDownPoint.x) <= TOUCH_SLOP && Math.abs(mMaxMovePoint.y - mDownPoint.y) <= TOUCH_SLOP) || (mLastPoint.x == mDownPoint.x && mLastPoint.y == mDownPoint.y)) {
                    performClick();
                    boolean containOverTopSlop = (Math.abs(mMovePoint.x - mDownPoint.x) <= TOUCH_SLOP && Math.abs(mMovePoint.y - mDownPoint.y) <= TOUCH_SLOP) || (mLastPoint.x == mDownPoint.x && mLastPoint.y == mDownPoint.y);
                }
                break;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes (0 when unspecified), then measures children with the measured
        // width as an exact spec for both dimensions, giving a square of that width.
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int parentWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                MeasureSpec.EXACTLY);
        super.onMeasure(parentWidth, parentWidth);
    }
}
