/*
 * UDP connection over a non-blocking DatagramChannel that is connected to one address and
 * registered with the shared NioRunner for reads. connect opens the channel and calls
 * finishConnect directly. If the crypto handler yields a key request, finishConnect sends it, arms
 * a timeout on the daemon handler and waits in STATE_IDLE for the server's reply; otherwise it
 * goes straight to STATE_ERROR. In that state each datagram is decrypted and handed to
 * listener.onData2. Every failure goes through handleError, which closes the channel and then
 * reports onClosed. Progress is tracked in state3, not in the inherited state field.
 */
package sg.bigo.sdk.network.connection;

import android.os.Handler;
import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.proxy.ProxyInfo;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.util.DaemonHandlers;

/**
 * UDP connection over a non-blocking DatagramChannel.
 * 
 * @hide
 */
public final class UdpConnection extends Connection implements NioHandler {
    /**
     * @hide
     */
    public final static String TAG = "acmesdk-net-udp";
    
    /**
     * 20480 bytes; DatagramChannel.read silently discards the part of a larger datagram that does
     * not fit.
     */
    private static final int RECV_BUFFER_SIZE = 1024 * 20;
    
    /**
     * Moves from STATE_INIT to STATE_CONNECTING, then to STATE_IDLE while awaiting the key reply
     * or to STATE_ERROR when data can flow, and finally to STATE_CLOSED.
     */
    private int state3;
    
    private Handler handler;
    private Runnable connectTimeoutTask;
    private ByteBuffer recvBuffer;
    private DatagramChannel channel;
    
    private final int connectTimeout;
    private final int soTimeout;
    
