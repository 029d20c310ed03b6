/*
 * Callback that receives one delivered SettingsData, with content and token together.
 */
package com.velverex;

import com.velverex.model.SettingsData;

/**
 * 设置更新监听器。
 */
public interface SettingsUpdateListener {
    void onSettingsUpdate(SettingsData data);
}
