/*
 * Wraps one Android MediaCodec hardware decoder for AVC or HEVC streams through the buffer-array
 * API. open picks a decoder name from the configured entries and starts it; putFrame copies one
 * compressed frame into a free input buffer without waiting; getFrame polls one output result and
 * either records the crop size on a format change or converts a decoded picture through the JNI
 * proxy and releases it. Every codec call runs under decodeLock, so feeding and polling may come
 * from different threads and close can stop the codec between them.
 */
package com.lorlator.mobile.video.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;

import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.videosdk.YYVideoJniProxy;

import java.nio.ByteBuffer;

public class MediaCodecDecoder2 {

    MediaCodec decoder = null;
    ByteBuffer[] decodeInputBuffers = null;
    ByteBuffer[] decodeOutputBuffers = null;
    MediaFormat outputFormat = null;
    Object decodeLock = new Object();

    /**
     * These stay -1 until the first output-format event; crop bounds are inclusive, so crop-left 0
     * and crop-right 1279 give 1280.
     */
    int decodedWidth = -1;
    int decodedHeight = -1;

    /**
     * Presentation time of the last decoded picture divided by 10000, which recovers the value
     * putFrame stored as its height argument.
     */
    long decodeSeq = 0;
    ByteBuffer decodedBytes = null;

    YYVideoJniProxy mProxy = null;
    HardwareCodecConfig.CodecEntry[] mConfig = null;
    String mDecoderName = null;
    String mType = null;

    public void setConfig(HardwareCodecConfig.CodecEntry[] config) {
        synchronized(decodeLock) {
            mConfig = config;
        }
    }

    public native void setJniObject();

    public MediaCodecDecoder2(YYVideoJniProxy proxy, HardwareCodecConfig.CodecEntry[] config) {
        mProxy = proxy;
        mConfig = config;
    }

    /**
     * Returns 0 once the decoder has started, and -1 for an empty config, a codec id other than 2
     * (AVC) or 5 (HEVC), no matching entry, or a failed create, configure or start.
     */
    public int open(int codecId) {
        synchronized (decodeLock) {
            if ((mConfig == null) || (mConfig.length == 0)) {
                return -1;
            }

            if (codecId == 2) {
                mType = "video/avc";
            } else if (codecId == 5) {
                mType = "video/hevc";
            } else {
                return -1;
            }
            int i;
            // The loop does not stop at a match, so the last entry with the wanted MIME type
            // supplies the decoder name.
            for (i = 0; i < mConfig.length; ++i) {
                if (mConfig[i].mimeType.equals(mType)) {
                    mDecoderName = mConfig[i].decoderName;
                }
            }

            YyLog.error("yy-videodecoder", "hardware decoder name " + mDecoderName);
            if (mDecoderName == null) {
                return -1;
            }

            try {
                decoder = MediaCodec.createByCodecName(mDecoderName);
                // The codec is configured with a fixed 1280x720 size; the real picture size
                // arrives later through an output-format event in getFrame.
                MediaFormat format = MediaFormat.createVideoFormat(mType, 1280, 720);

                decoder.configure(format, null, null, 0);
                decoder.start();
            } catch (Exception err) {
                YyLog.error("yy-videodecoder", "failed to start hardware decoder: " +
                        mDecoderName + " message: " + err.getMessage(), err);
                if (decoder != null) {
                    decoder.release();
                    decoder = null;
                }
                return -1;
            }
            decodeInputBuffers = decoder.getInputBuffers();
            decodeOutputBuffers = decoder.getOutputBuffers();

            decodedBytes = ByteBuffer.allocateDirect(1280 * 720 * 3 / 2);

            return 0;
        }
    }

