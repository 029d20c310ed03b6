/*
 * Lazily created singleton around the settings module's own private preferences file, plus a
 * static helper that builds a storage key for each id.
 */
package com.a.a.a.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置模块自身的SharedPreferences(版本号, 更新标识等)。
 */
public class SettingsMetaInfo {
    private static final String PREFS_NAME = "settings_config";
    private static volatile SettingsMetaInfo sInstance;

    public final SharedPreferences sharedPreferences;

    private SettingsMetaInfo(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SettingsMetaInfo getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SettingsMetaInfo.class) {
                if (sInstance == null) {
                    // Prefers the application context, so the singleton keeps no reference to the
                    // Activity it was first called with.
                    sInstance = new SettingsMetaInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 由键名和设置id组成存储键, id为空时就是键名本身。
     */
    public static String storageKey(String name, String settingsId) {
        if (settingsId == null || settingsId.length() == 0) {
            return name;
        }
        // For example, name "ver" with id "7" gives "ver_7", and a null or empty id gives "ver".
        return name + "_" + settingsId;
    }
}
