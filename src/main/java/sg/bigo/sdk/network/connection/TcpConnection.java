/*
 * Drives one TCP connection through a state machine held in state2, from a non-blocking connect
 * through an optional SOCKS5 proxy handshake and an optional crypt-key exchange to an established
 * link that frames incoming packets. Each step writes a request and arms a timeout on the shared
 * daemon handler, and onRead advances the state when the reply arrives. Outgoing data goes through
 * encryptAndSend and doSend, which keep any unwritten tail in pendingBuffer until NioRunner
 * reports the socket writable. When an HttpLink is configured, outgoing bytes are wrapped by it
 * and incoming bytes are passed to it. Every failure path reports through onError, which closes
 * the channel and notifies the listener.
 */
package sg.bigo.sdk.network.connection;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.NoConnectionPendingException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.log.Log2;
import sg.bigo.sdk.exchangekey.SignUtil;
import sg.bigo.sdk.network.experiment.ExperimentManager;
import sg.bigo.sdk.network.overwall.OverwallManager;
import sg.bigo.sdk.network.overwall.http.HttpLink;
import sg.bigo.sdk.network.overwall.http.HttpResponse;
import sg.bigo.sdk.network.proxy.ProxyInfo;
import sg.bigo.sdk.network.stat.SessionStat;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.wire.StringPairMessage;
import sg.bigo.sdk.network.wire.ByteArrayMessage;
import sg.bigo.sdk.network.wire.TypedPayloadMessage;
import sg.bigo.sdk.network.wire.ReplyMessage;
import sg.bigo.sdk.network.wire.StatusMessage;
import sg.bigo.sdk.network.wire.TwoByteMessage;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * NIO connection driven by NioRunner callbacks: connect starts the socket, finishConnect, onRead
 * and onWrite advance it, and send and close are called by the owner; HttpLink calls back through
 * onResponse and onError.
 */
public final class TcpConnection extends Connection implements NioHandler, HttpLink.Listener {
    private static final int READ_BUFFER_SIZE = 8192;
    public static final String TAG = "lorlator-net-tcp";
    /**
     * Process-wide flag that any connection sets when a partial write leaves more than 10240 bytes
     * unsent; nothing in this class clears it.
     */
    public static boolean sendOverflow = false;
    /**
     * Shared by every connection: on overflow, the connection's sendHistory list object itself is
     * appended, and at most four lists are kept by dropping the oldest first.
     */
    public static LinkedList<LinkedList<SendItem>> overflowQueues = new LinkedList<>();

    private SocketChannel channel;
    /**
     * Unwritten tail of an earlier write, or earlier data merged with new data; null means nothing
     * is waiting, and doSend, onWrite and hasPendingData read or replace it under writeLock.
     */
    private ByteBuffer pendingBuffer;
    /**
     * Reused by every read; it is cleared before each read, so anything handed on from it must be
     * consumed or copied before the next onRead.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(READ_BUFFER_SIZE);
    /**
     * Holds decrypted bytes across reads until a whole length-prefixed packet is present;
     * parsePackets replaces it with a larger buffer when incoming data does not fit.
     */
    private ByteBuffer frameBuffer = ByteBuffer.allocate(32768);
    /**
     * Serializes doSend and onWrite, which touch pendingBuffer and sendHistory from different
     * threads.
     */
    private final Object writeLock = new Object();
    // 0 init, 1 connecting, 2 socks exchange, 3 socks auth, 4 socks connect,
    // 5 key exchange, 6 established, 7 closed
    int state2 = 0;
    /**
     * Recent sends as SendItem records, used to diagnose overflows; doSend drops the oldest entry
     * once the size limit is reached.
     */
    private LinkedList<SendItem> sendHistory = new LinkedList<>();

    private Handler handler;
    /**
     * One runnable reused for every step, so rescheduling replaces the earlier deadline instead of
     * adding a second one.
     */
    private Runnable timeoutTask;
    /**
     * Deadline for the TCP connect itself; socketTimeout is also the deadline for each later
     * handshake step.
     */
    private final int connectTimeout;
    private final int socketTimeout;
    /**
     * Non-null only after configureHttpHeaders; it then changes both how data is sent and how
     * received data is routed.
     */
    private HttpLink httpLink;
    /**
     * Set by markClosed when a read hits end of stream or an IOException; close() alone does not
     * set it.
     */
    public AtomicBoolean closed;
    // 收发统计：收到的完整包数、发出的字节数和次数、关闭时刻
    private int recvCount;
    private long sendBytes;
    private int sendCount;
    private long closeTime;
    /**
     * Key under which SessionStatManager records progress and error codes for this connection.
     */
    public String statKey;

    /**
     * Takes both timeouts in milliseconds, as they are passed straight to Handler.postDelayed and
     * setSoTimeout.
     */
    public TcpConnection(InetSocketAddress address, ProxyInfo proxyInfo, ConnectionListener listener, CryptoHandler cryptoHandler,
                         int connectTimeout, int socketTimeout, String statKey) {
        super(address, proxyInfo, listener, cryptoHandler);
        this.handler = DaemonHandlers.getDaemonHandler();
        this.timeoutTask = new Runnable() {
            @Override
            public final void run() {
                // The timeout acts only while the handshake is unfinished; once state 6
                // (established) or 7 (closed) is reached, a late run does nothing.
                if (state2 < 6) {
                    Log2.error(TAG, "TCP connecting timeout " + TcpConnection.this.address);
                    SessionStatManager.getInstance().markConnError(TcpConnection.this.statKey, (byte) 101);
                    onError(0, null);
                }
            }
        };
        this.httpLink = null;
        this.closed = new AtomicBoolean(false);
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        this.statKey = statKey;
    }

