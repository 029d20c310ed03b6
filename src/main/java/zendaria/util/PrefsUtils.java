/*
 * Null-tolerant SharedPreferences string access: reads fall back to "", and writes are dropped
 * when no preferences object is given.
 */
package zendaria.util;

import android.content.SharedPreferences;

/**
 * SharedPreferences string access; missing values read as "".
 */
public final class PrefsUtils {

    private PrefsUtils() {
    }

    public static String getString(SharedPreferences settings, String key) {
        return settings == null ? "" : settings.getString(key, "");
    }

    public static void putString(SharedPreferences settings, String key, String value) {
        if (settings != null) {
            // apply() writes to disk asynchronously, so this call returns before the value is
            // stored.
            settings.edit().putString(key, value).apply();
        }
    }
}
