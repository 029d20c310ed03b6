/*
 * Delegates both operations to the WebpBitmapFactory from WebpSupportStatus. Null or empty input,
 * or a missing factory, makes decoding return null and probing return -1.
 */
package com.facebook.imagepipeline.platform;

import android.graphics.Bitmap;

import com.facebook.common.webp.WebpBitmapFactory;
import com.facebook.common.webp.WebpSupportStatus;

public class DefaultWebPCoverDecoder implements WebPCoverDecoder {
    @Override
    public final Bitmap a(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        WebpBitmapFactory webpBitmapFactory = WebpSupportStatus.a();
        return webpBitmapFactory == null ? null : webpBitmapFactory.a(bytes, bytes.length);
    }

    @Override
    public final int b(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return -1;
        }
        WebpBitmapFactory webpBitmapFactory = WebpSupportStatus.a();
        // Because -1 never exceeds a positive size, this result makes WebPCoverOptions.a double
        // its size.
        return webpBitmapFactory == null ? -1 : webpBitmapFactory.b(bytes, bytes.length);
    }
}
