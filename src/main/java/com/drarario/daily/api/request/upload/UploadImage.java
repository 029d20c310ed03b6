/*
 * Wraps a Bitmap for upload and supplies the fixed endpoint, MIME type and file name used with it.
 */
package com.drarario.daily.api.request.upload;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 上传,图片
 */
public final class UploadImage {
    private String title;
    private String description;
    private String source;
    private String tag;
    public Bitmap bitmap;

    private UploadImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 转换为jpg格式,二进制
     *
     * @return bytes
     */
    public final byte[] toJpegBytes() {
        // Encodes the bitmap as JPEG at quality 80 into memory on each call; bitmap must be
        // non-null.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

    public static String getEndpoint() {
        return "uploadimg";
    }

    public static String getMimeType() {
        return "image/jpeg";
    }

    /**
     * Every image gets the same file name. The MIME type above matches the JPEG produced by
     * toJpegBytes.
     */
    public static String getFileName() {
        return "test.jpg";
    }
}
