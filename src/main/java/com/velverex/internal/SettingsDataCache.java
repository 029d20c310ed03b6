/*
 * Keeps one SharedPreferences-backed store per process, created by the first getInstance call. For
 * each key it holds the settings JSON as text, and the token under the key plus "_token". put
 * writes both entries with apply, and get rebuilds a SettingsData from them.
 */
package com.velverex.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.velverex.model.SettingsData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按存储键缓存最近一次下发的设置数据(SharedPreferences)。
 */
public class SettingsDataCache {
    private static final String PREFS_NAME = "velverex_settings_data";
    private static final String TOKEN_SUFFIX = "_token";
    private static volatile SettingsDataCache sInstance;

    private final SharedPreferences mPrefs;

    private SettingsDataCache(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SettingsDataCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SettingsDataCache.class) {
                if (sInstance == null) {
                    // The application context is kept when available, so the singleton does not
                    // hold an activity.
                    sInstance = new SettingsDataCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 没有缓存或缓存无法解析时返回null。
     */
    public SettingsData get(String key) {
        String json = mPrefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // A missing token reads as an empty string, so a parsed entry never carries a null
            // token.
            return new SettingsData(new JSONObject(json), mPrefs.getString(key + TOKEN_SUFFIX, ""));
        } catch (JSONException e) {
            return null;
        }
    }

    public void put(String key, SettingsData data) {
        // Null settings are saved as "{}", so a later get returns an empty JSONObject rather than
        // null.
        mPrefs.edit()
                .putString(key, data.settings != null ? data.settings.toString() : "{}")
                .putString(key + TOKEN_SUFFIX, data.token != null ? data.token : "")
                .apply();
    }
}
