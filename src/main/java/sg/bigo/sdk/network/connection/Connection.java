/*
 * Abstract base for one network connection to a socket address, optionally through a proxy. It
 * holds the listener, the crypto handler and an id assigned from a counter shared by all
 * instances, plus timing, byte and retry fields that subclasses fill in. The timing getters report
 * each milestone as an offset from baseTime, never below zero. The static factories pick the
 * transport, TcpConnection or UdpConnection, and replace the caller's proxy with one built from
 * ProxyManager's lastSource and lastCount whenever lastSource is nonzero.
 */
package sg.bigo.sdk.network.connection;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.sdk.network.proxy.ProxyInfo;
import sg.bigo.sdk.network.proxy.ProxyManager;

public abstract class Connection {
    /**
     * @hide
     */
    protected static final int STATE_INIT = 0;
    /**
     * @hide
     */
    protected static final int STATE_CONNECTING = 1;
    /**
     * @hide
     */
    protected static final int STATE_CONNECTED = 2;
    /**
     * @hide
     */
    protected static final int STATE_READY = 3;
    /**
     * @hide
     */
    protected static final int STATE_ACTIVE = 4;
    /**
     * @hide
     */
    protected static final int STATE_IDLE = 5;
    /**
     * @hide
     */
    protected static final int STATE_ERROR = 6;
    /**
     * @hide
     */
    protected static final int STATE_CLOSED = 7;
    /**
     * @hide
     */
    protected static final int MAX_BUFFER_SIZE = 10240;
    /**
     * Shared by every Connection, so ids are unique within the process; the first id handed out is
     * 1 because incrementAndGet increments before returning.
     */
    private static final AtomicInteger connIdCounter = new AtomicInteger();
    /**
     * @hide
     */
    protected final InetSocketAddress address;
    /**
     * @hide
     */
    protected final ProxyInfo proxyInfo;
    /**
     * @hide
     */
    protected final ConnectionListener listener;
    /**
     * @hide
     */
    protected final CryptoHandler cryptoHandler;
    /**
     * @hide
     */
    protected final int connId;
    /**
     * @hide
     */
    protected int state;
    /**
     * @hide
     */
    protected long baseTime;
    /**
     * @hide
     */
    protected long recvBytes;
    /**
     * @hide
     */
    protected long connectTime;
    /**
     * @hide
     */
    protected long handshakeTime;
    /**
     * @hide
     */
    protected long cryptTime;
    /**
     * @hide
     */
    protected int proxyPort;
    /**
     * @hide
     */
    protected long readyTime;
    /**
     * @hide
     */
    protected long dataTime;
    /**
     * @hide
     */
    protected long lastActiveTime;
    /**
     * @hide
     */
    protected long lastSendTime;
    /**
     * @hide
     */
    protected int retryCount;
    /**
     * @hide
     */
    protected int errorCode;
    
    /**
     * @hide
     */
    public Connection(InetSocketAddress addr, ProxyInfo proxy, ConnectionListener cl, CryptoHandler ch) {
        address = addr;
        proxyInfo = proxy;
        listener = cl;
        cryptoHandler = ch;
        // Taken once at construction and final, so the id stays the same across connect, close and
        // reconnect of this object.
        connId = connIdCounter.incrementAndGet();
    }
    
    /**
     * @hide
     */
    public final ProxyInfo getProxyInfo() {
        return proxyInfo;
    }

    /**
     * @hide
     */
    public final boolean hasProxy() {
        return proxyInfo != null;
    }
    
    /**
     * @hide
     */
    public final InetSocketAddress getAddress2() {
        return address;
    }
    
    /**
     * @hide
     */
    public final int getProxyPort() {
        // The stored proxyPort is reported only when a proxy exists; without proxyInfo this
        // returns 0 even if the field was set.
        if (hasProxy()) {
            return proxyPort;
        } else {
            return 0;
        }
    }
    
    /**
     * @hide
     */
    public final void setState(int st) {
        // Any int is stored as is; nothing checks it against the STATE_ constants.
        state = st;
    }
    
    /**
     * @hide
     */
    public final int getState() {
        return state;
    }

    /**
     * @hide
     */
    public final long getConnectTime() {
        // A milestone field that was never set stays 0, so with baseTime at 5000 the difference is
        // -5000 and 0 is returned instead of a negative offset.
        long time = connectTime - baseTime;
        if (time >= 0) {
            return time;
        } else {
            return 0;
        }
    }

