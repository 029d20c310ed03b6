/*
 * A ListView that keeps jumping to its last row. When the list is idle and no delayed jump is
 * pending, each draw that finds the last item off screen selects the bottom. Any scroll-state
 * change cancels a pending jump and marks the list busy. When scrolling returns to idle, a jump is
 * scheduled on the main thread three seconds later, and onDraw stays quiet until that jump runs.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class AutoScrollListView extends ListView {

    private static final String TAG = AutoScrollListView.class.toString();

    /**
     * Delay in milliseconds between scrolling stopping and the return to the bottom.
     */
    private final int AUTO_SCROLL_DELTA_TIME = 3000;

    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * True while a delayed jump is pending; onDraw does not jump on its own while this is set.
     */
    private boolean isInGoToListViewBottomTask;

    private boolean isInScrollIdle = true;

    Runnable goToListViewBottom = new Runnable() {
        public void run() {
            isInGoToListViewBottomTask = false;
            goToBottom();
        }
    };

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollListView(Context context) {
        super(context);
        init();
    }

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        ListView.OnScrollListener scrollListener = new ListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Drops any earlier pending jump, so only the most recent idle transition
                // schedules one.
                mUiHandler.removeCallbacks(goToListViewBottom);
                isInScrollIdle = false;
                if (scrollState == SCROLL_STATE_IDLE) {
                    isInGoToListViewBottomTask = true;
                    isInScrollIdle = true;
                    mUiHandler.postDelayed(goToListViewBottom, AUTO_SCROLL_DELTA_TIME);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        setOnScrollListener(scrollListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The last item is off screen when the count is not one past the last visible position.
        // For example, with 20 items and position 15 last visible, 20 != 16, so the list jumps.
        if (getAdapter() != null && getAdapter().getCount() != (getLastVisiblePosition() + 1) && !isInGoToListViewBottomTask) {
            if (isInScrollIdle) {
                goToBottom();
            }
        }

        super.onDraw(canvas);
    }

    public void goToBottom() {
        // Uses a fixed large position to stand for the end of the list.
        setSelection(10000);
    }

}
