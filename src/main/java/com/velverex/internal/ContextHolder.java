/*
 * A process-wide static slot for a context, null until set. It is volatile, so a value set on one
 * thread is seen by others.
 */
package com.velverex.internal;

import android.content.Context;

/**
 * 保存设置模块使用的上下文。
 */
public class ContextHolder {
    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
