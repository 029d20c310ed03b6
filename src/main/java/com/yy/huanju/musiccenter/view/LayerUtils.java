/*
 * Helpers for views that sit above the normal content. One makes a view swallow every touch, and
 * the other flips a view between VISIBLE and GONE.
 */
package com.yy.huanju.musiccenter.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 视图层辅助工具，主要用于显示在正常视图之上
 * 
 */
public class LayerUtils {
    private LayerUtils() {
    }

    public static void wrap(View view) {
        if (view == null) {
            return;
        }
        // The listener returns true for every event, so touches stop here instead of reaching the
        // views beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // 直接消耗掉事件即可
                return true;
            }
        });
    }

    public static void toggleLayer(View topView) {
        if (topView == null) {
            return;
        }

        if (topView.isShown()) {
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
        }
    }
}
