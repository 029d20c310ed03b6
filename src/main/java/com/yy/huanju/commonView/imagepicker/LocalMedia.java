package com.yy.huanju.commonView.imagepicker;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 本地的一张图片：文件路径与最后修改时间。路径相同即视为同一张图。
 */
public class LocalMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;
    private final long lastUpdateAt;

    public LocalMedia(String path, long lastUpdateAt) {
        this.path = path;
        this.lastUpdateAt = lastUpdateAt;
    }

    public String getPath() {
        return path;
    }

    public long getLastUpdateAt() {
        return lastUpdateAt;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalMedia && TextUtils.equals(path, ((LocalMedia) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
