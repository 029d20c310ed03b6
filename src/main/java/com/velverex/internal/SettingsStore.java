/*
 * Holds one generated implementation per server-settings interface and pushes new data to them.
 * obtain creates an instance under a lock, lets it load cached data via updateSettings(null), and
 * only then adds it to the map. update first writes the data to the shared cache and the latest
 * token to the meta preferences, then hands the data to every instance created so far. Interfaces
 * obtained later pick that data up from the cache when they are created.
 */
package com.velverex.internal;

import com.a.a.a.a.a.Settings;
import com.a.a.a.a.Storage;
import com.a.a.a.c.SettingsMetaInfo;
import com.velverex.SettingsConfig;
import com.velverex.model.SettingsData;
import com.velverex.model.api.ISettings;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务端设置: 按接口创建"接口名$$Impl"实例(每个接口一个), 收到新数据时缓存并分发给所有实例。
 */
public class SettingsStore {
    /** 最近一次更新标识的存储键名 */
    public static final String KEY_LATEST_UPDATE_TOKEN = "key_latest_update_token";

    private final ConcurrentHashMap<Class<?>, ISettings> mSettings = new ConcurrentHashMap<>();

    public <T> T obtain(Class<T> tClass, SettingsConfig config, String settingsId) {
        ISettings settings = mSettings.get(tClass);
        if (settings == null) {
            synchronized (this) {
                settings = mSettings.get(tClass);
                if (settings == null) {
                    settings = (ISettings) SettingsImplFactory.create(tClass, config);
                    //按本地缓存检查一次
                    settings.updateSettings(null);
                    mSettings.put(tClass, settings);
                }
            }
        }
        return tClass.cast(settings);
    }

    public void update(SettingsData data, SettingsConfig config) {
        SettingsDataCache.getInstance(config.context).put(config.options.storageKey, data);
        SettingsMetaInfo.getInstance(config.context).sharedPreferences.edit()
                .putString(SettingsMetaInfo.storageKey(KEY_LATEST_UPDATE_TOKEN, ""), data.token != null ? data.token : "")
                .apply();
        for (ISettings settings : mSettings.values()) {
            settings.updateSettings(data);
        }
    }

    /**
     * 创建设置接口的实现类实例, 其存储名取自接口上的分组注解(没有时用接口全名)。
     */
    static class SettingsImplFactory {
        static Object create(Class<?> tClass, SettingsConfig config) {
            Settings group = tClass.getAnnotation(Settings.class);
            // Example: an annotation storageKey of "main" on com.x.Foo gives the storage name
            // "main_com.x.Foo". The class com.x.Foo$$Impl is loaded through the interface's own
            // class loader and built with its public Storage constructor.
            String name = group != null ? group.storageKey() + "_" + tClass.getName() : tClass.getName();
            Storage storage = new Storage(config.context, name);
            try {
                Class<?> implClass = Class.forName(tClass.getName() + "$$Impl", true, tClass.getClassLoader());
                return implClass.getConstructor(Storage.class).newInstance(storage);
            } catch (Exception e) {
                throw new IllegalStateException("无法创建" + tClass.getName() + "的实现", e);
            }
        }
    }
}
