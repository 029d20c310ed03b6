/*
 * Wraps one named private SharedPreferences file. Reads go straight to the preferences, with
 * defaults of "", 0 or false for missing keys. Every put goes into one shared editor that editor()
 * creates lazily, and those writes are not visible to the getters until apply() commits that
 * editor and drops it.
 */
package com.a.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一组设置的键值存储(SharedPreferences)。写入先累积在editor里, apply()时提交。
 */
public class Storage {
    private final SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;

    public Storage(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 是否有该键 */
    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public int getInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    private synchronized SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPrefs.edit();
        }
        return mEditor;
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    /** 提交累积的写入 */
    public synchronized void apply() {
        if (mEditor != null) {
            mEditor.apply();
            // Clearing the field makes the next put open a fresh editor, and a call to apply()
            // with nothing pending does nothing.
            mEditor = null;
        }
    }
}
