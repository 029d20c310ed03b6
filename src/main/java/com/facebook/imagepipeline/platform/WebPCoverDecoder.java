/*
 * Declares decoding of a byte prefix into a Bitmap, plus an int-valued probe.
 */
package com.facebook.imagepipeline.platform;

import android.graphics.Bitmap;

public interface WebPCoverDecoder {
    Bitmap a(byte[] bytes);
    int b(byte[] bytes);
}
