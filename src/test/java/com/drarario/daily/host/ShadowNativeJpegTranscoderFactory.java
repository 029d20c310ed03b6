package com.drarario.daily.host;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setup: Fresco passes JPEGs (uploaded photos) to its native JPEG transcoder, whose library
 * (libnative-imagetranscoder.so) the phone has and the host lacks (its UnsatisfiedLinkError on the fetch thread
 * ended the JVM). Here the factory offers none, so Fresco takes its own Java transcoder.
 */
@Implements(className = "com.facebook.imagepipeline.nativecode.NativeJpegTranscoderFactory", isInAndroidSdk = false)
public class ShadowNativeJpegTranscoderFactory {
    @Implementation
    protected ImageTranscoder createImageTranscoder(ImageFormat format, boolean resizing) {
        return null;
    }
}
