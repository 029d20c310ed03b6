/*
 * Remembers, per tag, whether a guide has been shown, in a private preferences file opened through
 * the application context; GuideHelper writes the flag and callers read it.
 */
package com.drarario.daily.util.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 记录每个引导页（按 tag 区分）是否已经展示过，每个引导只展示一次。
 */
public final class GuideChecker {
    static final String PREFS_NAME = "guide_shown";

    private GuideChecker() {
    }

    /**
     * tag 对应的引导还没有展示过时返回 true
     */
    public static boolean shouldShow(Context context, String tag) {
        // A null context or empty tag reports false, so callers gating on this skip untagged
        // guides.
        if (context == null || TextUtils.isEmpty(tag)) {
            return false;
        }
        return !prefs(context).getBoolean(tag, false);
    }

    static void markShown(Context context, String tag) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return;
        }
        prefs(context).edit().putBoolean(tag, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
