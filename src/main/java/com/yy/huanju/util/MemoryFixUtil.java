/*
 * Clears InputMethodManager's private view fields, found by reflection, when they still point at a
 * view of the given activity, so that the activity can be garbage-collected after it is destroyed.
 * Each field is handled on its own: a missing field or an access failure is logged, and the next
 * name is tried.
 */
package com.yy.huanju.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 修复 InputMethodManager 持有已销毁 Activity 的 View 导致的内存泄漏。
 */
public class MemoryFixUtil {

    private static final String TAG = "MemoryFixUtil";

    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void fixInputMethodManagerLeak(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object obj = field.get(imm);
                if (obj instanceof View) {
                    View view = (View) obj;
                    // 只清除属于这个 Activity 的 View
                    if (view.getContext() == activity) {
                        field.set(imm, null);
                    } else {
                        continue;
                    }
                }
            } catch (Throwable t) {
                Log.w(TAG, "fixInputMethodManagerLeak " + name + ": " + t.getMessage());
            }
        }
    }
}
