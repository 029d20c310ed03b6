/*
 * Caches one generated implementation per interface using double-checked locking. Only creation
 * runs under the store's lock, so no interface gets two instances. A failed creation throws and
 * caches nothing, so the next call retries. Unlike server settings, the new instance gets no
 * update call.
 */
package com.velverex.internal;

import com.velverex.SettingsConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地设置: 按接口创建"接口名$$Impl"实例(每个接口一个), 不随服务端数据更新。
 */
public class LocalSettingsStore {
    private final ConcurrentHashMap<Class<?>, Object> mSettings = new ConcurrentHashMap<>();

    public <T> T obtain(Class<T> tClass, SettingsConfig config, String settingsId) {
        Object settings = mSettings.get(tClass);
        if (settings == null) {
            synchronized (this) {
                settings = mSettings.get(tClass);
                if (settings == null) {
                    settings = SettingsStore.SettingsImplFactory.create(tClass, config);
                    mSettings.put(tClass, settings);
                }
            }
        }
        return tClass.cast(settings);
    }
}
