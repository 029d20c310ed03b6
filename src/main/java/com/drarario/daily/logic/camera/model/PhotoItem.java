/*
 * Serializable photo model whose uri and capture time are fixed at construction, while the file
 * path and checked flag are set later; checked starts false.
 */
package com.drarario.daily.logic.camera.model;

import java.io.Serializable;

/**
 * 相册里的一张图片：图片 uri（content:// 或文件路径）、文件路径、拍摄时间和选中状态。
 */
public class PhotoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUri;
    private String imagePath;
    private long dateTaken;
    private boolean checked;

    public PhotoItem(String imageUri, long dateTaken) {
        this.imageUri = imageUri;
        this.dateTaken = dateTaken;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 文件路径，未设置时为图片 uri
     */
    public String getPath() {
        // Only null falls back to the uri; an empty path set through setImagePath is returned as
        // it is.
        return imagePath != null ? imagePath : imageUri;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
