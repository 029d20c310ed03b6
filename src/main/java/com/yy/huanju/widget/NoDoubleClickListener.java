/*
 * Passes a click on to onNoDoubleClick only when more than 1000 ms of wall-clock time have passed
 * since the last click it passed on. Dropped clicks don't reset the timer, and the first click
 * passes because the stored time starts at 0.
 */
package com.yy.huanju.widget;

import android.view.View;

/**
 * 连续点击间隔控制
 */

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);

}
