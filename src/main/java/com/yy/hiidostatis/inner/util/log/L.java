/*
 * Writes error lines under the single logcat tag "hiido" and prefixes each message with the simple
 * name of the given class, or of the object's class; L.error(CommonFiller.class, "x") logs
 * "CommonFiller: x".
 */
package com.yy.hiidostatis.inner.util.log;

import android.util.Log;

/**
 * 统计模块的日志，tag 取调用对象的类名。
 */
public final class L {
    private static final String TAG = "hiido";

    private L() {
    }

    private static String tag(Object obj) {
        if (obj == null) {
            return TAG;
        }
        return obj instanceof Class ? ((Class<?>) obj).getSimpleName() : obj.getClass().getSimpleName();
    }

    public static void error(Object obj, String msg) {
        Log.e(TAG, tag(obj) + ": " + msg);
    }
}
