/*
 * A RelativeLayout that the user drags around the screen and that still acts as clickable. On the
 * first down it works out how far it may move, on each move shifts itself by the finger's raw
 * delta clamped to that range, and on up fires a click when the finger never strayed past the
 * touch slop or ended where it started. The down, move and up cases share the last, current, down
 * and farthest-point fields, so a move or up only makes sense after a down.
 */
package com.yy.huanju.chatroom.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 可拖动的布局，抬手时移动距离不超过阈值则视为点击
 */
public class SlidableView extends RelativeLayout {

    protected static final String TAG = SlidableView.class.getSimpleName();
    /** 最小触发移动距离 */
    private final int TOUCH_SLOP ;
    /** 上一次手指的坐标 */
    private float mLastX;
    private float mLastY;
    /** 当前手指的坐标 */
    private float mCurX;
    private float mCurY;
    /** 滑动view可以达到的最大坐标 */
    private float MAX_X;
    private float MAX_Y;
    /** 本次拖动中离down点最远的手指坐标 */
    private float mMaxMoveX;
    private float mMaxMoveY;
    /** down时手指的坐标 */
    private float mDownX;
    private float mDownY;


    public SlidableView(Context context) {
        this(context, null);
    }

    public SlidableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paging slop, scaled for screen density, is the largest excursion still treated as a
        // tap.
        TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initParams();
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mLastX = mDownX;
                mLastY = mDownY;
                mMaxMoveX = mDownX;
                mMaxMoveY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mCurX = event.getRawX();
                mCurY = event.getRawY();

                // Raw screen coordinates are used because they do not shift as the view itself
                // moves; with getX 300 and a finger going from 500 to 520 the new x is 320, then
                // clamped to 0..MAX_X.
                float x = getX() + mCurX - mLastX;
                float y = getY() + mCurY - mLastY;
                if (x > MAX_X) x = MAX_X;
                if (y > MAX_Y) y = MAX_Y;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                setX(x);
                setY(y);
                // Each axis keeps its own farthest point from the down position, so moving 30 px
                // away and back still counts as a drag.
                if (Math.abs(mCurX - mDownX) > Math.abs(mMaxMoveX - mDownX)) mMaxMoveX = mCurX;
                if (Math.abs(mCurY - mDownY) > Math.abs(mMaxMoveY - mDownY)) mMaxMoveY = mCurY;
                mLastX = mCurX;
                mLastY = mCurY;
                break;
            case MotionEvent.ACTION_UP:
                // E.g. with a slop of 16, a finger that went from 100 to 110 and back to 105 has a
                // farthest excursion of 10, so it clicks; a cancel falls to default and never
                // clicks.
                if (Math.abs(mMaxMoveX - mDownX) <= TOUCH_SLOP &&
                        Math.abs(mMaxMoveY - mDownY) <= TOUCH_SLOP || (mLastX == mDownX && mLastY == mDownY)) {
                    performClick();
                }
                super.onTouchEvent(event);
                break;
            default:
                break;
        }
        // Consuming every event keeps the moves and the up coming to this view after the down.
        return true;
    }

    public void initParams() {
        // The range is computed once and cached; if it came out as 0 it is computed again on the
        // next down.
        if (MAX_X != 0) {
            return;
        }
        int width, height, statusBarHeight;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        Rect appRect = new Rect();
        getWindowVisibleDisplayFrame(appRect);
        statusBarHeight = appRect.top;
        width = dm.widthPixels;
        // The top of the visible window frame is taken as the status bar height and removed from
        // the usable height; e.g. a 1080x1920 screen with a 60 px bar and a 200x200 view gives
        // MAX_X 880 and MAX_Y 1660.
        height = dm.heightPixels - statusBarHeight;
        MAX_X = width - getWidth();
        MAX_Y = height - getHeight();
    }
}