    public boolean isDecoderValid() {
        synchronized (decodeLock) {
            if(decoder != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void close() {
        synchronized (decodeLock) {
            if (decoder != null) {
                decoder.flush();
                decoder.stop();
                decoder.release();
                decoder = null;
            }
        }
        mDecoderName = null;
        mType = null;
    }

    public int putFrame(int flag, byte[] data, int size, int width, int height) {
        synchronized (decodeLock) {
            int inIndex = -1;
            if (decoder != null) {
                // Timeout 0 makes this call non-blocking: a negative index, returned unchanged,
                // means no input buffer was free and the frame was not queued.
                inIndex = decoder.dequeueInputBuffer(0);
                if (inIndex >= 0) {
                    decodeInputBuffers[inIndex].clear();
                    // The whole array is copied while only size bytes are queued, so data longer
                    // than the buffer's capacity makes put throw BufferOverflowException.
                    decodeInputBuffers[inIndex].put(data);

                    // The presentation time is height * 10000 microseconds, so 37 becomes 370000,
                    // which getFrame divides back to 37; flag 1 marks a key frame.
                    decoder.queueInputBuffer(inIndex, 0, size, height * 10000, flag == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                } else {
                    YyLog.error("yy-videodecoder", "get media decoder input buffer failed!");
                }
            } else {
                YyLog.error("yy-videodecoder", "no media decoder instance!");
            }

            return inIndex;
        }
    }


    MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();

    public void stopDecodeThread() {
        close();
    }

    /**
     * Returns -1 when there is no decoder, nothing is ready or the end-of-stream flag is set, 0
     * after a buffers-changed or format-changed event, and otherwise the length from the
     * conversion.
     */
    public int getFrame() {
        synchronized (decodeLock) {
            if (decoder == null) {
                return -1;
            }
            int outIndex = decoder.dequeueOutputBuffer(decodeInfo, 0);

            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return -1;
            }
            if ((decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                return -1;
            }

            int length = 0;
            if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                YyLog.error("yy-videodecoder", "decoder output buffers changed");
                decodeOutputBuffers = decoder.getOutputBuffers();
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = decoder.getOutputFormat();
                YyLog.error("yy-videodecoder", "decoder output format changed: " + outputFormat);
                decodedWidth = outputFormat.getInteger("crop-right") - outputFormat.getInteger("crop-left") + 1;
                decodedHeight = outputFormat.getInteger("crop-bottom") - outputFormat.getInteger("crop-top") + 1;
            } else {
                long start = SystemClock.uptimeMillis();
                YyLog.debug("yy-videodecoder", "getFrame from decoder, out seq:" + (decodeInfo.presentationTimeUs/10000));
                decodeSeq = decodeInfo.presentationTimeUs/10000;
                decodeOutputBuffers[outIndex].clear();
                // These reads rely on an earlier format-changed event having set outputFormat.
                int cropLeft = outputFormat.getInteger("crop-left");
                int cropRight = outputFormat.getInteger("crop-right");
                int cropTop = outputFormat.getInteger("crop-top");
                int cropBottom = outputFormat.getInteger("crop-bottom");
                int stride = outputFormat.getInteger("stride");
                int sliceHeight = outputFormat.getInteger("slice-height");
                int colorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                if (Build.MODEL.startsWith("MI 3")) {
                    // This device reports the default 1280x720 layout; use the 16/32-aligned crop size instead
                    int defaultStride = 1280;
                    int height = (cropBottom - cropTop + 1);
                    int defaultHeight = 720;
                    // Rounds up to a multiple of 32, so a 360-line crop gives (359 & ~31) + 32 =
                    // 384, and width rounds to 16 the same way; the reported value is replaced
                    // only when it equals the 1280 or 720 default.
                    int defaultAlignedHeight = (height - 1) & ~(32 - 1);
                    defaultAlignedHeight += 32;

                    int width = (cropRight - cropLeft + 1);
                    int alignedWidth = (width - 1) & ~(16 - 1);
                    alignedWidth += 16;
                    if (stride != alignedWidth) {
                        if (stride == defaultStride) {
                            stride = alignedWidth;
                        }
                    }
                    if (defaultAlignedHeight != sliceHeight) {
                        if (sliceHeight == defaultHeight) {
                            sliceHeight = defaultAlignedHeight;
                        }
                    }
                } else if (Build.MODEL.startsWith("MI NOTE Pro")) {
                    // For this model prefix, the format's width and height keys replace the
                    // reported stride and slice height.
                    stride = outputFormat.getInteger("width");
                    sliceHeight = outputFormat.getInteger("height");
                }
                length = mProxy.yyvideo_convert2YV12(colorFormat, decodeOutputBuffers[outIndex], decodeOutputBuffers[outIndex].position(), cropLeft, cropRight, cropTop, cropBottom, stride, sliceHeight);
                YyLog.debug("yy-videodecoder", "yyvideo_convert2YV12, time cost:" + (SystemClock.uptimeMillis() - start));
                // Released only after conversion, since the codec may reuse the buffer's memory
                // once it is returned; false means it is not rendered to a surface.
                decoder.releaseOutputBuffer(outIndex, false);
            }
            return length;
        }
    }
}
