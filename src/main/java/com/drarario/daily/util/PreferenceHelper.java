/*
 * Keeps one helper per SharedPreferences file name in a static map and exposes int reads and
 * writes on it.
 */
package com.drarario.daily.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按文件名区分的 SharedPreferences 读写，每个文件名一个实例。
 */
public final class PreferenceHelper {

    /**
     * Guarded by the synchronized getInstance, so each file name maps to exactly one helper.
     */
    private static final Map<String, PreferenceHelper> sInstances = new HashMap<>();

    private final SharedPreferences mPreferences;

    private PreferenceHelper(Context context, String fileName) {
        // The application context is used, so the cached helper does not hold on to the Activity
        // that first asked for it.
        mPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context, String fileName) {
        PreferenceHelper helper = sInstances.get(fileName);
        if (helper == null) {
            helper = new PreferenceHelper(context, fileName);
            sInstances.put(fileName, helper);
        }
        return helper;
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() commits to memory at once and writes to disk asynchronously, so getInt sees the
        // value right away.
        mPreferences.edit().putInt(key, value).apply();
    }
}
