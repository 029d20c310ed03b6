/*
 * Encodes a Bitmap into an in-memory PNG or JPEG byte array, optionally recycling the bitmap
 * afterwards; both entry points delegate to one private encoder.
 */
package com.drarario.daily.logic.share.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 把分享用的缩略图编码成字节数组（WXMediaMessage.thumbData）。
 */
final class ImageCompressor {

    private ImageCompressor() {
    }

    /**
     * PNG 无损编码。
     *
     * @param needRecycle 编码后是否回收 bmp
     */
    static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        // Android ignores quality for lossless PNG, so 100 just fills the argument.
        return encode(bmp, Bitmap.CompressFormat.PNG, 100, needRecycle);
    }

    /**
     * JPEG 编码，quality 取 0-100。
     *
     * @param needRecycle 编码后是否回收 bmp
     */
    static byte[] compressBitmapToBytes(Bitmap bmp, int quality, boolean needRecycle) {
        return encode(bmp, Bitmap.CompressFormat.JPEG, quality, needRecycle);
    }

    private static byte[] encode(Bitmap bmp, Bitmap.CompressFormat format, int quality, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(format, quality, output);
        if (needRecycle) {
            // Recycling after compress works because the encoded bytes are already in the stream;
            // with needRecycle true the caller must not use bmp again.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
