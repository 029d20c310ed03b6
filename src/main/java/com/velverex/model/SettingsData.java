/*
 * An immutable pair. Either field may be null; SettingsDataCache.put substitutes defaults when
 * storing.
 */
package com.velverex.model;

import org.json.JSONObject;

/**
 * 一次下发的设置数据: 设置内容(settings)和本次更新的标识(token)。
 */
public class SettingsData {
    public final JSONObject settings;
    public final String token;

    public SettingsData(JSONObject settings, String token) {
        this.settings = settings;
        this.token = token;
    }
}
