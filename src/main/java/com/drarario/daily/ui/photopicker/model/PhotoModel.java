/*
 * Carries one photo between the picker, its preview and the caller's result Intent, hence
 * Serializable. Equality and hash code depend on originalPath alone, so two models for the same
 * path are equal whatever their cache path, uri or checked flag, and two models with null paths
 * are equal to each other.
 */
package com.drarario.daily.ui.photopicker.model;

import java.io.Serializable;

/**
 * 图片选择/预览用的图片：原图路径（本地或网络）、缓存（缩略）路径和选中状态。
 */
public class PhotoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String originalPath;
    private String cachePath;
    private String uri;
    private boolean checked;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public PhotoModel(String originalPath, boolean checked) {
        this.originalPath = originalPath;
        this.checked = checked;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * 媒体库里的 content:// 地址
     */
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoModel)) {
            return false;
        }
        PhotoModel other = (PhotoModel) o;
        // Consistent with hashCode: both treat a null path as one value, whose hash is 0.
        return originalPath == null ? other.originalPath == null : originalPath.equals(other.originalPath);
    }

    @Override
    public int hashCode() {
        return originalPath == null ? 0 : originalPath.hashCode();
    }
}
