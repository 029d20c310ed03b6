/*
 * Moves length-prefixed frames over one connected LocalSocket. A dedicated reader thread reads
 * bytes, reassembles them into whole frames and hands each frame's type code and body to a
 * Listener. send queues already-framed byte arrays, and they are written out one per flush. Both
 * the reader and the writer report a broken socket through Listener.onDisconnected. The
 * constructor starts the reader immediately, so the socket must already be connected. close
 * detaches the listener before closing the socket, so the reader stops without reporting.
 */
package sg.bigo.sdk.network.ipc.bridge.localsocket;

import android.net.LocalSocket;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.util.DaemonHandlers;

/**
 * SDK 内部 IPC 框架的 localsocket 读写辅助类
 */
public final class LocalSocketIO {
    private static final String LOG_TAG = "IPCLocalSocketIO";
    /**
     * Outgoing frames in send order. Access is guarded by synchronizing on the list itself,
     * because send and writeNext can run on different threads.
     */
    private ArrayList<byte[]> pendingWrites = new ArrayList<>();
    private LocalSocket socket;
    /**
     * Volatile so that close, called on another thread, is seen at once by a writer checking it.
     */
    private volatile Listener listener;
    private final ReaderThread reader = new ReaderThread();

    static final class ReaderThread extends Thread {
        private AtomicBoolean running = new AtomicBoolean(false);
        LocalSocket socket = null;
        volatile Listener listener;
        /**
         * readBuffer takes up to 1024 bytes per read call. frameBuffer and frame each hold one
         * frame body and grow to the largest frame seen. pending accumulates unparsed bytes and
         * grows when a read would overflow it.
         */
        private byte[] readBuffer = new byte[1024];
        private byte[] frameBuffer = new byte[4096];
        private ByteBuffer pending = ByteBuffer.allocate(2048);
        private ByteBuffer frame = ByteBuffer.allocate(2048);

        public final void configure(LocalSocket socket, Listener listener) {
            Logger.info(LocalSocketIO.LOG_TAG, "init socket.");
            this.socket = socket;
            this.listener = listener;
        }

        private boolean isRunning() {
            return this.running.get();
        }

        /**
         * Clearing running before closing makes the loop in run exit after the current step
         * instead of reading again.
         */
        private void closeSocket() {
            this.running.set(false);
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void run() {
            Logger.info(LocalSocketIO.LOG_TAG, "local socket thread start run.");
            this.running.set(true);
            // Exits on end of stream, on any read error, or when closeSocket clears running. End of
            // stream and a thrown exception report onDisconnected, unless the owner closed the io.
            while (this.running.get()) {
                LocalSocket socket = this.socket;
                if (socket == null) {
                    Logger.info(LocalSocketIO.LOG_TAG, "thread return for socket is null");
                    break;
                }
                try {
                    int read = socket.getInputStream().read(this.readBuffer);
                    if (read != -1) {
                        onBytes(this.readBuffer, read);
                        continue;
                    }
                    Listener eofListener = this.listener;
                    if (eofListener != null) {
                        eofListener.onDisconnected();
                    }
                } catch (Exception e) {
                    Listener listener = this.listener;
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    Logger.error(LocalSocketIO.LOG_TAG, "thread localsocket return ", e);
                }
                break;
            }
            this.running.set(false);
            Logger.info(LocalSocketIO.LOG_TAG, "local socket thread end run.");
        }

        // 累积读到的数据, 按帧头中的长度切出完整帧并回调
        private void onBytes(byte[] bytes, int len) {
            ByteBuffer newbuf;
            int uri;
            // Growth example: with capacity 2048, 2000 bytes pending and a 100-byte read, a
            // 2100-byte buffer is allocated, the 2000 old bytes are copied in and the new 100 are
            // appended.
            if (this.pending.capacity() - this.pending.position() < len) {
                newbuf = ByteBuffer.allocate(this.pending.position() + len);
                ((Buffer) this.pending).flip();
                newbuf.put(this.pending);
                this.pending = newbuf;
            }
            this.pending.put(bytes, 0, len);
            // Set after every put because a freshly allocated pending buffer starts out
            // big-endian, while ParcelCodec writes the length and type code little-endian.
            this.pending.order(ByteOrder.LITTLE_ENDIAN);
            while (this.pending.position() >= 4) {
                // The absolute getInt reads the header without moving the position, which keeps
                // marking the end of the buffered bytes.
                int length = this.pending.getInt(0);
                // The length includes the 8-byte header, so a smaller value cannot be a frame. The
                // stream is then treated as corrupt: the listener is told and the reader stops.
                if (length < 8) {
                    Logger.error(LocalSocketIO.LOG_TAG, "invalid frame length=" + length);
                    Listener listener = this.listener;
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    closeSocket();
                    return;
                }
                // Partial frame: the bytes are kept until the next read completes it.
                if (this.pending.position() < length) {
                    return;
                }
                uri = this.pending.getInt(4);
                if (this.frameBuffer.length < length) {
                    this.frameBuffer = new byte[length];
                }
                ((Buffer) this.pending).flip();
                ((Buffer) this.pending).position(8);
                // Example: 20 bytes are buffered, with a first int of 12 and a second of -1005.
                // The body is then the 4 bytes at offsets 8 to 11. compact moves the remaining 8
                // bytes to the front, and the loop checks them as the next header.
                this.pending.get(this.frameBuffer, 0, length - 8);
                this.pending.compact();
                if (this.frame.capacity() < length) {
                    this.frame = ByteBuffer.allocate(length);
                }
                ((Buffer) this.frame).clear();
                // The body is copied into frame and flipped, so onData gets a buffer at position 0
                // whose limit is the body length. frame is reused for the next frame, so a
                // listener must finish with it before returning.
                this.frame.put(this.frameBuffer, 0, length - 8);
                ((Buffer) this.frame).flip();
                Logger.info(LocalSocketIO.LOG_TAG, "asmProto uri=" + uri + ", length=" + len);
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onData(uri, this.frame);
                }
            }
        }
    }

