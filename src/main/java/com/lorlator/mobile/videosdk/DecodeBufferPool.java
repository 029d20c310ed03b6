/*
 * Shares one pool of decode buffers across the process, backed by a CodecBufferManager and guarded
 * by the instance lock on every method. A producer takes a ByteBuffer with acquireBuffer, fills
 * it, and hands it back with releaseBuffer, which queues it through putDirtyBuffer. A consumer
 * takes those frames with getFrame and returns them with putFrame, and clearBuffers releases the
 * whole set.
 */
package com.lorlator.mobile.videosdk;

import com.lorlator.mobile.video.codec.CodecBufferManager;
import com.lorlator.mobile.video.codec.CodecBufferManager.CodecBuffer;

import java.nio.ByteBuffer;

public final class DecodeBufferPool {
    private static final DecodeBufferPool INSTANCE = new DecodeBufferPool();

    private static final int MAX_BUFFERS = 3;
    
    CodecBufferManager codecBuffers = new CodecBufferManager();
    
    private DecodeBufferPool() {
        codecBuffers.debug = false;
    }
    
    /**
     * The first call, or any change of YYVideoJniProxy.DecoderBufSize, reinitializes the manager
     * with three buffers of that size; null means no buffer was available.
     */
    public synchronized ByteBuffer acquireBuffer(int bufferSize) {
        if (codecBuffers.getBufferSize() != YYVideoJniProxy.DecoderBufSize) {
            codecBuffers.initBuffers(MAX_BUFFERS, YYVideoJniProxy.DecoderBufSize);
        }
        CodecBuffer codecBuffer = codecBuffers.acquireBuffer();
        if (codecBuffer == null) {
            return null;
        }
        return codecBuffer.data;
    }

    public synchronized void releaseBuffer(ByteBuffer byteBuffer, int width, int height) {
        // Buffers are matched by their backing array, so a buffer that is not from this pool is
        // ignored.
        CodecBuffer codecBuffer = codecBuffers.getOwner(byteBuffer.array());
        if (codecBuffer == null) {
            return;
        }
        
        // Width and height travel in offset and length, so getFrame callers must read those fields
        // as the frame's dimensions.
        codecBuffer.offset = width;
        codecBuffer.length = height;
        codecBuffers.putDirtyBuffer(codecBuffer);
    }

    public synchronized CodecBuffer getFrame() {
        return codecBuffers.getDirtyBuffer();
    }

    public synchronized void putFrame(CodecBuffer codecBuffer) {
        codecBuffers.putEmptyBuffer(codecBuffer);
    }
    
    public static DecodeBufferPool getInstance() {
        return INSTANCE;
    }

    public synchronized void clearBuffers() {
        codecBuffers.releaseBuffers();
    }
}
