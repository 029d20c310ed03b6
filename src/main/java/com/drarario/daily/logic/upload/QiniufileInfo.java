/*
 * Pairs a stored file key with optional ImageInfo metadata for a request task.
 */
package com.drarario.daily.logic.upload;

import java.io.Serializable;

public class QiniufileInfo implements Serializable {
    private static final long serialVersionUID = 7116334562201984628L;
    public ImageInfo imageInfo;
    public String fileKey;
}