    /**
     * @hide
     */
    public final long getHandshakeTime() {
        // Same clamping as getConnectTime: a handshakeTime earlier than baseTime yields 0.
        long time = handshakeTime - baseTime;
        if (time >= 0) {
            return time;
        } else {
            return 0;
        }
    }

    /**
     * @hide
     */
    public final long getCryptTime() {
        // Offset of cryptTime from baseTime, clamped to 0 like the other milestone getters.
        long time = cryptTime - baseTime;
        if (time >= 0) {
            return time;
        } else {
            return 0;
        }
    }

    /**
     * @hide
     */
    public final long getReadyTime() {
        // Offset of readyTime from baseTime, clamped to 0.
        long time = readyTime - baseTime;
        if (time >= 0) {
            return time;
        } else {
            return 0;
        }
    }

    /**
     * @hide
     */
    public final long getDataTime() {
        // Offset of dataTime from baseTime, clamped to 0.
        long time = dataTime - baseTime;
        if (time >= 0) {
            return time;
        } else {
            return 0;
        }
    }

    /**
     * @hide
     */
    public final long getRecvBytes() {
        return recvBytes;
    }

    /**
     * @hide
     */
    public final long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * @hide
     */
    public final long getLastSendTime() {
        return lastSendTime;
    }

    /**
     * @hide
     */
    public final int getRetryCount() {
        return retryCount;
    }

    /**
     * @hide
     */
    public final int getErrorCode() {
        return errorCode;
    }
    
    /**
     * @hide
     */
    public static Connection create(InetSocketAddress address, ProxyInfo proxyInfo, ConnectionListener l, CryptoHandler cryptoHandler, String debug) {
        // The manager's last source and count are read from the singleton before deciding which
        // proxy this TCP connection uses.
        ProxyInfo useProxy = proxyInfo;
        int lastSource = ProxyManager.getInstance().lastSource;
        int lastCount = ProxyManager.getInstance().lastCount;
        // Nonzero lastSource overrides the caller's proxy, for example lastSource 3 and lastCount
        // 2 give new ProxyInfo(2, (short) 3, "", ""); the cast keeps only the low 16 bits. When
        // lastSource is 0 the caller's proxyInfo is kept.
        if (lastSource != 0) {
            useProxy = new ProxyInfo(lastCount, (short) lastSource, "", "");
        }
        return new TcpConnection(address, useProxy, l, cryptoHandler, debug);
    }

    /**
     * @hide
     */
    private static Connection createWithLength(InetSocketAddress address, ProxyInfo proxyInfo, ConnectionListener l, CryptoHandler cryptoHandler, int headerLength, int onlyOwnWriteSize, String debug) {
        // Same proxy rule as the TCP create above, but the header length and onlyOwnWriteSize
        // values are passed through to TcpConnection.
        ProxyInfo useProxy = proxyInfo;
        int lastSource = ProxyManager.getInstance().lastSource;
        int lastCount = ProxyManager.getInstance().lastCount;
        if (lastSource != 0) {
            useProxy = new ProxyInfo(lastCount, (short) lastSource, "", "");
        }
        return new TcpConnection(address, useProxy, l, cryptoHandler, headerLength, onlyOwnWriteSize, debug);
    }

    /**
     * @hide
     */
    public static Connection create(InetSocketAddress address, ProxyInfo proxyInfo, ConnectionListener l, CryptoHandler cryptoHandler) {
        // UDP factory: it takes no debug string and builds an UdpConnection.
        ProxyInfo useProxy = proxyInfo;
        int lastSource = ProxyManager.getInstance().lastSource;
        int lastCount = ProxyManager.getInstance().lastCount;
        if (lastSource != 0) {
            useProxy = new ProxyInfo(lastCount, (short) lastSource, "", "");
        } else {
            useProxy = null;
        }
        return new UdpConnection(address, useProxy, l, cryptoHandler);
    }

    /**
     * @hide
     */
    public abstract boolean isTcp();
    
    /**
     * @hide
     */
    public abstract boolean connect();
    
    /**
     * @hide
     */
    public abstract boolean send(ByteBuffer data);

    /**
     * @hide
     */
    public abstract void close();

    /**
     * 是否还有没写出去的数据；只有带写缓冲的连接（TCP）会为 true。
     */
    public boolean hasPendingData() {
        // UdpConnection does not override this, so UDP connections always report false here.
        return false;
    }

    /**
     * 底层通道已连上且未关闭。
     */
    public abstract boolean isConnected();
}
