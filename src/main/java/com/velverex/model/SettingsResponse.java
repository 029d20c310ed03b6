/*
 * A plain mutable result. The no-argument constructor yields failure with no data, and callers
 * read the fields directly.
 */
package com.velverex.model;

/**
 * 设置请求的结果, success为false表示请求失败。
 */
public class SettingsResponse {
    public boolean success = false;
    public SettingsData data = null;

    public SettingsResponse() {
    }

    public SettingsResponse(boolean success, SettingsData data) {
        this.success = success;
        this.data = data;
    }
}