    /**
     * Starts the reader at once. A thread can be started only once, so each LocalSocketIO serves a
     * single socket.
     */
    public LocalSocketIO(LocalSocket socket, Listener listener) {
        this.socket = socket;
        this.listener = listener;
        this.reader.configure(socket, listener);
        this.reader.start();
    }

    public final boolean send(ByteBuffer buf) {
        synchronized (this.pendingWrites) {
            // buf.array() takes the whole backing array and ignores position and limit. For the
            // output of ParcelCodec.encode, that array is exactly the frame.
            this.pendingWrites.add(buf.array());
        }
        // The first write happens on the caller's thread. send returns true even if that write
        // fails.
        flushQueue();
        return true;
    }

    /**
     * A closed io reports no disconnect: its owner has moved on, and a late report would close the
     * io that replaced this one.
     */
    public final void close() {
        this.listener = null;
        this.reader.listener = null;
        LocalSocket socket = this.socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // 关闭失败时忽略
            } finally {
                this.socket = null;
            }
        }
    }

    void flushQueue() {
        // Writes one queued frame. If more remain, another flush is posted 100 ms later on the
        // DaemonHandlers request handler, so a backlog drains one frame per step.
        if (writeNext()) {
            DaemonHandlers.getReqHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    LocalSocketIO.this.flushQueue();
                }
            }, 100L);
        }
    }

    private boolean writeNext() {
        boolean morewrites = false;
        byte[] local = null;
        synchronized (this.pendingWrites) {
            if (this.pendingWrites.size() > 0) {
                // The frame is taken and the size checked under the lock, but the write happens
                // outside it, so senders are not blocked by a slow socket.
                local = this.pendingWrites.remove(0);
            }
            if (this.pendingWrites.size() > 0) {
                morewrites = true;
            }
        }
        LocalSocket current = this.socket;
        if (local != null && current != null) {
            try {
                current.getOutputStream().write(local);
            } catch (IOException e) {
                LocalSocket socket = this.socket;
                if (socket != null) {
                    Listener listener = this.listener;
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    try {
                        socket.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return morewrites;
    }

    public interface Listener {
        void onDisconnected();

        void onData(int fakeUri, ByteBuffer buf);
    }
}
