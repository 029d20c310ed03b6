/*
 * A process-wide key-value store backed by one private SharedPreferences file named by PREF_NAME.
 * getInstance lazily creates a single shared object. init must run with any Context before
 * putString, getString or getBoolean, because all three use mPreferences, which stays null until
 * then.
 */
package com.yy.huanju.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * UI 进程内的通用键值存储（"huanju_preference"），在 Application 启动时 init。
 */
public class HuanjuPreference {

    private static final String PREF_NAME = "huanju_preference";

    /**
     * volatile is what makes the double-checked locking in getInstance work: another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile HuanjuPreference sInstance;

    private SharedPreferences mPreferences;

    public static HuanjuPreference getInstance() {
        if (sInstance == null) {
            synchronized (HuanjuPreference.class) {
                if (sInstance == null) {
                    sInstance = new HuanjuPreference();
                }
            }
        }
        return sInstance;
    }

    private HuanjuPreference() {
    }

    public void init(Context context) {
        // The application context is stored instead of the caller's, so no Activity is kept alive
        // by the singleton.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background and returns at once; later reads in this process
        // already see the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }
}
