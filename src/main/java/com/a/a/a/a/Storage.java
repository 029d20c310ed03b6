package com.a.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一组设置的键值存储(SharedPreferences)。写入先累积在editor里, b()时提交。
 */
public class e_2 {
    private final SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;

    public e_2(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 是否有该键 */
    public boolean h(String key) {
        return mPrefs.contains(key);
    }

    public String a(String key) {
        return mPrefs.getString(key, "");
    }

    public int b(String key) {
        return mPrefs.getInt(key, 0);
    }

    public boolean e(String key) {
        return mPrefs.getBoolean(key, false);
    }

    private synchronized SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPrefs.edit();
        }
        return mEditor;
    }

    public void a(String key, String value) {
        editor().putString(key, value);
    }

    public void a(String key, int value) {
        editor().putInt(key, value);
    }

    public void a(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    /** 提交累积的写入 */
    public synchronized void b() {
        if (mEditor != null) {
            mEditor.apply();
            mEditor = null;
        }
    }
}
