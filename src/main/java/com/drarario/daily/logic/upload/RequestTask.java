/*
 * Describes one upload request: its type (image by default, or file), storage key, local path,
 * duration and optional file metadata. Helpers test the type and whether image info is present.
 */
package com.drarario.daily.logic.upload;

import java.io.Serializable;

public class RequestTask implements Serializable {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_FILE = 1;

    public int taskType = TYPE_IMAGE;
    public String key;
    public String path;
    public int duration;
    public QiniufileInfo fileInfo;

    public boolean imageInfoEnable() {
        return null != fileInfo && null != fileInfo.imageInfo;
    }

    /**
     * 是否为图片类型
     *
     */
    public boolean typeImage() {
        return TYPE_IMAGE == taskType;
    }

    /**
     * 是否为文件类型
     *
     */
    public boolean typeFile() {
        return TYPE_FILE == taskType;
    }

}
