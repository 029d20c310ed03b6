/*
 * Manages a fixed pool of heap ByteBuffers that carry codec data from a producer to a consumer,
 * kept in one linked list with clean buffers at the front and filled (dirty) ones at the back. A
 * producer calls acquireBuffer, fills the buffer and hands it back with putDirtyBuffer; a consumer
 * takes the newest filled buffer with getDirtyBuffer and returns it with putEmptyBuffer. When no
 * clean buffer is left, acquireBuffer recycles the earliest queued dirty one and drops its data.
 * The instance lock guards all state.
 */
package com.lorlator.mobile.video.codec;

import com.lorlator.mobile.util.YyLog;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class CodecBufferManager {

    public static final String TAG = "CodecBufferManager";
    public boolean debug = false;

    /**
     * Stays null until initBuffers runs, so the list methods need an initBuffers call first;
     * buffers held by callers are not in the list.
     */
    private LinkedList<CodecBuffer> buffers;
    /**
     * Keyed by each buffer's backing array; arrays compare by identity, so only the exact arrays
     * made by the latest initBuffers are recognised.
     */
    private Map<byte[], CodecBuffer> ownerMap;

    private int bufferSize = 0;
    private int bufferCount = 0;


    public static final class CodecBuffer {
        public ByteBuffer data;
        public int offset;
        public int length;
        public boolean dirty;

        private CodecBuffer() {
        }

        public final ByteBuffer getData() {
            return data;
        }


        private byte[] getArray() {
            return data.array();
        }


        private boolean isDirty() {
            return dirty;
        }
    }

    public CodecBufferManager() {

    }

    public CodecBufferManager(int bufferCount, int bufferSize) {
        initBuffers(bufferCount, bufferSize);
    }

    private void log(String msg) {
        if(debug) {
            YyLog.debug(TAG, msg);
        }
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Drops any previous pool first, so buffers still held from an earlier call are ignored when
     * handed back, because their arrays are no longer in ownerMap.
     */
    public final synchronized void initBuffers(int bufferCount, int bufferSize) {
        releaseBuffers();
        log(String.format("initBuffers %d %d", bufferCount, bufferSize));
        buffers = new LinkedList<CodecBuffer>();
        ownerMap = new HashMap<byte[], CodecBuffer>();
        for(int i = 0; i < bufferCount; ++i) {
            CodecBuffer cb = new CodecBuffer();
            cb.dirty = false;
            cb.data = ByteBuffer.allocate(bufferSize);
            cb.offset = 0;
            cb.length = 0;
            ownerMap.put(cb.getArray(), cb);
            buffers.add(cb);
        }
        this.bufferSize = bufferSize;
        this.bufferCount = bufferCount;
    }

    public final synchronized void releaseBuffers() {
        log(String.format("releaseBuffers"));
        if(buffers != null) {
            buffers.clear();
        }
        if(ownerMap != null) {
            ownerMap.clear();
        }
        bufferSize = 0;
        bufferCount = 0;
    }

    private synchronized void markAllEmpty() {
        log("clear");
        for(CodecBuffer cb : buffers){
            cb.dirty = false;
        }
    }

    public final synchronized CodecBuffer getDirtyBuffer() {
        // Only the last element is checked: with [E1, E2, D1, D2] it removes and returns D2, and
        // it returns null when the list is empty or its last element is clean.
        CodecBuffer cb = (!buffers.isEmpty()) ? buffers.getLast() : null;
        if (cb != null && cb.dirty) {
            if(!buffers.isEmpty()) {
                buffers.removeLast();
            }
            log("getDirtyBuffer returns " + cb);
            return cb;
        }
        log("getDirtyBuffer returns null");
        return null;
    }

    public final synchronized void putEmptyBuffer(CodecBuffer cb) throws InvalidParameterException {
        log("putEmptyBuffer " + cb);
        if (cb == null) {
            throw new InvalidParameterException();
        }
        // A buffer whose array is not in ownerMap, such as one left over from before a re-init, is
        // silently dropped instead of rejoining the pool.
        if(getOwner(cb.getArray()) == null) {
            return;
        }
        cb.dirty = false;
        buffers.addFirst(cb);
    }

    private synchronized CodecBuffer pollEmptyBuffer() {
        CodecBuffer cb = (!buffers.isEmpty()) ? buffers.getFirst() : null;
        if (cb != null && !cb.dirty) {
            buffers.poll();
            log("getEmptyBuffer returns " + cb);
            return cb;
        }
        log("getEmptyBuffer returns null");
        return null;
    }

    public final synchronized void putDirtyBuffer(CodecBuffer cb) throws InvalidParameterException {
        log("putDirtyBuffer " + cb);
        if (cb == null) {
            throw new InvalidParameterException();
        }
        if(getOwner(cb.getArray()) == null) {
            return;
        }
        cb.dirty = true;
        buffers.addLast(cb);
    }

    public final synchronized CodecBuffer acquireBuffer() {
        // When callers hold every buffer, the list is empty and the result is null, which callers
        // must handle.
        CodecBuffer cb = pollEmptyBuffer();
        if (cb == null) {
            discardOldestDirtyBuffer();
            cb = pollEmptyBuffer();
        }
        return cb;
    }

    private synchronized boolean isLastDirty() {
        CodecBuffer last = (!buffers.isEmpty()) ? buffers.getLast() : null;
        return (last != null && last.dirty);
    }

    private synchronized boolean isFirstEmpty() {
        CodecBuffer first = (!buffers.isEmpty()) ? buffers.getFirst() : null;
        return (first != null && !first.dirty);
    }

    private synchronized void discardOldestDirtyBuffer() {
        // Scans from the front, so the first dirty buffer found is the one queued earliest among
        // those still waiting.
        Iterator<CodecBuffer> iter = buffers.iterator();
        CodecBuffer cb = null;
        while(iter.hasNext()) {
            cb = iter.next();
            if(cb.dirty) {
                log("discardOldestDirtyBuffer " + cb);
                iter.remove();
                break;
            }
        }
        if(cb != null) {
            cb.dirty = false;
            // Moved to the front as clean, so the following pollEmptyBuffer in acquireBuffer
            // returns it.
            buffers.addFirst(cb);
        }
    }

    public final synchronized int getBufferSize() {
        return bufferSize;
    }

    private synchronized int getBufferCount() {
        return bufferCount;
    }

    /**
     * On a miss with debug on, dumps every known buffer and the current list to the log before
     * returning null; the result is also null before any initBuffers.
     */
    public final synchronized CodecBuffer getOwner(byte[] array) {
        if(ownerMap == null) {
            return null;
        }
        CodecBuffer cb = ownerMap.get(array);
        if(cb == null) {
            log("getOwner returns null, byteArr=" + array);
            log("++++++++++++ Codec Buffers +++++++++++");
            for(Map.Entry<byte[], CodecBuffer> entry : ownerMap.entrySet()) {
                log(String.format("cb=%s,byte[]=%s, dirty=%s", entry.getValue().toString(), entry.getValue().data.array(), entry.getValue().dirty));
            }
            for(CodecBuffer iter : buffers) {
                log(String.format("cb=%s", iter));
            }
            log("-------------------------------------");
        }
        return cb;
    }


}
