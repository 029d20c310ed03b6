/*
 * Click listener base that drops any click arriving within 400 ms of the last accepted one and
 * forwards the rest to onMultiClick. The timestamp is static, so every subclass instance shares
 * one window: an accepted click on one view also blocks clicks on others.
 */
package com.drarario.daily.logic.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * 防抖动快速点击间隔
     */
    private static final int MIN_CLICK_DELAY_TIME = 400;

    /**
     * Shared by all instances, because it is static and not per listener.
     */
    private static long lastClickTime = 0;

    /**
     * 实现OnClickListener的方法
     */
    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // Accepted at 1000 ms, a click at 1300 ms is dropped and one at 1400 ms is accepted;
        // dropped clicks do not move the window. A null view still updates the time but gets no
        // callback.
        if((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间 -> 有效点击
            lastClickTime = curClickTime;
            if(null != v) onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
