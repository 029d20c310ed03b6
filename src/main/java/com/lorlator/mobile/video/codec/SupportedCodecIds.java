/*
 * Holds a fixed list of Integer color-format ids, filled once when the class loads: six YUV 4:2:0
 * constants from MediaCodecInfo.CodecCapabilities followed by the two raw values VENDOR_FORMAT_A
 * and VENDOR_FORMAT_B. The list is public and mutable, so other code checking membership sees any
 * later changes.
 */
package com.lorlator.mobile.video.codec;

import java.util.ArrayList;

public final class SupportedCodecIds {

    private static final int VENDOR_FORMAT_A = 2141391875;
    private static final int VENDOR_FORMAT_B = 2141391876;

    public static final ArrayList<Integer> SUPPORTED_CODECS = new ArrayList<Integer>();
    static {
        SUPPORTED_CODECS.add(android.media.MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar);
        SUPPORTED_CODECS.add(android.media.MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar);
        SUPPORTED_CODECS.add(android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        SUPPORTED_CODECS.add(android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        SUPPORTED_CODECS.add(android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar);
        SUPPORTED_CODECS.add(android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar);

        SUPPORTED_CODECS.add(VENDOR_FORMAT_A);
        SUPPORTED_CODECS.add(VENDOR_FORMAT_B);
    }
}