    /**
     * Uses TimeoutConfig's connect timeout and its retry timeout, the latter as the socket and
     * step timeout.
     */
    public TcpConnection(InetSocketAddress address, ProxyInfo proxyInfo, ConnectionListener listener, CryptoHandler cryptoHandler, String statKey) {
        this(address, proxyInfo, listener, cryptoHandler, TimeoutConfig.getConnectTimeout(), TimeoutConfig.getRetryTimeout(), statKey);
    }

    /**
     * Cancels any pending run before posting, so only the latest deadline counts.
     */
    private void scheduleTimeout(long delay) {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, delay);
    }

    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Each call replaces the link; the header host, path, user agent and content type come from
     * the Overwall config item, or are all null when it has none.
     */
    public final void configureHttpHeaders(boolean parseHeaders) {
        httpLink = new HttpLink(cryptoHandler, this, statKey);
        httpLink.parseHeaders = parseHeaders;
        httpLink.host = OverwallManager.getInstance().configItem != null ? OverwallManager.getInstance().configItem.pickHeaderHost() : null;
        httpLink.path = OverwallManager.getInstance().configItem != null ? OverwallManager.getInstance().configItem.pickHeaderPath() : null;
        httpLink.userAgent = OverwallManager.getInstance().configItem != null ? OverwallManager.getInstance().configItem.pickHeaderUA() : null;
        httpLink.contentType = OverwallManager.getInstance().configItem != null ? OverwallManager.getInstance().configItem.pickHeaderContentType() : null;
    }

    /**
     * Tells whether configureHttpHeaders has run, not whether a network proxy is set; that is
     * proxyInfo.
     */
    public final boolean isHttpProxy() {
        return httpLink != null;
    }

    /**
     * Returns true once the non-blocking connect has started and is registered for OP_CONNECT;
     * finishConnect completes it later. On any exception it returns false after onError has
     * already closed and reported the connection.
     */
    @Override
    public final boolean connect() {
        Log2.info(TAG, "TCP Connecting to: " + address + " proxy=" + proxyInfo + " http=" + isHttpProxy() + " connId = " + connId);
        // Armed before the socket is opened, so the deadline covers the whole attempt, including a
        // connect that never signals readiness.
        scheduleTimeout(connectTimeout);
        baseTime = SystemClock.elapsedRealtime();

        try {
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            channel.socket().setSoTimeout(socketTimeout);
            channel.socket().setTcpNoDelay(true);
            // With a proxy the socket goes to the proxy; the real target address is only sent
            // later, inside the SOCKS connect request.
            channel.connect(proxyInfo != null ? proxyInfo.getSocketAddress() : address);
            // Setting the state before registering means the timeout still sees state 1 (under 6)
            // if the connect stalls.
            state2 = 1;
            pendingBuffer = null;
            NioRunner.getInstance().register(this, SelectionKey.OP_CONNECT);
            return true;
        } catch (Exception e) {
            int useTime = (int) (SystemClock.elapsedRealtime() - baseTime);
            Log2.error(TAG, "TCP connect to " + address + " proxy=" + proxyInfo + " http=" + isHttpProxy() + " failed, time use " + useTime);
            cancelTimeout();
            SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_CONNECT_EXCEPTION);
            onError(10, e.getMessage());
        } catch (AssertionError e) {
            int useTime = (int) (SystemClock.elapsedRealtime() - baseTime);
            Log2.error(TAG, "TCP connect to " + address + " proxy=" + proxyInfo + " http=" + isHttpProxy() + " failed, time use " + useTime);
            cancelTimeout();
            SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_CONNECT_ASSERTION);
            onError(11, e.getMessage());
        }

        return false;
    }

    /**
     * Returns false both on failure and when the connect is still in progress; only the failure
     * paths call onError, so a still-pending connect stays under the connect timeout.
     */
    @Override
    public final boolean finishConnect() {
        try {
            // A channel with no pending connect cannot be finished; this is reported as code 12.
            if (!channel.isConnectionPending()) {
                Log2.error(TAG, "TCP is not in connection pending state.");
                cancelTimeout();
                SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_NOT_PENDING);
                onError(12, null);
                return false;
            }

            // A false result here is not an error: the attempt continues and the timeout remains
            // armed.
            if (!channel.finishConnect()) {
                Log2.error(TAG, "TCP still connecting..." + address + " proxy=" + proxyInfo + " connId = " + connId);
                return false;
            }

            Log2.info(TAG, "TCP Connected to: " + address + " proxy=" + proxyInfo + " http=" + isHttpProxy() + " connId = " + connId);
            cancelTimeout();
            connectTime = SystemClock.elapsedRealtime();
            // Proxy path: send the SOCKS greeting offering one method byte, 2 when the proxy needs
            // credentials and 0 otherwise, then wait for the reply in state 2.
            if (proxyInfo != null) {
                SessionStatManager.getInstance().markConnProc(statKey, (byte) 3);
                ByteArrayMessage exchange = new ByteArrayMessage();
                exchange.type = 5;
                if (proxyInfo.isAuthEnabled()) {
                    exchange.payload = new byte[]{2};
                } else {
                    exchange.payload = new byte[]{0};
                }

                // A failed write is only logged; the timeout armed just after it then ends the
                // attempt, because state 2 is below 6.
                try {
                    channel.write(exchange.encode());
                } catch (IOException e) {
                    Log2.warn(TAG, "send socks exchange failed", e);
                }

                state2 = 2;
                scheduleTimeout(socketTimeout);
            } else {
                if (cryptoHandler != null) {
                    ByteBuffer cryptKey;
                    try {
                        ExperimentManager experiment = ExperimentManager.getInstance();
                        // The redundancy range is parsed lazily from the shared preference
                        // "protocol_redundancy" the first time it is needed; without a context it
                        // stays null.
                        if (experiment.redundancyRange == null) {
                            if (experiment.context != null) {
                                experiment.parseRedundancy(experiment.context.getApplicationContext()
                                        .getSharedPreferences("app_config_prefs", 0)
                                        .getString("protocol_redundancy", ""));
                            } else {
                                Log2.error("ExperimentManager", "getProtocolRedundancyRange context is null");
                            }
                        }
                        new StringBuilder("getProtocolRedundancyRange:").append(experiment.redundancyRange);
                        Pair pair = experiment.redundancyRange;
                        // The random package size is the larger of the range's two bounds, for
                        // example 64 for the pair (32, 64), or 0 when no range is known.
                        SignUtil.setRandPkgSize(pair != null
                                ? Math.max(((Integer) pair.first).intValue(), ((Integer) pair.second).intValue()) : 0);
                        cryptKey = cryptoHandler.generateCryptKey();
                    } catch (Exception e) {
                        Log2.error(TAG, "TCP getCryptKey failed connId = " + connId, e);
                        onError(6, e.getMessage());
                        SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_GET_CRYPT_KEY);
                        return false;
                    }

                    // A non-null key starts the key exchange in state 5 under a fresh timeout; a
                    // null key means no exchange is needed, so the connection is established
                    // immediately.
                    if (cryptKey != null) {
                        state2 = 5;
                        scheduleTimeout(socketTimeout);
                        SessionStatManager.getInstance().markConnProc(statKey, (byte) 4);
                        encryptAndSend(cryptKey);
                    } else {
                        // onConnected runs directly inside finishConnect here, so the listener may
                        // already send before this method returns true.
                        state2 = 6;
                        if (listener != null) {
                            cryptTime = SystemClock.elapsedRealtime();
                            listener.onConnected(this);
                        }
                    }
                } else {
                    state2 = 6;
                    if (listener != null) {
                        cryptTime = SystemClock.elapsedRealtime();
                        listener.onConnected(this);
                    }
                }
            }

            return true;
        } catch (IOException e) {
            Log2.error(TAG, "TCP onConnected exception  connId = " + connId, e);
            cancelTimeout();
            onError(10, e.getMessage());
        } catch (NoConnectionPendingException e) {
            Log2.error(TAG, "TCP onConnected exception  connId = " + connId, e);
            cancelTimeout();
            onError(10, e.getMessage());
        } catch (NullPointerException e) {
            Log2.error(TAG, "TCP onConnected exception  connId = " + connId, e);
            cancelTimeout();
            onError(10, e.getMessage());
        }

        return false;
    }

    /**
     * Performs one read per readiness event and dispatches the bytes by state: SOCKS replies in
     * states 2 to 4, then the HTTP link if one exists, otherwise onDataReceived for the key reply
     * or packet data.
     */
    @Override
    public final void onRead() {
        boolean success = true;
        if (channel == null) {
            Log2.error(TAG, "TCP trying to read null channel " + address + " proxy=" + proxyInfo + " connId = " + connId);
            return;
        }
        dataTime = SystemClock.elapsedRealtime();
        try {
            ((Buffer) readBuffer).clear();
            // A single read of at most 8192 bytes; whatever remains in the socket arrives with the
            // next readiness event.
            int numOfBytes = channel.read(readBuffer);
            // A result of 0 is treated the same as end of stream: the connection is marked closed
            // and reported with code 1.
            if (numOfBytes <= 0) {
                Log2.error(TAG, "TCP read -1, server close conn: " + address + " proxy=" + proxyInfo + " http=" + isHttpProxy());
                markClosed();
                SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_READ_CLOSED);
                onError(1, null);
                return;
            }
            lastActiveTime = SystemClock.elapsedRealtime();
            // Counts raw bytes as they come off the socket, before any decryption or HTTP
            // unwrapping.
            recvBytes += numOfBytes;
            ((Buffer) readBuffer).flip();
            // data is readBuffer itself, not a copy, so every handler below works on the shared
            // buffer.
            ByteBuffer data = readBuffer;
            // State 2: the reply to the greeting. Each handshake branch first cancels the step
            // timeout and then re-arms it if it moves on to the next step.
            if (state2 == 2) {
                cancelTimeout();
                StatusMessage decodeRet = new StatusMessage();
                decodeRet.decode(data);
                // A StatusMessage whose flags decode to -1 fails the exchange with code 5, and
                // success stops the steps below.
                if (decodeRet.flags == -1) {
                    Log2.error(TAG, "TCP socks5 exchange cmd failed connId = " + connId);
                    SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_SOCKS_EXCHANGE);
                    onError(5, null);
                    success = false;
                }

                if (success) {
                    // With credentials configured, authentication (state 3) comes before the
                    // connect request; without them, the code goes straight to the connect request
                    // (state 4).
                    if (proxyInfo.isAuthEnabled()) {
                        sendAuth();
                        state2 = 3;
                        scheduleTimeout(socketTimeout);
                    } else {
                        // onReady fires once the proxy accepts the session, before the target
                        // connect request is written.
                        handshakeTime = SystemClock.elapsedRealtime();
                        if (listener != null) {
                            listener.onReady(this);
                        }
                        sendConnectRequest();
                        state2 = 4;
                        scheduleTimeout(socketTimeout);
                    }
                }
            } else if (state2 == 3) {
                // State 3: the authentication reply; any non-zero status byte fails with code 3.
                cancelTimeout();
                TwoByteMessage response = new TwoByteMessage();
                response.decode(data);
                if (response.second != 0) {
                    Log2.error(TAG, "TCP socks5 auth failed connId = " + connId + " , status = " + (response.second & 0xff));
                    SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_SOCKS_AUTH);
                    onError(3, null);
                    success = false;
                }

                if (success) {
                    handshakeTime = SystemClock.elapsedRealtime();
                    if (listener != null) {
                        listener.onReady(this);
                    }
                    sendConnectRequest();
                    state2 = 4;
                    scheduleTimeout(socketTimeout);
                }
            } else if (state2 == 4) {
                // State 4: the reply to the connect request; a non-zero reply code fails with code
                // 4.
                cancelTimeout();
                ReplyMessage reply = new ReplyMessage();
                reply.decode(data);
                if (reply.minor != 0) {
                    Log2.error(TAG, "TCP socks5 connect failed connId = " + connId + ", reply = " + (int) reply.minor);
                    SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_SOCKS_CONNECT);
                    onError(4, null);
                    success = false;
                } else {
                    // The bound address in the reply is kept in proxyPort only when it is
                    // non-zero, not local, and different from the proxy's own IP.
                    int proxyIp = proxyInfo.getProxyIp();
                    int boundIp = SystemInfoUtils.readIntLittleEndian(reply.address);
                    boolean localIp = SystemInfoUtils.isLocalIp(reply.address);
                    if (boundIp != 0 && !localIp && boundIp != proxyIp) {
                        proxyPort = boundIp;
                    }
                }

                if (success) {
                    // After the proxy connects, the key exchange or the direct transition to
                    // established follows the same rules as the direct path in finishConnect.
                    if (cryptoHandler != null) {
                        ByteBuffer cryptKey;
                        try {
                            cryptKey = cryptoHandler.generateCryptKey();
                        } catch (Exception e) {
                            Log2.error(TAG, "TCP getCryptKey failed connId = " + connId, e);
                            SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_GET_CRYPT_KEY);
                            onError(6, e.getMessage());
                            return;
                        }

                        if (cryptKey == null) {
                            state2 = 6;
                            if (listener != null) {
                                cryptTime = SystemClock.elapsedRealtime();
                                listener.onConnected(this);
                            }
                        } else {
                            state2 = 5;
                            scheduleTimeout(socketTimeout);
                            SessionStatManager.getInstance().markConnProc(statKey, (byte) 4);
                            encryptAndSend(cryptKey);
                        }
                    } else {
                        state2 = 6;
                        if (listener != null) {
                            cryptTime = SystemClock.elapsedRealtime();
                            listener.onConnected(this);
                        }
                    }
                }
            } else if (httpLink != null) {
                // Established HTTP-link traffic: without header parsing, each read becomes one
                // response body and goes straight to the link's listener.
                HttpLink link = httpLink;
                ByteBuffer buffer = data;
                if (!link.parseHeaders) {
                    HttpResponse response = new HttpResponse();
                    response.setBody(buffer);
                    if (link.listener != null) {
                        link.listener.onResponse(response);
                    }
                } else {
                    // state 3: the link has already failed
                    if (link.state == 3) {
                        // A link already in state 3 only repeats its failure notice and ignores
                        // the new bytes.
                        link.notifyFailure();
                    } else {
                        // A chunk is accepted only if the spare room between the link buffer's
                        // limit and its capacity can hold it. The limit is extended by the chunk
                        // size, the bytes are written at the current position, and the position is
                        // then restored to the mark.
                        if (buffer != null && buffer.limit() != 0) {
                            if (link.buffer.capacity() - link.buffer.limit() >= buffer.limit()) {
                                ((Buffer) link.buffer).limit(link.buffer.limit() + buffer.limit());
                                ((Buffer) link.buffer).mark();
                                link.buffer.put(buffer);
                                ((Buffer) link.buffer).reset();
                            } else {
                                Log2.error("HttpLink", "coming data exceed header limit: " + buffer.limit());
                                success = false;
                            }
                        }

                        // On overflow the link is forced into state 3, reset, and told to notify
                        // failure, instead of parsing a truncated header.
                        if (success) {
                            link.processState();
                        } else {
                            link.state = 3;
                            link.reset2();
                            link.notifyFailure();
                        }
                    }
                }
            } else {
                // No proxy step pending and no HTTP link: the data is either the key-exchange
                // reply (state 5) or encrypted packet data (state 6).
                onDataReceived(data, true);
            }
        } catch (IOException e) {
            Log2.error(TAG, "TCP onRead exception @" + address + " proxy=" + proxyInfo + " http=" + isHttpProxy(), e);
            markClosed();
            SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_READ_EXCEPTION);
            onError(2, e.getMessage());
        } catch (NullPointerException e) {
            Log2.error(TAG, "TCP onRead exception @" + address + " proxy=" + proxyInfo + " http=" + isHttpProxy(), e);
        }
    }

    /**
     * Carries the same handshake steps as onRead through the check helpers; outside states 2 to 4
     * it hands data to link.feed when an HTTP link exists, otherwise to onDataReceived.
     */
    private void processData(ByteBuffer buffer) {
        int current = state2;
        if (current == 2) {
            cancelTimeout();
            if (!checkExchangeReply(buffer)) {
                return;
            }
            if (proxyInfo.isAuthEnabled()) {
                sendAuth();
                state2 = 3;
                scheduleTimeout(socketTimeout);
                return;
            }
            handshakeTime = SystemClock.elapsedRealtime();
            if (listener != null) {
                listener.onReady(this);
            }
            sendConnectRequest();
            state2 = 4;
            scheduleTimeout(socketTimeout);
            return;
        }
        if (current == 3) {
            cancelTimeout();
            if (!checkAuthReply(buffer)) {
                return;
            }
            handshakeTime = SystemClock.elapsedRealtime();
            if (listener != null) {
                listener.onReady(this);
            }
            sendConnectRequest();
            state2 = 4;
            scheduleTimeout(socketTimeout);
            return;
        }
        if (current == 4) {
            cancelTimeout();
            if (!checkConnectReply(buffer)) {
                return;
            }
            if (cryptoHandler != null) {
                ByteBuffer cryptKey;
                try {
                    cryptKey = cryptoHandler.generateCryptKey();
                } catch (Exception e) {
                    Log2.error(TAG, "TCP getCryptKey failed connId = " + connId, e);
                    SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_GET_CRYPT_KEY);
                    onError(6, e.getMessage());
                    return;
                }
                if (cryptKey == null) {
                    state2 = 6;
                    if (listener != null) {
                        cryptTime = SystemClock.elapsedRealtime();
                        listener.onConnected(this);
                    }
                    return;
                }
                state2 = 5;
                scheduleTimeout(socketTimeout);
                SessionStatManager.getInstance().markConnProc(statKey, (byte) 4);
                encryptAndSend(cryptKey);
            } else {
                state2 = 6;
                if (listener != null) {
                    cryptTime = SystemClock.elapsedRealtime();
                    listener.onConnected(this);
                }
            }
        } else {
            // The link is read into a local variable once, so the null check and the call use the
            // same object.
            HttpLink link = httpLink;
            if (link != null) {
                link.feed(buffer);
                return;
            }
            onDataReceived(buffer, true);
        }
    }

    /**
     * Data counts only in state 5, where it is the server's key reply, or state 6, where it is
     * packet data; in any other state it is logged and dropped.
     */
    private void onDataReceived(ByteBuffer data, boolean decrypt) {
        int current = state2;
        if (current == 5) {
            onExchangeKey(data);
            return;
        }
        if (current == 6) {
            // decrypt is false for bodies that come through onResponse, so HTTP-link data skips
            // decrypt2 at this point.
            if (decrypt && cryptoHandler != null) {
                data = cryptoHandler.decrypt2(data);
            }
            // A null result from decrypt2 means the data could not be decrypted; it is dropped
            // with a warning and the connection stays open.
            if (data != null) {
                parsePackets(data);
                return;
            }
            Log2.warn(TAG, "TCP receive data decrypt error");
            return;
        }
        Log2.warn(TAG, "TCP receive data in invalid conn");
    }

    /**
     * Called back by HttpLink with a response body, which joins the normal data path without
     * decryption.
     */
    @Override
    public final void onResponse(HttpResponse response) {
        onDataReceived(response.body, false);
    }

    /**
     * Parse errors from the HTTP link are only logged here and do not close the connection.
     */
    public final void onParseError() {
        Log2.warn(TAG, "Parse http response erro");
    }

    /**
     * Called when NioRunner reports the socket writable; it does nothing unless a tail from an
     * earlier partial write is waiting.
     */
    @Override
    public final void onWrite() {
        int capacity;
        synchronized (writeLock) {
            // The lock is released before doSend, which takes writeLock again itself.
            if (pendingBuffer == null) {
                return;
            }
            capacity = pendingBuffer.capacity();
        }
        Log2.info(TAG, "onWrite send buffer, len:" + capacity);
        // A null argument tells doSend to flush only pendingBuffer.
        doSend(null);
    }

    /**
     * Encrypts when a crypto handler exists and wraps the result in an HTTP request when a link
     * exists. Without a crypto handler, encrypted stays null and doSend returns -2 unless a tail
     * is pending.
     */
    private int encryptAndSend(ByteBuffer buffer) {
        ByteBuffer encrypted;
        if (cryptoHandler != null && buffer != null) {
            encrypted = cryptoHandler.encrypt2(buffer);
        } else {
            encrypted = null;
        }
        HttpLink link = httpLink;
        // wrapRequest receives the encrypted bytes, so the HTTP framing sits outside the
        // encryption.
        return doSend(link != null ? link.wrapRequest(encrypted) : encrypted);
    }

    /**
     * Returns the number of bytes written, 0 when the data was only queued, -1 on failure or
     * overflow, and -2 when there was nothing to send. Lengths are taken from capacity(), so each
     * buffer is expected to be filled exactly from position 0.
     */
    private int doSend(ByteBuffer buffer) {
        // Called with null from onWrite; both null means there is nothing to flush.
        if (buffer == null && pendingBuffer == null) {
            return -2;
        }
        try {
            // A closed or never-connected channel falls through to the log below and returns -1
            // without calling onError.
            if (channel != null && channel.isConnected()) {
                synchronized (writeLock) {
                    ByteBuffer merged;
                    SendItem item;
                    // With a tail waiting, new data is appended after it so bytes leave in the
                    // order they were sent.
                    if (pendingBuffer != null) {
                        Log2.warn(TAG, "send buffer data len: " + pendingBuffer.capacity());
                        if (buffer != null) {
                            // Example: a 3000-byte tail plus a 500-byte buffer gives a merged
                            // buffer of 3500 bytes, recorded as a blocked send.
                            merged = ByteBuffer.allocate(pendingBuffer.capacity() + buffer.capacity());
                            merged.put(pendingBuffer);
                            merged.put(buffer);
                            ((Buffer) merged).flip();
                            item = new SendItem();
                            item.time = System.currentTimeMillis();
                            item.uri = ProtoCodec.peekUri(buffer);
                            item.len = buffer.capacity();
                            item.blocked = true;
                            // Blocked sends trim the history at 256 entries, while direct sends
                            // below trim it at 128.
                            if (sendHistory.size() >= 256) {
                                sendHistory.removeFirst();
                            }
                            sendHistory.addLast(item);
                        } else {
                            // A flush-only call takes the tail as the buffer to write and clears
                            // pendingBuffer; if the write is partial, a new tail is made below.
                            merged = pendingBuffer;
                            item = null;
                        }
                        pendingBuffer = null;
                    } else {
                        merged = null;
                        item = null;
                    }
                    // No tail was waiting, so the new buffer is recorded as an unblocked send and
                    // written directly.
                    if (merged == null) {
                        if (buffer != null) {
                            item = new SendItem();
                            item.time = System.currentTimeMillis();
                            item.uri = ProtoCodec.peekUri(buffer);
                            item.len = buffer.capacity();
                            item.blocked = false;
                            if (sendHistory.size() >= 128) {
                                sendHistory.removeFirst();
                            }
                            sendHistory.addLast(item);
                        }
                    } else {
                        // new data while earlier data is still pending: keep both for the next write event
                        if (buffer != null) {
                            // The merged data is not written now; it waits for the next onWrite,
                            // and the caller gets 0.
                            pendingBuffer = merged;
                            return 0;
                        }
                        // Flush-only path: the former tail becomes the buffer that is written.
                        buffer = merged;
                    }
                    if (buffer != null) {
                        // A non-blocking write may accept only part of the buffer.
                        int written = channel.write(buffer);
                        if (written < 0) {
                            return written;
                        }
                        // Partial write: the rest is copied into a new pendingBuffer and the
                        // channel is also registered for OP_WRITE so that onWrite flushes it.
                        if (written != buffer.capacity()) {
                            Log2.warn(TAG, "send data partly: " + written + "/" + buffer.capacity());
                            int remaining = buffer.capacity() - written;
                            // Example: 20000 bytes with 5000 written leaves 15000, above 10240, so
                            // the connection fails with code 8; 12000 bytes with 4000 written
                            // keeps an 8000-byte tail instead.
                            if (remaining > 10240) {
                                Log2.error(TAG, "send buffer over limit");
                                // This connection's history list is stored only once, even after
                                // repeated overflows.
                                if (!overflowQueues.contains(sendHistory)) {
                                    if (overflowQueues.size() >= 4) {
                                        overflowQueues.removeFirst();
                                    }
                                    overflowQueues.addLast(sendHistory);
                                }
                                sendOverflow = true;
                                SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_SEND_OVERFLOW);
                                onError(8, null);
                                return -1;
                            }
                            // Copies from the backing array starting at the written offset, so the
                            // buffer must be array-backed with its data starting at index 0.
                            pendingBuffer = ByteBuffer.allocate(remaining);
                            pendingBuffer.put(buffer.array(), written, remaining);
                            ((Buffer) pendingBuffer).flip();
                            // Registers for both read and write so reads keep arriving while the
                            // tail waits.
                            NioRunner.getInstance().register(this, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                            if (item != null) {
                                item.blocked = true;
                            }
                        }
                        // Returns only what this write moved; the queued tail is not counted.
                        return written;
                    }
                    Log2.error(TAG, "TCP doSend crypt failed");
                    return 0;
                }
            }
            // Reached when the channel is null, for example after close, or not yet connected.
            Log2.error(TAG, "TCP trying to write null or not connected channel " + address + " connId = " + connId);
            return -1;
        } catch (IOException e) {
            Log2.error(TAG, "TCP doSend exception, " + address + " proxy=" + proxyInfo, e);
            SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_SEND_EXCEPTION);
            onError(9, e.getMessage());
            return -1;
        } catch (NullPointerException e) {
            Log2.error(TAG, "TCP doSend exception, " + address + " proxy=" + proxyInfo, e);
            return -1;
        }
    }

    /**
     * Handles the server's reply to the crypt key while in state 5. Result 0 establishes the
     * connection, result 2 sends a freshly generated key again, and anything else fails with code
     * 7.
     */
    private void onExchangeKey(ByteBuffer buffer) {
        CryptoHandler crypto = cryptoHandler;
        boolean success = true;
        if (crypto != null) {
            int result = cryptoHandler.readCryptKey2(buffer);
            new StringBuilder("onExchangeKey: readCryptKey res=").append(result).append(", ")
                    .append(cryptoHandler.getClass().getSimpleName());
            // Only result 0 cancels the step timeout and moves to state 6 before notifying the
            // listener.
            if (result == 0) {
                state2 = 6;
                cancelTimeout();
                if (listener != null) {
                    cryptTime = SystemClock.elapsedRealtime();
                    listener.onConnected(this);
                }
            } else if (result == 2) {
                // The retry re-arms the timeout and stays in state 5, so a server that keeps
                // answering 2 is eventually stopped by the deadline.
                Log2.warn(TAG, "TCP readCryptKey time stamp error, will retry " + connId + ", data.len=" + buffer.limit());
                try {
                    // If the retry produces a null key or throws, the connection fails with code
                    // 7, unlike the first attempt, where a null key means no exchange is needed.
                    ByteBuffer cryptKey = cryptoHandler.generateCryptKey();
                    if (cryptKey != null) {
                        state2 = 5;
                        SessionStatManager.getInstance().markConnProc(statKey, (byte) 4);
                        scheduleTimeout(socketTimeout);
                        encryptAndSend(cryptKey);
                    } else {
                        success = false;
                    }
                } catch (Exception e) {
                    Log2.error(TAG, "TCP getCryptKey failed 2 connId = " + connId, e);
                    success = false;
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }
        // A single failure path covers a missing crypto handler, an unknown result and a failed
        // retry.
        if (!success) {
            Log2.error(TAG, "TCP readCryptKey failed connId = " + connId + ", data.len=" + buffer.limit());
            SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_READ_CRYPT_KEY);
            onError(7, null);
        }
    }

    // Collects decrypted data and hands out every complete length-prefixed packet.
    private void parsePackets(ByteBuffer buffer) {
        // Grows to the next multiple of 8192 above the needed size: with position 30000 and 5000
        // new bytes in a 32768 buffer, the new size is ((30000+5000)/8192+1)*8192 = 40960.
        if (frameBuffer.remaining() < buffer.limit()) {
            // Flipping frameBuffer before the copy moves only its filled part, from 0 up to the
            // old position, into the new buffer.
            ByteBuffer grown = ByteBuffer.allocate(((frameBuffer.position() + buffer.limit()) / 8192 + 1) * 8192);
            ((Buffer) frameBuffer).flip();
            grown.put(frameBuffer);
            frameBuffer = grown;
        }
        // After the copy the source is cleared; for onRead's path this is readBuffer, ready for
        // the next read.
        frameBuffer.put(buffer);
        ((Buffer) buffer).clear();
        // The 4-byte length at the start of each packet is read little-endian, and it counts the
        // whole packet including those 4 bytes.
        frameBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The loop runs while a length field is present, so several packets in one read are all
        // delivered.
        while (frameBuffer.position() >= 4) {
            int position = frameBuffer.position();
            // The length is read by absolute index 0, which always holds the head of the oldest
            // incomplete packet because each delivered packet is compacted away.
            int length = frameBuffer.getInt(0);
            // A length below 4 cannot include its own header; the buffered data is discarded and
            // the connection fails with code 2.
            if (length < 4) {
                Log2.error(TAG, "TCP invalid packet length " + length + " connId = " + connId);
                ((Buffer) frameBuffer).clear();
                onError(2, "invalid packet length");
                return;
            }
            // Wait for more data when fewer bytes are buffered than the packet needs.
            if (position < length) {
                break;
            }
            // recvCount counts every complete packet, even when no listener receives it.
            recvCount++;
            ((Buffer) frameBuffer).flip();
            ((Buffer) frameBuffer).limit(length);
            // Each packet is copied into its own little-endian buffer, so the listener may keep it
            // after frameBuffer is compacted.
            if (listener != null) {
                ByteBuffer packet = ByteBuffer.allocate(length);
                packet.order(ByteOrder.LITTLE_ENDIAN);
                packet.put(frameBuffer);
                ((Buffer) packet).flip();
                listener.onData2(this, packet);
            }
            ((Buffer) frameBuffer).position(length);
            ((Buffer) frameBuffer).limit(position);
            // Example: with 20 bytes buffered and a 12-byte packet, position(12) and limit(20)
            // leave 8 bytes that compact moves to the start, with position 8.
            frameBuffer.compact();
        }
    }

    @Override
    public final SelectableChannel getChannel() {
        return channel;
    }

    /**
     * Separate from state 7: only read failures set this flag, and isConnected checks it.
     */
    private void markClosed() {
        closed.set(true);
    }

    public final boolean isClosed() {
        return closed.get();
    }

    /**
     * HttpLink 通道出错（HTTP 伪装隧道读写失败）。
     */
    @Override
    public final void onError() {
        // All HTTP-link failures are reported with code 2.
        onError(2, "http link error");
    }

    /**
     * Always closes first and then calls onClosed with the code, so the listener sees a closed
     * connection. Calling it again repeats onClosed even though close does nothing the second
     * time.
     */
    public final void onError(int code, String message) {
        Log2.error(TAG, "TCP error happens: " + address + " proxy=" + proxyInfo + " connId= " + connId);
        // listener.onError fires only for proxied connections that fail before state 4, that is,
        // before the SOCKS connect request has been sent.
        if (listener != null && proxyInfo != null && state2 < 4) {
            listener.onError(this);
        }
        close();
        if (listener != null) {
            listener.onClosed(this, code, message);
        }
    }

    @Override
    public final void close() {
        // State 7 makes close run its work once; later calls skip everything.
        if (state2 != 7) {
            Log2.info(TAG, "TCP close channel: " + address + " proxy=" + proxyInfo + " connId= " + connId);
            if (channel != null) {
                // NioRunner closes the channel; setting the field to null makes later reads,
                // writes and isConnected see no channel.
                NioRunner.getInstance().closeSocketChannel(channel);
                channel = null;
            }
            cancelTimeout();
            state2 = 7;
            // Any queued tail is dropped without being sent.
            pendingBuffer = null;
            closeTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Reports success only when bytes were actually written now; data merged into a pending tail
     * returns 0, so this gives false although the data is kept for the next write event.
     */
    @Override
    public final boolean send(ByteBuffer buffer) {
        int sent = encryptAndSend(buffer);
        // Only positive results add to the byte and send counters; queued and failed sends are not
        // counted.
        if (sent > 0) {
            sendBytes += sent;
            sendCount++;
        }
        return sent > 0;
    }

    @Override
    public final boolean isTcp() {
        return true;
    }

    /**
     * Reads the field once so a concurrent close cannot null it between the checks; a connection
     * with the closed flag set counts as disconnected.
     */
    @Override
    public final boolean isConnected() {
        SocketChannel ch = channel;
        return ch != null && ch.isConnected() && !isClosed();
    }

    /**
     * Owners can use this to see whether an earlier send is still waiting for a write event.
     */
    @Override
    public final boolean hasPendingData() {
        synchronized (writeLock) {
            return pendingBuffer != null;
        }
    }

    /**
     * Builds the SOCKS connect request for the real target in IPv4 form, using the proxy-protocol
     * values major 5, minor 1 and payload type 1.
     */
    private void sendConnectRequest() {
        TypedPayloadMessage request = new TypedPayloadMessage();
        byte[] ip = address.getAddress().getAddress();
        // Example: port 8080 (0x1F90) becomes 0x901F after the byte swap below, matching the byte
        // order the encoder writes.
        short port = (short) address.getPort();
        request.major = 5;
        request.minor = 1;
        request.category = 0;
        request.payloadType = 1;
        int high = (ip[3] & 0xff) << 24 | (ip[2] & 0xff) << 16;
        int mid = (ip[1] & 0xff) << 8 | high;
        request.number = ip[0] & 0xff | mid;
        // swap the two port bytes
        request.checksum = (short) (port >> 8 & 0xff | (port & 0xff) << 8);
        // As with the other handshake writes, a failure is only logged and the step timeout ends
        // the attempt.
        try {
            channel.write(request.encode());
        } catch (IOException e) {
            Log2.warn(TAG, "send socks connect failed", e);
        }
    }

    /**
     * Same check as the state-4 branch in onRead: a non-zero reply fails with code 4; otherwise a
     * usable bound address is stored in proxyPort.
     */
    private boolean checkConnectReply(ByteBuffer buffer) {
        ReplyMessage reply = new ReplyMessage();
        reply.decode(buffer);
        if (reply.minor != 0) {
            Log2.error(TAG, "TCP socks5 connect failed connId = " + connId + ", reply = " + (int) reply.minor);
            SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_SOCKS_CONNECT);
            onError(4, null);
            return false;
        }
        // Zero, local and same-as-proxy addresses are ignored, so proxyPort keeps its earlier
        // value.
        int proxyIp = proxyInfo.getProxyIp();
        int boundIp = SystemInfoUtils.readIntLittleEndian(reply.address);
        boolean localIp = SystemInfoUtils.isLocalIp(reply.address);
        if (boundIp != 0 && !localIp && boundIp != proxyIp) {
            proxyPort = boundIp;
        }
        return true;
    }

    /**
     * Writes the same greeting that finishConnect sends inline: method byte 2 when credentials
     * exist, otherwise 0.
     */
    private void sendExchange() {
        ByteArrayMessage exchange = new ByteArrayMessage();
        exchange.type = 5;
        if (proxyInfo.isAuthEnabled()) {
            exchange.payload = new byte[]{2};
        } else {
            exchange.payload = new byte[]{0};
        }
        try {
            channel.write(exchange.encode());
        } catch (IOException e) {
            Log2.warn(TAG, "send socks exchange failed", e);
        }
    }

    /**
     * Returns false after onError has already closed the connection, so callers must stop at once.
     */
    private boolean checkExchangeReply(ByteBuffer buffer) {
        StatusMessage decodeRet = new StatusMessage();
        decodeRet.decode(buffer);
        if (decodeRet.flags == -1) {
            Log2.error(TAG, "TCP socks5 exchange cmd failed connId = " + connId);
            SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_SOCKS_EXCHANGE);
            onError(5, null);
            return false;
        }
        return true;
    }

    /**
     * Sends the proxy's user name and password as a key/value pair of type 1.
     */
    private void sendAuth() {
        StringPairMessage auth = new StringPairMessage();
        auth.type = 1;
        auth.key = proxyInfo.getUserName();
        auth.value = proxyInfo.getPassword();
        try {
            channel.write(auth.encode());
        } catch (IOException e) {
            Log2.warn(TAG, "send socks auth failed", e);
        }
    }

    /**
     * Any non-zero second byte means rejected credentials; the connection is failed with code 3
     * before this returns false.
     */
    private boolean checkAuthReply(ByteBuffer buffer) {
        TwoByteMessage response = new TwoByteMessage();
        response.decode(buffer);
        if (response.second != 0) {
            Log2.error(TAG, "TCP socks5 auth failed connId = " + connId + " , status = " + (response.second & 0xff));
            SessionStatManager.getInstance().markConnError(statKey, SessionStat.ERR_SOCKS_AUTH);
            onError(3, null);
            return false;
        }
        return true;
    }

    /**
     * Exposes the key used for SessionStatManager records.
     */
    public final String getStatKey() {
        return statKey;
    }

    /**
     * A completion hook with a single no-argument method.
     */
    public interface Callback {
        void onDone();
    }

    /**
     * One entry of sendHistory: when a send was made, the uri peeked from its data, its length,
     * and whether it had to wait behind pending data.
     */
    public static final class SendItem {
        public long time;
        public int uri;
        public int len;
        public boolean blocked;

        /**
         * Prints uri as unsigned, so a stored -1 shows as 4294967295.
         */
        @Override
        public final String toString() {
            return "SendItem{time=" + time + ", uri=" + (uri & 0xffffffffL) + ", len=" + len + ", blocked=" + blocked + "}";
        }
    }
}
