/*
 * Static helpers for the performance monitors: the simple name of the foreground activity, and
 * boolean flags kept in a private shared-preferences file. Both are read through AppContext.
 */
package sg.bigo.performance.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import sg.bigo.common.AppContext;

public final class PerfUtils {

    private static final String PREFS_NAME = "perf_monitor";

    private PerfUtils() {
    }

    /**
     * Simple class name of the activity in front, "" when there is none.
     */
    public static String currentPage() {
        Activity activity = AppContext.getCurrentActivity();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getFlag(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putFlag(String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getFlag right after sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }
}