    public UdpConnection(InetSocketAddress addr, ProxyInfo proxy, ConnectionListener cl, CryptoHandler ch) {
        super(addr, proxy, cl, ch);
        state3 = STATE_INIT;
        
        handler = DaemonHandlers.getDaemonHandler();
        connectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // Only values below STATE_ERROR (INIT, CONNECTING, IDLE) count as still
                // connecting, so a task that fires after the key exchange or after close does
                // nothing.
                if (state3 < STATE_ERROR) {
                    Log2.error(TAG, "UDP connecting timeout " + address);
                    handleError();
                }
            }
        };
        // Both timeouts are read once here; later changes to TimeoutConfig do not affect this
        // connection.
        connectTimeout = TimeoutConfig.getConnectTimeout();
        soTimeout = TimeoutConfig.getRetryTimeout(); 
    }
    
    private void scheduleTimeout(long ms) {
        // Removing before posting keeps at most one timeout pending, and rescheduling restarts the
        // countdown.
        handler.removeCallbacks(connectTimeoutTask);
        handler.postDelayed(connectTimeoutTask, ms);
    }
    
    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
    }
    
    @Override
    public final boolean connect() {
        Log2.info(TAG, "UDP connecting to: " + address.toString() + " connId = " + connId);

        // Start point for the milestone getters and for the elapsed time logged on failure.
        baseTime = SystemClock.elapsedRealtime();
        try {
            channel = DatagramChannel.open();
            channel.configureBlocking(false);
            
            channel.socket().setSoTimeout(soTimeout);
            // Connecting a DatagramChannel exchanges no packets; it only fixes the peer, so read
            // and write then work only with this address.
            channel.connect(address);

            state3 = STATE_CONNECTING;
            // Read interest is registered before the key request is sent, so the server's reply
            // can be picked up.
            NioRunner.getInstance().register(this, SelectionKey.OP_READ);
            // UDP has no pending connect stage, so the connection setup is finished here instead
            // of on selector connect readiness.
            finishConnect();
            return true;
        } catch (Exception e) {
            // Milliseconds since baseTime, used only in the log message.
            final int t = (int) (SystemClock.elapsedRealtime() - baseTime);
            Log2.error(TAG, "UDP connect to " + address.toString() + " failed, time use " + t);
            handleError();
            return false;
        }
    }
    
    @Override
    public final boolean finishConnect() {
        Log2.info(TAG, "UDP connected to: " + address.toString() + " connId = " + connId);

        if (cryptoHandler != null) {
            ByteBuffer request = null;
            try {
                // A thrown exception closes the connection through handleError.
                request = cryptoHandler.generateCryptKey();
            } catch (Exception e) {
                Log2.warn(TAG, "UDP getCryptKey error", e);
                handleError();
                return false;
            }
            if (request != null) {
                long timeoutMs = connectTimeout;
                // The timeout covers the wait for the server's key reply; if it fires while state3
                // is still STATE_IDLE, the connection is closed.
                scheduleTimeout(timeoutMs);
                // 发送密钥请求, 等待服务器响应
                doSend(request);
                state3 = STATE_IDLE;
            } else {
                // A null request means no key exchange, so the connection is usable at once and
                // the listener is told now.
                state3 = STATE_ERROR;
                if (listener != null) {
                    listener.onConnected(this);
                }
            }
        } else {
            state3 = STATE_ERROR;
            if (listener != null) {
                listener.onConnected(this);
            }
        }
        return true;
    }
    
    @Override
    public final void onRead() {
        if (channel == null) {
            Log2.error(TAG, "UDP trying to read null channel " + address + " connId = " + connId);
            return;
        }

        try {
            // A new buffer for each read, so a buffer already passed to onData2 is not overwritten
            // by the next datagram.
            recvBuffer = ByteBuffer.allocate(RECV_BUFFER_SIZE);
            int ret = channel.read(recvBuffer);
            // A result of 0 or less is handled like a failure: the timeout is cancelled and the
            // connection closed.
            if (ret > 0) {
                // Flip sets position 0 and the limit to the bytes read, for example limit 120 for
                // a 120-byte datagram.
                recvBuffer.flip();
                processReceived();
            } else {
                Log2.error(TAG, "UDP readLen : " + ret + ", generally it means server has closed the connection");
                cancelTimeout();
                handleError();
            }
        } catch (NullPointerException e) {
            Log2.warn(TAG, "UDP onRead NullPointerException, " + address, e);
        } catch (Throwable t) {
            Log2.error(TAG, "UDP onRead exception, " + address, t);
            cancelTimeout();
            handleError();
        }
    }
    
    /**
     * 处理收到的数据: 密钥响应或业务数据
     */
    private void processReceived() {
        // 服务器返回公钥时
        if (state3 == STATE_IDLE) {
            // 先检查公钥是否可用
            int ret = cryptoHandler == null ? -1 : cryptoHandler.readCryptKey2(recvBuffer);
            // Only CRYPT_OK completes the exchange; CRYPT_FAIL, CRYPT_PENDING and the -1 used for
            // a missing handler all close the connection.
            if (ret == CryptoHandler.CRYPT_OK) {
                state3 = STATE_ERROR;
                if (listener != null) {
                    // When the listener is null the timeout is not cancelled here, but state3 is
                    // already STATE_ERROR, so the task does nothing when it fires.
                    cancelTimeout();
                    listener.onConnected(this);
                }
            } else {
                Log2.warn(TAG, "UDP readCryptKey error");
                cancelTimeout();
                handleError();
            }
        } else if (state3 == STATE_ERROR) {
            // 未请求密钥时也直接进入此状态
            if (cryptoHandler != null) {
                // decrypt2 may return null; the datagram is then dropped with a warning and the
                // connection stays open.
                recvBuffer = cryptoHandler.decrypt2(recvBuffer); 
            }
            if (listener != null && recvBuffer != null) {
                listener.onData2(this, recvBuffer);
            } else {
                Log2.warn(TAG, "UDP receive udp data decrypt error");
            }
        } else {
            // Datagrams arriving in any other state, such as CONNECTING, are logged and dropped.
            Log2.warn(TAG, "UDP receive udp data in invalid conn");
        }
    }
    
    /**
     * Returns -2 for null data, -1 for a missing channel or a failed write, 0 when encryption
     * yields null, and otherwise the number of bytes written.
     */
    private int doSend(ByteBuffer data) {
        if (data == null) {
            return -2;
        }

        if (channel == null) {
            Log2.error(TAG, "UDP trying to write null channel " + address + " connId = " + connId);
            return -1;
        }
        int writeLen = -1;
        try {
            ByteBuffer encrypted = data;
            if (cryptoHandler != null) {
                encrypted = cryptoHandler.encrypt2(data);
            }
            
            if (encrypted != null) {
                // On a connected DatagramChannel, write sends the whole buffer as one datagram or
                // nothing, returning 0 when no buffer space is free in non-blocking mode.
                writeLen = channel.write(encrypted);
            } else {
                Log2.error(TAG, "UDP doSend crypt failed");
                return 0;
            }
        } catch (NullPointerException e) {
        } catch (Throwable t) {
            Log2.error(TAG, "UDP doSend exception, " + address, t);
            cancelTimeout();
            handleError();
        }
        return writeLen;
    }
    
    @Override
    public final void onWrite() {
    }
    
    @Override
    public final SelectableChannel getChannel() {
        return channel;
    }
    
    public final void handleError() {
        Log2.error(TAG, "UDP error happens " + address + " connId = " + connId);
        // The channel is closed before onClosed, so the listener already sees a closed connection;
        // code 0 and a null message are reported for every error.
        close();
        if (listener != null) {
            listener.onClosed(this, 0, null);
        }
    }
    
    @Override
    public final void close() {
        // Repeated calls return here, so closing twice does nothing.
        if (state3 == STATE_CLOSED) {
            return;
        }
        Log2.info(TAG, "UDP close channel " + address + " connId = " + connId);

        if (channel != null) {
            // Closed through NioRunner so the key is cancelled under the selector lock; nulling
            // the field makes getChannel return null, so the loop also cancels any key that
            // remains.
            NioRunner.getInstance().closeDatagramChannel(channel);
            channel = null;
        }
        state3 = STATE_CLOSED;
    }
    
    @Override
    public final boolean isConnected() {
        // A local copy, because close may set channel to null between the null check and
        // isConnected.
        DatagramChannel ch = channel;
        return ch != null && ch.isConnected();
    }

    @Override
    public final boolean send(ByteBuffer data) {
        // Only a positive byte count counts as sent; 0, -1 and -2 all give false.
        return doSend(data) > 0;
    }
    
    @Override
    public final boolean isTcp() {
        return false;
    }
}
