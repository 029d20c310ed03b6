/*
 * Mutable holder for one video frame's metadata and payload. setFrame fills the core fields in one
 * call, copies timestamp into baseTimestamp and caches width and height packed into two longs;
 * callers assign the other fields directly.
 */
package com.lorlator.mobile.video;

public final class FrameHeader {
    public int sequence;
    public int timestamp;
    public int baseTimestamp;
    public int format;
    public int codec;
    public int width;
    public int height;
    public int rotation;
    public int flags;
    public int dataSize;
    public byte[] payload;
    public String tag;
    public long widthHeightPacked;
    public long heightWidthPacked;

    public final void setFrame(int sequence, int timestamp, int width, int height, int dataSize, byte[] payload) {
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.baseTimestamp = timestamp;
        this.dataSize = dataSize;
        this.payload = payload;
        this.width = width;
        this.height = height;

        // For non-negative sizes the first value goes in the high 32 bits and the second in the
        // low 32 bits, so 640x480 gives 2748779069920 here and 2061584302720 for the swapped
        // value.
        this.widthHeightPacked = ((long) width << 32) | (long) height;
        this.heightWidthPacked = ((long) height << 32) | (long) width;
    }

    private void setSequenceTimestamp(int sequence, int timestamp) {
        this.sequence = sequence;
        this.timestamp = timestamp;
    }
}
