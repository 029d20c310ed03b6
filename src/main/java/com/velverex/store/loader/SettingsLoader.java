/*
 * Shortcut that looks up a settings object under the default settings id.
 */
package com.velverex.store.loader;

import com.velverex.SettingsManager;

/**
 * 从默认设置管理器取设置对象。
 */
public class SettingsLoader {
    public static <T> T obtain(Class<T> tClass) {
        return SettingsManager.obtain(SettingsManager.DEFAULT_SETTINGS_ID, tClass);
    }
}
