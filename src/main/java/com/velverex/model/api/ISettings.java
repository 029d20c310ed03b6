/*
 * Implemented by generated classes that SettingsStore creates and then feeds with each update.
 */
package com.velverex.model.api;

import com.velverex.model.SettingsData;

/**
 * 服务端下发的设置。实现类为"接口名$$Impl", 构造参数为其存储;
 * updateSettings(null)表示按本地缓存检查。
 */
public interface ISettings {
    void updateSettings(SettingsData data);
}
