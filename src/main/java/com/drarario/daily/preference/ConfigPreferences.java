/*
 * Reads and writes two debug boolean flags in a private SharedPreferences file. The singleton
 * holds no state of its own: each call fetches the file through AppContext, so getInstance only
 * groups the accessors. Both flags read false until they are first written.
 */
package com.drarario.daily.preference;

import android.content.Context;
import android.content.SharedPreferences;

import sg.bigo.common.AppContext;

/**
 * 调试配置开关：保存在本地 SharedPreferences 中，重启应用后仍然有效。
 */
public final class ConfigPreferences {

    private static final String TAG = "ConfigPreferences";

    private static final String PREFS_NAME = "fs_config_preferences";
    private static final String KEY_CONFIGURATION_ENABLED = "configuration_enabled";
    private static final String KEY_WEBVIEW_CHROME_ENABLED = "webview_chrome_enabled";

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile ConfigPreferences instance;

    private ConfigPreferences() {
    }

    public static ConfigPreferences getInstance() {
        if (instance == null) {
            synchronized (ConfigPreferences.class) {
                if (instance == null) {
                    instance = new ConfigPreferences();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Off until set, so a fresh install starts with the configuration switch disabled.
     */
    public boolean isConfigurationEnabled() {
        return prefs().getBoolean(KEY_CONFIGURATION_ENABLED, false);
    }

    public void setConfigurationEnabled(boolean enabled) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        prefs().edit().putBoolean(KEY_CONFIGURATION_ENABLED, enabled).apply();
    }

    /**
     * Whether WebViews are opened for Chrome remote debugging; off until set.
     */
    public boolean isWebviewChromeEnabled() {
        return prefs().getBoolean(KEY_WEBVIEW_CHROME_ENABLED, false);
    }

    public void setWebviewChromeEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_WEBVIEW_CHROME_ENABLED, enabled).apply();
    }
}
