/*
 * Holds two process-wide switches, one for the encoder and one for the decoder, both false until
 * set.
 */
package com.lorlator.mobile.video.codec;

public final class CodecFlags {
    public static boolean encoderEnabled = false;
    public static boolean decoderEnabled = false;

    private static void setEncoderEnabled(boolean enable) {
        encoderEnabled = enable;
    }

    private static void setDecoderEnabled(boolean enable) {
        decoderEnabled = enable;
    }
}
