/*
 * Maintains one client link to a linkd server. It dials the pooled addresses over TCP, staggered
 * in time, keeps the first channel that connects, and runs a two-step login on it. After login it
 * keeps the link alive with periodic pings and can open two UDP side channels, L1 and L2. Inbound
 * packets from every channel are looked up by uri in handlersByUri, which holds this object for
 * its own login, ping and kick uris; anything else goes to the host manager. Every channel
 * callback posts that dispatch to one Handler, so packet processing runs in order there.
 * makeSureConnected must be called first, since it loads the address list that connectNextAddress,
 * the retry task and onClosed all read; disconnect and closeAll end the link and empty the handler
 * table.
 */
package sg.bigo.sdk.network.linkd;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.util.SparseArray;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.exchangekey.TcpNativeExchangeKeyImpl;

import sg.bigo.sdk.network.connection.Connection;
import sg.bigo.sdk.network.connection.CryptoHandler;
import sg.bigo.sdk.network.connection.TcpConnection;
import sg.bigo.sdk.network.handshake.TcpEncryptHandshake;
import sg.bigo.sdk.network.handshake.TcpKeyExchange;
import sg.bigo.sdk.network.handshake.UdpRouterCipher;
import sg.bigo.sdk.network.handshake.UdpSessionCipher;
import sg.bigo.sdk.network.event.EventPacket;
import sg.bigo.sdk.network.handshake.proto.CookieRes;
import sg.bigo.sdk.network.handshake.proto.GlobalKick;
import sg.bigo.sdk.network.handshake.proto.KeepAlivePing;
import sg.bigo.sdk.network.handshake.proto.LoginLinkdRequest;
import sg.bigo.sdk.network.handshake.proto.PrepareLoginRes;
import sg.bigo.sdk.network.handshake.proto.PushPing;
import sg.bigo.sdk.network.handshake.proto.TcpLoginRequest;
import sg.bigo.sdk.network.proto.UdpEmpty;
import sg.bigo.sdk.network.proto.UdpEmptyAck;
import sg.bigo.sdk.network.handshake.proto.UdpL1LoginRes;
import sg.bigo.sdk.network.proto.UdpLogin;
import sg.bigo.sdk.network.proto.UdpLoginRes;
import sg.bigo.sdk.network.proto.UdpLoginV2;
import sg.bigo.sdk.network.proto.UdpLoginV2Res;
import sg.bigo.sdk.network.handshake.proto.UdpPrepareLogin;
import sg.bigo.sdk.network.handshake.proto.UdpPrepareLoginRes;
import sg.bigo.sdk.network.proto.UdpResCode;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.stat2.MarkSender;
import sg.bigo.sdk.network.proxy.ProxyInfo;
import sg.bigo.sdk.network.proxy.ProxyManager;
import sg.bigo.sdk.network.stat.ConnStatManager;

import sg.bigo.sdk.network.stat.NetStatReporter;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.stat.UdpPingCollector;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.HeaderFlags;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.TimerListener;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.address.AddressInfo;
import sg.bigo.svcapi.address.AddressPool;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.UriDataHandler;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.stat.NetStatController;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Implements UriDataHandler so that makeSureConnected and startKeepAlive can register this same
 * object as the handler for the uris it answers itself, while the host manager receives everything
 * else.
 */
public final class LinkdConnection implements UriDataHandler {
    private static final int MAX_LOGIN_RETRY = 3;
    /**
     * Same value as the background delay written literally in pingTask.
     */
    private static final long PING_INTERVAL_MS = 20000;
    /**
     * Same value as the literal repost delay used by udpPingTask and startKeepAlive.
     */
    private static final long UDP_PING_DELAY_MS = 2000;
    private static final String TAG = "lorlator-net-linkd";
    private static final String TAG_COPY = "lorlator-net-linkd";
    /**
     * Shared by all instances; each new connection takes the next value, starting at 1, as connId
     * for the stat reports in notifyDisconnected and onLoginSucceeded.
     */
    private static final AtomicInteger connIdCounter = new AtomicInteger(0);
    /**
     * Set the first time onData2 removes the connected address from the pool after a long-lived
     * link, so the removal happens at most once per connection.
     */
    private boolean addressRemoved = false;
    /**
     * Address of the TCP channel that won the race; null until TcpHandler.onConnected runs, which
     * is why getRemoteAddress falls back to lastFailedAddress.
     */
    InetSocketAddress connectedAddress = null;
    private final int connId = connIdCounter.incrementAndGet();
    /**
     * Both values come from setLbsInfo; lbsTime is the baseline from which onLoginSucceeded
     * measures loginUseTime.
     */
    boolean fromLbs = false;
    long lbsTime = 0;
    /**
     * Zero means the login time has not been measured yet; onLoginSucceeded fills it only once.
     */
    private long loginUseTime = 0;
    /**
     * TCP attempts still in flight. The list is also the lock that connectNextAddress, onConnected
     * and onClosed hold, so that only one channel can become tcpChannel.
     */
    private final List<Connection> pendingChannels = new LinkedList<>();
    /**
     * Once non-null, connectNextAddress refuses to dial more addresses and onConnected closes any
     * later winner. Disconnecting closes the channel but leaves this reference in place.
     */
    Connection tcpChannel = null;
    long connectTime = 0;
    private boolean loggedIn = false;
    /**
     * L1 and L2 addresses, resolved from the pool as index 0 and 1 for the connected TCP address;
     * a null address prevents the matching UDP channel from being created.
     */
    private InetSocketAddress udpL1Address = null;
    private InetSocketAddress udpL2Address = null;
    private Connection udpL1Channel = null;
    Connection udpL2Channel = null;
    /**
     * Cipher of the L1 channel; its encKey is filled when the prepare request is sent, and uid and
     * decKey when the reply with uri 3095 arrives.
     */
    private UdpRouterCipher udpL1Session = null;
    /**
     * Time of the last L2 packet received; isUdpL2Available drops the L2 channel when this is more
     * than 90 seconds old.
     */
    private long lastUdpL2Active = 0;

    LinkdPingStats pingTracker = new LinkdPingStats();
    /**
     * The session flag and TTL are copied from a successful prepare-login reply; the flag is also
     * passed with every UDP ping sample and the connect report.
     */
    int sessionFlag = 0;
    int sessionTtl = 0;
    int loginTimeSec = 0;
    long loginTimeMillis = 0;
    /**
     * The login step now waiting for a reply; loginTimeoutTask resends its buffer and eventually
     * gives up on it.
     */
    LoginRequest loginRequest = null;
    /**
     * One-shot callback: onLoginSucceeded or onLoginFailed answers it with a result_code and then
     * clears it, so only the first outcome reaches the caller.
     */
    private AccountResultListener loginCallback = null;
    private boolean udpL1Ready = false;
    private boolean udpL2Ready = false;
    /**
     * Set by pauseUdp and cleared by startUdpL1Connect; while set, isUdpL1Available is false even
     * when the L1 channel works.
     */
    private boolean udpPaused = false;
    private Context context = null;
    /**
     * Copied from AppConfig mode in makeSureConnected; connectNextAddress picks the TCP crypto
     * handler from it.
     */
    private int networkType;
    private BaseLinkdManager hostEnv = null;
    private long lastDataTime = 0;
    /**
     * Set when uri 12055 arrives on TCP, cleared to 0 when pingStarter enters or stays in active
     * mode, and reported in notifyDisconnected.
     */
    private long lastPongTime = 0;
    /**
     * Index of the next address to dial; advanced before each connect, so reaching the list size
     * means no address is left to try.
     */
    private int addressIndex = 0;
    private List<AddressInfo> addressList = null;
    /**
     * Distinct IPs not yet failed: the proxy IP for proxied entries, the target IP otherwise.
     * onClosed removes each failed IP and requests new linkd IPs when the set empties early.
     */
    private HashSet<InetAddress> uniqueAddrSet = null;
    private AddressPool linkdAddressPool = null;
    /**
     * Address of the most recent TCP channel that closed or failed, winner or not.
     */
    InetSocketAddress lastFailedAddress = null;
    private ConnectionListener listener = null;
    private ConnStatManager statCollector = null;
    private EventListener eventReporter = null;
    private NetStatController statReporter = null;
    private UdpPingCollector udpCallback = null;
    /**
     * When pingStarter last ran to completion; a repeat request within 1 second is dropped.
     */
    private long lastPingStartTime = 0;
    private Handler handler = DaemonHandlers.getReqHandler();
    /**
     * Polls once a second while a login step is pending. With maxResend 2 and timeout T, resends
     * fall due at T/3 and 2T/3, and at T the third due check finds resendCount 2 and gives up. The
     * whole login step therefore gets about T before reason 13 is raised.
     */
    private Runnable loginTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            // No pending login: the task ends without posting itself again, which stops the
            // polling.
            if (LinkdConnection.this.loginRequest == null) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            if (LinkdConnection.this.loginRequest.nextResendTime <= now) {
                Log2.info(LinkdConnection.TAG, "TCP login timeout check resend count(" + LinkdConnection.this.loginRequest.resendCount + ") max(" + LinkdConnection.this.loginRequest.maxResend + ")");
                if (LinkdConnection.this.loginRequest.resendCount >= LinkdConnection.this.loginRequest.maxResend) {
                    // disconnect closes tcpChannel but does not clear the reference, so the
                    // failure stat below can still be keyed on that channel.
                    LinkdConnection.this.disconnect(13, 0, null);
                    if (LinkdConnection.this.loginRequest.uri == 512279) {
                        LoginProtoStat.getInstance().markFailed(512279, LinkdConnection.this.tcpChannel);
                        return;
                    } else {
                        if (LinkdConnection.this.loginRequest.uri == 512791) {
                            LoginProtoStat.getInstance().markFailed(512791, LinkdConnection.this.tcpChannel);
                            return;
                        }
                        return;
                    }
                }
                Log2.info(LinkdConnection.TAG, "TCP login timeout check resend");
                LinkdConnection.this.loginRequest.resendCount++;
                // Due times move forward by a fixed step of timeoutMs/(maxResend+1) from the
                // previous due time, not from now, so a late poll does not stretch the schedule.
                LinkdConnection.this.loginRequest.nextResendTime += LinkdConnection.this.loginRequest.timeoutMs / (LinkdConnection.this.loginRequest.maxResend + 1);
                LinkdConnection.this.sendTcp(LinkdConnection.this.loginRequest.buffer);
                LinkdConnection.this.scheduleLoginTimeout();
                return;
            }
            // Not due yet; check again in one second.
            LinkdConnection.this.scheduleLoginTimeout();
        }
    };
    private String logTag = null;
    /**
     * Posted 4 seconds after each dial. If no channel has won by then, the next address is dialed
     * while earlier attempts keep running.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public final void run() {
            LinkdConnection.this.connectNextAddress();
        }
    };
    /**
     * Active pings sent without any TCP data in between. onData2 resets it to 0, and
     * checkActivePingResponse disconnects once it passes 3.
     */
    private AtomicInteger pingCount = new AtomicInteger();
    /**
     * Time the last push ping was sent expecting a reply; 0 means none is outstanding. Any TCP
     * data resets it to 0.
     */
    private AtomicLong pushPingTime = new AtomicLong();
    /**
     * Round counter for UDP L1 pings in pingTask: only even counts send one. It is reset by L1
     * data and set to 2 when L1 connects.
     */
    private AtomicInteger udpL1PingCount = new AtomicInteger();
    /**
     * Round counter for L2: every fifth pingTask round without L2 data sends an empty packet on
     * L2.
     */
    private AtomicInteger udpL2PingCount = new AtomicInteger();
    /**
     * Runs only when a UdpPingCollector was given. Every 2 seconds while logged in, it records a
     * UDP ping sample and, if L1 is usable, actually sends that ping.
     */
    private Runnable udpPingTask = new Runnable() {
        @Override
        public final void run() {
            int ip;
            if (LinkdConnection.this.udpCallback == null) {
                return;
            }
            // Without a resolved L1 address the task neither samples nor posts itself again.
            if (LinkdConnection.this.udpL1Address != null && LinkdConnection.this.udpL1Address.getAddress() != null) {
                byte[] ipBytes = LinkdConnection.this.udpL1Address.getAddress().getAddress();
                if (ipBytes == null || ipBytes.length < 4) {
                    ip = 0;
                } else {
                    // A shorter or missing address byte array reports ip 0; otherwise the first 4
                    // bytes are read as a little-endian int.
                    ip = SystemInfoUtils.readIntLittleEndian(ipBytes);
                }
                if (LinkdConnection.this.isUdpL1Available()) {
                    UdpResCode reqPing = new UdpResCode();
                    reqPing.resCode = LinkdConnection.this.hostEnv.nextSeqId();
                    LinkdConnection.this.sendUdpL1(ProtoCodec.encode(3863, reqPing));
                    LinkdConnection.this.pingTracker.onUdpPingSent(reqPing.resCode);
                    LinkdConnection.this.udpCallback.addPingRequest(LinkdConnection.this.hostEnv.getLastActiveTime(), reqPing.resCode, LinkdConnection.this.hostEnv.isInCall(), false, ip, LinkdConnection.this.sessionFlag);
                }
                else if (LinkdConnection.this.loggedIn) {
                    LinkdConnection.this.udpCallback.addPingRequest(LinkdConnection.this.hostEnv.getLastActiveTime(), LinkdConnection.this.hostEnv.nextSeqId(), LinkdConnection.this.hostEnv.isInCall(), true, ip, LinkdConnection.this.sessionFlag);
                } else {
                    LinkdConnection.this.udpCallback.reset(false);
                }
                // Reposting depends only on loggedIn, so the loop stops by itself after logout and
                // after a failed login.
                if (LinkdConnection.this.loggedIn) {
                    LinkdConnection.this.handler.removeCallbacks(LinkdConnection.this.udpPingTask);
                    LinkdConnection.this.handler.postDelayed(LinkdConnection.this.udpPingTask, 2000L);
                }
            }
        }
    };
    /**
     * One keep-alive round over TCP. It runs while logged in and reposts itself: every 20 s in
     * background, or half the retry timeout in foreground or during a call. Each round ends by
     * checking whether earlier pings went unanswered.
     */
    private Runnable pingTask = new Runnable() {
        @Override
        public final void run() {
            boolean sendUdpPing;
            if (!LinkdConnection.this.loggedIn) {
                return;
            }
            boolean screenOn = SystemInfoUtils.isScreenOn(LinkdConnection.this.context);
            KeepAlivePing pkt = new KeepAlivePing();
            // Bit 0 of the ping flags is cleared when the screen is on and set when it is off.
            if (screenOn) {
                pkt.flags &= ~1;
            } else {
                pkt.flags |= 1;
            }
            pkt.seqId = LinkdConnection.this.hostEnv.nextSeqId();
            Pair<Byte, Marshallable> extra = LinkdConnection.this.hostEnv.getUserInfo().getAppStatus().getPingExtra();
            // Extra data from the app status goes into the ping only when its type byte is
            // non-zero.
            if (extra != null && extra.first.byteValue() != 0) {
                pkt.extraFlag = extra.first.byteValue();
                pkt.extra = extra.second;
            }
            MarkSender.getInstance().markSend(791, pkt.seqId);
            LinkdConnection.this.sendTcp(ProtoCodec.encode(791, pkt));
            LinkdConnection.this.pingTracker.onTcpPingSent(pkt.seqId);
            // With a collector present, UDP L1 pings belong to udpPingTask, so this task sends
            // none.
            if (LinkdConnection.this.udpCallback != null) {
                sendUdpPing = false;
            } else if (LinkdConnection.this.isUdpL1Available() && LinkdConnection.this.udpL1PingCount.incrementAndGet() % 2 == 0) {
                UdpResCode reqPing = new UdpResCode();
                reqPing.resCode = LinkdConnection.this.hostEnv.nextSeqId();
                sendUdpPing = true;
                LinkdConnection.this.sendUdpL1(ProtoCodec.encode(3863, reqPing));
                LinkdConnection.this.pingTracker.onUdpPingSent(reqPing.resCode);
            } else {
                sendUdpPing = false;
            }
            // Because L2 data resets the counter, these empty packets go out only after five
            // rounds without L2 traffic.
            if (LinkdConnection.this.isUdpL2Available() && LinkdConnection.this.udpL2PingCount.incrementAndGet() % 5 == 0) {
                UdpEmpty p = new UdpEmpty();
                LinkdConnection.this.udpL2Channel.send(ProtoCodec.encode(67351, p));
            }
            // Example: with a retry timeout of 10000 ms the foreground delay is 5000 ms; in
            // background it stays 20000 ms.
            long delay = 20000;
            if (LinkdConnection.this.hostEnv.isForeground() || LinkdConnection.this.hostEnv.isInCall()) {
                delay = TimeoutConfig.getRetryTimeout() / 2;
            }
            // Removing before posting keeps at most one pending pingTask, even when run() is
            // called directly from startKeepAlive.
            LinkdConnection.this.handler.removeCallbacks(LinkdConnection.this.pingTask);
            LinkdConnection.this.handler.postDelayed(LinkdConnection.this.pingTask, delay);
            long now = SystemClock.elapsedRealtime();
            Log2.info(LinkdConnection.TAG, "sendPing, screenOn=" + screenOn + ", isFg=" + LinkdConnection.this.hostEnv.isForeground() + ", count=" + LinkdConnection.this.pingCount.get() + ", flag=" + ((int) pkt.extraFlag) + ", lnkTime=" + (now - LinkdConnection.this.connectTime) + ", noDataTime=" + (now - LinkdConnection.this.lastDataTime) + ", rPkgCnt=" + LinkdConnection.this.tcpChannel.getErrorCode() + ", rBytes=" + LinkdConnection.this.tcpChannel.getLastSendTime() + ", rPushCnt=" + LinkdConnection.this.hostEnv.receivedCount + ", sPkgCnt=" + LinkdConnection.this.tcpChannel.getRetryCount() + ", ensReqCnt=" + LinkdConnection.this.hostEnv.requestSender.sentCount + ", qSize=" + LinkdConnection.this.hostEnv.requestSender.pendingTasks.size() + ", ensResCnt=" + LinkdConnection.this.hostEnv.requestSender.receivedCount + ", ensDoneCnt=" + LinkdConnection.this.hostEnv.requestSender.completedCount + ", tcpSeqId=" + (4294967295L & ((long) pkt.seqId)) + ", udpPing=" + sendUdpPing + ", delay=" + delay);
            // Runs after the next round is posted. If this check disconnects, stopKeepAlive inside
            // closeAll removes the task that was just posted.
            LinkdConnection.this.checkActivePingResponse();
        }
    };
    // 1 = active ping (foreground or in call), 2 = push ping (background)
    private AtomicInteger pingState = new AtomicInteger(0);
    /**
     * Chooses the keep-alive mode: active TCP pings in foreground or during a call, push pings
     * otherwise. Only a change of mode restarts the pinging; staying in the same mode only resets
     * small state or resends.
     */
    private Runnable pingStarter = new Runnable() {
        @Override
        public final void run() {
            long now = SystemClock.elapsedRealtime();
            if (LinkdConnection.this.lastPingStartTime > 0 && now - LinkdConnection.this.lastPingStartTime < 1000) {
                Log2.warn(LinkdConnection.TAG, "sendPing in less than 1 sec, ignored");
                return;
            }
            LinkdConnection.this.lastPingStartTime = now;
            if (LinkdConnection.this.hostEnv.isForeground() || LinkdConnection.this.hostEnv.isInCall()) {
                // getAndSet makes the switch happen once: only a change into state 1 stops push
                // ping and starts keep-alive, and repeated calls in foreground just clear
                // lastPongTime.
                if (LinkdConnection.this.pingState.getAndSet(1) != 1) {
                    LinkdConnection.this.stopPushPing();
                    LinkdConnection.this.startKeepAlive();
                }
                LinkdConnection.this.lastPongTime = 0L;
                return;
            }
            // Already in push mode: send another push ping, which also detects whether the
            // previous one was answered.
            if (LinkdConnection.this.pingState.getAndSet(2) == 2) {
                LinkdConnection.this.restartPushPing();
                return;
            }
            LinkdConnection.this.stopKeepAlive();
            LinkdConnection.this.startPushPing();
        }
    };
    /**
     * When set, a keep-alive reply with flag bit 0 cancels this listener and clears it.
     */
    private TimerListener keepAliveCallback = null;
    /**
     * Handlers looked up by uri for each inbound packet on every channel; closeAll clears it,
     * after which all traffic falls through to hostEnv.onData.
     */
    private SparseArray<UriDataHandler> handlersByUri = new SparseArray<>();

    /**
     * A login packet kept for resending, with its resend budget. loginTimeoutTask advances
     * nextResendTime and resendCount.
     */
    static final class LoginRequest {
        /**
         * Read once when the class is initialised, so later changes to the retry timeout do not
         * affect the default.
         */
        static int DEFAULT_TIMEOUT_MS = TimeoutConfig.getRetryTimeout();
        static int DEFAULT_MAX_RESEND = 2;
        ByteBuffer buffer;
        int maxResend;
        int resendCount;
        long startTime;
        long nextResendTime;
        int timeoutMs;
        int uri;

        public LoginRequest(ByteBuffer buffer, int timeoutMs, int maxResend) {
            this.buffer = buffer;
            this.timeoutMs = timeoutMs;
            this.maxResend = maxResend;
            this.resendCount = 0;
            this.startTime = SystemClock.elapsedRealtime();
            // The first resend falls due after one equal share of the timeout; for example, 9000
            // ms with 2 resends gives 3000 ms.
            this.nextResendTime = this.startTime + (((long) this.timeoutMs) / ((long) (this.maxResend + 1)));
        }
    }

    /**
     * Implemented by the host manager. State changes carry disconnect reason codes, and data type
     * 0 carries a new register cookie while type 1 with null data follows a notify kick.
     */
    public interface ConnectionListener {
        void onStateChanged(LinkdConnection conn, int state);

        void onDataReceived(LinkdConnection conn, int type, byte[] data);
    }

    /**
     * The listener is always hostEnv itself. A null udpCallback disables udpPingTask and lets
     * pingTask send the UDP L1 pings instead.
     */
    public LinkdConnection(Context context, BaseLinkdManager hostEnv, ConnStatManager statCollector, EventListener eventReporter, NetStatController statController, UdpPingCollector udpCallback) {
        this.context = context;
        this.hostEnv = hostEnv;
        this.listener = hostEnv;
        this.statCollector = statCollector;
        this.eventReporter = eventReporter;
        this.statReporter = statController;
        if (udpCallback != null) {
            this.udpCallback = udpCallback;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LinkdConn=");
        sb.append(this.connectedAddress).append(", proxy=").append(this.tcpChannel != null ? this.tcpChannel.getProxyInfo() : "null");
        return sb.toString();
    }

    /**
     * Used only when a logged-in link ends. It passes the reason to the listener and, when a TCP
     * channel exists, reports traffic counters and the average TCP ping.
     */
    private void notifyDisconnected(int reason, int subReason, String desc) {
        SystemInfoUtils.noop();
        if (this.listener != null) {
            this.listener.onStateChanged(this, reason);
        }
        if (this.statReporter != null && this.tcpChannel != null) {
            this.statReporter.reportNetStat(this.connId, reason, subReason, desc, (int) this.tcpChannel.getLastSendTime(), (int) this.tcpChannel.getLastActiveTime(), this.tcpChannel.getErrorCode(), this.tcpChannel.getRetryCount(), this.tcpChannel.getRecvBytes(), this.tcpChannel.hasProxy(), this.pingTracker.tcpAverage.average, this.lastPongTime);
        }
        SessionStatManager.getInstance().lastStopTime = SystemClock.elapsedRealtime();
    }

    private void notifyListenerData(int tag, byte[] data) {
        SystemInfoUtils.noop();
        if (this.listener != null) {
            this.listener.onDataReceived(this, tag, data);
        }
    }

    /**
     * Marks the link as logged in, stops the login poll, answers the pending callback with result
     * 0 and starts the session stats.
     */
    private void onLoginSucceeded() {
        this.loggedIn = true;
        cancelLoginTimeout();
        // A login over a direct channel turns the proxy off in ProxyManager.
        if (!this.tcpChannel.hasProxy()) {
            ProxyManager.getInstance().disableProxy();
        }
        if (this.loginCallback != null) {
            Bundle result = new Bundle();
            result.putInt("result_code", 0);
            this.loginCallback.onResult(result);
            this.loginCallback = null;
        }
        // If setLbsInfo was never called, lbsTime is 0 and the value equals the whole
        // elapsedRealtime.
        if (this.loginUseTime == 0) {
            this.loginUseTime = SystemClock.elapsedRealtime() - this.lbsTime;
            new StringBuilder("notifyLoginSucceed, fromLbs=").append(this.fromLbs).append(", useTime=").append(this.loginUseTime);
        }
        if (this.statReporter != null) {
            this.statReporter.reportConnect(this.connId, this.sessionFlag, this.connectedAddress, this.networkType);
        }
        SessionStatManager.getInstance().lastBeginTime = SystemClock.elapsedRealtime();
    }

    /**
     * Clears the logged-in state, stops the login poll and answers the pending callback with the
     * given reason. It then restarts the stat reporter that connectNextAddress stopped.
     */
    private void onLoginFailed(int reason) {
        this.loggedIn = false;
        cancelLoginTimeout();
        if (this.loginCallback != null) {
            Bundle result = new Bundle();
            result.putInt("result_code", reason);
            this.loginCallback.onResult(result);
            this.loginCallback = null;
        }
        if (this.statReporter != null) {
            this.statReporter.start();
        }
    }

    /**
     * Entry point. It registers this object for its own login, kick, cookie and UDP uris, loads
     * the address list, builds the set of distinct IPs and dials the first address. The keep-alive
     * uri 791 is registered later, in startKeepAlive.
     */
    public final void makeSureConnected(String from, AccountResultListener callback) {
        Log2.info(TAG, "makeSureConnected start");
        this.loginCallback = callback;
        this.networkType = AppConfig.getInstance().mode;
        registerHandler(512535, this);
        registerHandler(513047, this);
        registerHandler(34839, this);
        registerHandler(128279, this);
        registerHandler(3095, this);
        registerHandler(4375, this);
        registerHandler(3863, this);
        registerHandler(77079, this);
        registerHandler(67351, this);
        registerHandler(516119, this);
        registerHandler(519191, this);
        this.linkdAddressPool = this.hostEnv.userInfo.getNetworkData().getLinkdAddressPool();
        this.addressList = this.linkdAddressPool.loadAddresses(this.context);
        this.uniqueAddrSet = new HashSet<>();
        // Proxied entries contribute the proxy IP, converted from its little-endian int; an IP
        // that cannot be converted is logged and left out of the set.
        for (AddressInfo ai : this.addressList) {
            if (ai.proxy != null) {
                try {
                    InetAddress inetAddr = InetAddress.getByAddress(SystemInfoUtils.intToBytesLittleEndian(ai.proxy.getProxyIp()));
                    this.uniqueAddrSet.add(inetAddr);
                } catch (UnknownHostException e) {
                    Log2.error(TAG, "get proxy InetAddress failed " + e.getMessage());
                }
            } else {
                this.uniqueAddrSet.add(ai.address.getAddress());
            }
        }
        // Dialing restarts from the first address each time this method is called.
        this.addressIndex = 0;
        this.logTag = from;
        connectNextAddress();
    }

    /**
     * Dials one address per call. It does nothing once a channel has won or the list is used up.
     * Holding the pendingChannels lock keeps the index and the winner check consistent with
     * onConnected and onClosed.
     */
    private void connectNextAddress() {
        synchronized (this.pendingChannels) {
            if (this.tcpChannel != null || this.addressIndex >= this.addressList.size()) {
                return;
            }
            String sessionKey = SessionStatManager.getInstance().markLinkdStart(this.logTag);
            AddressInfo ai = this.addressList.get(this.addressIndex);
            InetSocketAddress addr = ai.address;
            ProxyInfo pInfo = ai.proxy == null ? null : new ProxyInfo(ai.proxy);
            // The index moves on before the dial, so onClosed can tell whether any address is left
            // even if this attempt fails at once.
            this.addressIndex++;
            int netType = SystemInfoUtils.getNetworkType(this.context);
            String op = SystemInfoUtils.getNetworkOperatorName(this.context);
            Log2.info(TAG, "[" + this + "]doComplexConnect to " + addr + ", proxyInfo=" + (pInfo == null ? "" : pInfo.toString()) + ", httpMode=" + ai.backup + ", networkType=" + netType + ", networkOperator=" + op);
            if (this.statCollector != null && SystemInfoUtils.isNetworkConnected(this.context)) {
                this.statCollector.addConnectionTimes();
            }
            CryptoHandler handler = null;
            // Network types 1, 2 and 3 each pick a different TCP crypto handler; any other value
            // creates the channel with a null handler.
            if (this.networkType == 1) {
                handler = new TcpKeyExchange();
            } else if (this.networkType == 2) {
                handler = new TcpEncryptHandshake();
            } else if (this.networkType == 3) {
                handler = new TcpNativeExchangeKeyImpl();
            }
            Connection conn = Connection.create(addr, pInfo, new TcpHandler(), handler, sessionKey);
            // Entries flagged as backup use a TcpConnection with HTTP headers turned on.
            if (ai.backup) {
                ((TcpConnection) conn).configureHttpHeaders(true);
            }
            SessionStatManager.getInstance().markConnStart(sessionKey, addr, pInfo, this.networkType);
            conn.setState(SystemInfoUtils.getNetworkType(this.context));
            if (!conn.hasProxy()) {
                // The tag, 134 for direct and 136 for proxied, must match the one onConnected and
                // onClosed compute for the same channel so that request, response and failure pair
                // up.
                LoginProtoStat.getInstance().markRequest(134, conn);
            } else {
                LoginProtoStat.getInstance().markRequest(136, conn);
            }
            if (this.statReporter != null) {
                this.statReporter.stop();
            }
            this.pendingChannels.add(conn);
            conn.connect();
            // Posted on every dial. onConnected removes it, so a slow first attempt lets the next
            // address start after 4 seconds, with both attempts in pendingChannels.
            this.handler.postDelayed(this.retryTask, 4000L);
        }
    }

    /**
     * Creates the L1 channel without connecting it and sends a 16-byte random client key over TCP
     * with uri 2839. The reply with uri 3095 supplies the server key, and only then does the
     * channel connect. Any call resumes UDP, even when no new channel is made.
     */
    public final void startUdpL1Connect() {
        Log2.info(TAG, "startUdpL1Connect: " + this.udpL1Address + ", channel=" + this.udpL1Channel);
        if (this.udpL1Address != null && this.udpL1Channel == null) {
            UserAccount ui = this.hostEnv.getUserInfo();
            this.udpL1Session = new UdpRouterCipher(ui.uid());
            this.udpL1Channel = Connection.create(this.udpL1Address, null, new UdpL1Handler(), this.udpL1Session);
            UdpPrepareLogin req = new UdpPrepareLogin();
            Random rand = new SecureRandom();
            int[] clientKey = {rand.nextInt(), rand.nextInt(), rand.nextInt(), rand.nextInt()};
            ByteBuffer key = ByteBuffer.allocate(16);
            // The four ints are written little-endian, the same byte order onData uses to read the
            // server key.
            key.order(ByteOrder.LITTLE_ENDIAN);
            key.putInt(clientKey[0]);
            key.putInt(clientKey[1]);
            key.putInt(clientKey[2]);
            key.putInt(clientKey[3]);
            req.seed = key.array();
            if (this.udpL1Session != null) {
                this.udpL1Session.encKey = clientKey;
            }
            sendTcp(ProtoCodec.encode(2839, req));
        }
        this.udpPaused = false;
    }

    /**
     * Creates and connects the L2 channel when its address is known and no channel exists. The L2
     * login goes out from UdpL2Handler.onConnected.
     */
    public final void startUdpL2Connect() {
        Log2.info(TAG, "startUdpL2Connect: " + this.udpL2Address + ", channel=" + this.udpL2Channel);
        if (this.udpL2Address != null && this.udpL2Channel == null) {
            UserAccount ui = this.hostEnv.getUserInfo();
            UdpSessionCipher cipher = new UdpSessionCipher(ui.uid());
            this.udpL2Channel = Connection.create(this.udpL2Address, null, new UdpL2Handler(), cipher);
            this.udpL2Channel.connect();
        }
    }

    /**
     * The TCP notice is sent only while L1 is still usable; this check must come before udpPaused
     * is set, because isUdpL1Available reads that flag.
     */
    private void pauseUdp() {
        Log2.info(TAG, "pauseUDP channel1:" + this.udpL1Channel + ", channel2:" + this.udpL2Channel);
        if (isUdpL1Available()) {
            UdpEmptyAck pkt = new UdpEmptyAck();
            sendTcp(ProtoCodec.encode(5399, pkt));
        }
        this.udpPaused = true;
        this.pingTracker.resetUdpStats();
        if (this.udpL1Address != null && this.udpCallback != null) {
            this.udpCallback.reset(false);
        }
    }

    /**
     * Runs on the handler thread and only when logged in. In background and outside a call it
     * pauses UDP; otherwise it starts or resumes L1.
     */
    public final void reconnectUdp() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!LinkdConnection.this.loggedIn) {
                    return;
                }

                if (!LinkdConnection.this.hostEnv.isForeground() && !LinkdConnection.this.hostEnv.isInCall()) {
                    LinkdConnection.this.pauseUdp();
                }
                else {
                    LinkdConnection.this.startUdpL1Connect();
                }
            }
        });
    }

    /**
     * Each call posts another copy of the poll, so the login senders cancel before scheduling to
     * keep at most one pending.
     */
    private void scheduleLoginTimeout() {
        this.handler.postDelayed(this.loginTimeoutTask, 1000);
    }

    private void cancelLoginTimeout() {
        this.handler.removeCallbacks(this.loginTimeoutTask);
    }

    /**
     * 0 when no login step is pending; otherwise the uri of the step last sent.
     */
    public final int getLoginUri() {
        if (this.loginRequest == null) {
            return 0;
        }
        return this.loginRequest.uri;
    }

    public final long getConnectTime() {
        return this.connectTime;
    }

    /**
     * Falls back to the last failed address when no channel has connected.
     */
    public final InetSocketAddress getRemoteAddress() {
        return this.connectedAddress != null ? this.connectedAddress : this.lastFailedAddress;
    }

    /**
     * First login step. It fills the request from the account, app config and device state, stores
     * it as loginRequest so the poll can resend it, and sends it. It returns false when there is
     * no TCP channel or the send fails, and the caller then disconnects.
     */
    private boolean sendTcpLogin() {
        UserAccount ui = this.hostEnv.getUserInfo();
        TcpLoginRequest pkt = new TcpLoginRequest();
        pkt.uid = ui.uid();
        pkt.cookie = ui.cookie();
        pkt.appVersion = AppConfig.getInstance().appVersion;
        // Visitors log in with the account name "0".
        pkt.account = ui.isVisitor() ? "0" : ui.name();
        pkt.deviceId = ui.deviceId();
        int netType = HeaderFlags.mapFlagValue(SystemInfoUtils.getNetworkType(this.context));
        pkt.headerFlags = HeaderFlags.buildHeader(netType, AppConfig.getInstance().protoVer);
        // Foreground logins send netFlags 0 and background logins send 7.
        pkt.netFlags = this.hostEnv.isForeground() ? (short) 0 : (short) 7;
        if (AppConfig.getInstance().isPlatformA()) {
            pkt.platformInfo = AppUtil.getVersionCode(this.context);
        } else {
            // Low 16 bits hold the version code and the higher bits hold platformFlags; for
            // example, version 70000 with flags 3 gives (3<<16)|4464 = 201072.
            pkt.platformInfo = ((short) AppUtil.getVersionCode(this.context) & 0xFFFF) | (AppConfig.getInstance().platformFlags << 16);
        }
        pkt.reserved = 0;
        pkt.language = SystemInfoUtils.getLanguageType(this.context);
        if (AppConfig.getInstance().isPlatformA()) {
            pkt.channel = AppUtil.getVersionCode(this.context);
            Logger.info("AppUtil", "getCurrentChannel = " + AppUtil.currentChannel);
            pkt.channelName = AppUtil.currentChannel;
            pkt.channelType = (byte) 1;
            // Wifi preference wins when both are set: 1 for wifi, 2 for mobile, 5 for neither.
            if (AppConfig.getInstance().preferWifi) {
                pkt.networkModeNew = (byte) 1;
            } else if (AppConfig.getInstance().preferMobile) {
                pkt.networkModeNew = (byte) 2;
            } else {
                pkt.networkModeNew = (byte) 5;
            }
        } else {
            pkt.platformType = (byte) 0;
            pkt.netType = (short) AppUtil.getVersionCode(this.context);
            if (AppConfig.getInstance().preferWifi) {
                pkt.networkMode = (byte) 1;
            } else if (AppConfig.getInstance().preferMobile) {
                pkt.networkMode = (byte) 2;
            } else {
                pkt.networkMode = (byte) 5;
            }
            pkt.osVersion = (short) Build.VERSION.SDK_INT;
        }
        new StringBuilder("TCP prepare login netType=").append(netType).append(", isForeground=").append(this.hostEnv.isForeground());
        ByteBuffer encoded = ProtoCodec.encode(512279, pkt);
        this.loginRequest = new LoginRequest(encoded, LoginRequest.DEFAULT_TIMEOUT_MS, LoginRequest.DEFAULT_MAX_RESEND);
        this.loginRequest.uri = 512279;
        cancelLoginTimeout();
        scheduleLoginTimeout();
        SessionStatManager.getInstance().markProtoStart(this.logTag, false, 512279, pkt.size());
        LoginProtoStat.getInstance().markRequest(512279, this.tcpChannel);
        return sendTcp(encoded);
    }

    /**
     * Generates a fresh 16-byte client key exactly as startUdpL1Connect does and sends the L1
     * prepare request over TCP, without creating a channel.
     */
    private boolean sendUdpL1Login() {
        UdpPrepareLogin req = new UdpPrepareLogin();
        Random rand = new SecureRandom();
        int[] clientKey = {rand.nextInt(), rand.nextInt(), rand.nextInt(), rand.nextInt()};
        ByteBuffer key = ByteBuffer.allocate(16);
        key.order(ByteOrder.LITTLE_ENDIAN);
        key.putInt(clientKey[0]);
        key.putInt(clientKey[1]);
        key.putInt(clientKey[2]);
        key.putInt(clientKey[3]);
        req.seed = key.array();
        if (this.udpL1Session != null) {
            this.udpL1Session.encKey = clientKey;
        }
        return sendTcp(ProtoCodec.encode(2839, req));
    }

    /**
     * Sent over TCP 500 ms after L1 connects. The result of this send alone decides udpL1Ready.
     */
    private boolean sendCookieRegister() {
        UserAccount ui = this.hostEnv.getUserInfo();
        UdpLogin req = new UdpLogin();
        req.uid = ui.uid();
        req.cookie = ui.cookie();
        req.deviceId = ui.deviceId();
        req.account = ui.name();
        return sendTcp(ProtoCodec.encode(4119, req));
    }

    /**
     * Sent on the L2 channel itself; a reply with uri 77079 and code 200 sets udpL2Ready.
     */
    private boolean sendUdpL2Login() {
        UserAccount ui = this.hostEnv.getUserInfo();
        UdpLoginV2 pkt = new UdpLoginV2();
        pkt.uid = ui.uid();
        pkt.cookie = ui.cookie();
        pkt.deviceId = ui.deviceId();
        pkt.account = ui.name();
        ByteBuffer encoded = ProtoCodec.encode(76823, pkt);
        return this.udpL2Channel.send(encoded);
    }

    /**
     * Builds and sends the second login step with its own resend budget, the same way the success
     * branch for uri 512535 in onData does.
     */
    private boolean sendTcpLoginRetry() {
        LoginLinkdRequest pkt = new LoginLinkdRequest();
        ByteBuffer encoded = ProtoCodec.encode(512791, pkt);
        this.loginRequest = new LoginRequest(encoded, LoginRequest.DEFAULT_TIMEOUT_MS, LoginRequest.DEFAULT_MAX_RESEND);
        this.loginRequest.uri = 512791;
        cancelLoginTimeout();
        scheduleLoginTimeout();
        SessionStatManager.getInstance().markProtoStart(this.logTag, false, 512791, pkt.size());
        LoginProtoStat.getInstance().markRequest(512791, this.tcpChannel);
        return sendTcp(encoded);
    }

    public final boolean isUdpL1Available() {
        return this.loggedIn && this.udpL1Ready && !this.udpPaused;
    }

    /**
     * Has a side effect: after more than 90 seconds without L2 data, the channel is closed and
     * nulled and the ready flag cleared, so startUdpL2Connect can build a new one.
     */
    public final boolean isUdpL2Available() {
        if (this.loggedIn && this.udpL2Ready) {
            long now = SystemClock.elapsedRealtime();
            if (now - this.lastUdpL2Active > 90000) {
                if (this.udpL2Channel != null) {
                    this.udpL2Channel.close();
                    this.udpL2Channel = null;
                }
                this.udpL2Ready = false;
            }
        }
        return this.loggedIn && this.udpL2Ready;
    }

    /**
     * Two checks made after each active ping. A push ping left unanswered longer than half the
     * retry timeout ends the link with 11/103; otherwise the fourth active ping in a row without
     * TCP data ends it with 11/102. After a long background, startKeepAlive has already added 2,
     * so the second unanswered ping is enough.
     */
    private void checkActivePingResponse() {
        long time = this.pushPingTime.get();
        long passTime = time == 0 ? 0L : Math.abs(SystemClock.elapsedRealtime() - time);
        if (passTime > TimeoutConfig.getRetryTimeout() / 2) {
            Log2.error(TAG, "TCP closed as push to active ping no response, passTime=" + passTime);
            disconnect(11, 103, null);
        } else {
            if (this.pingCount.incrementAndGet() <= 3) {
                return;
            }
            Log2.error(TAG, "TCP closed as ping not balance. count=" + this.pingCount.get());
            disconnect(11, 102, null);
        }
    }

    /**
     * Records this moment as the new push ping time; a non-zero previous value means the last push
     * ping got no TCP data back, and the link is closed with 11/101.
     */
    private void checkPushPingResponse() {
        long last = this.pushPingTime.getAndSet(SystemClock.elapsedRealtime());
        if (last != 0) {
            Log2.error(TAG, "TCP closed as push ping no response, passTime=" + Math.abs(SystemClock.elapsedRealtime() - last));
            disconnect(11, 101, null);
        }
    }

    /**
     * Posts the mode decision to the handler thread, where pingStarter also throttles repeated
     * calls.
     */
    public final void sendPingNow() {
        this.handler.post(this.pingStarter);
    }

    /**
     * Sends a push ping that expects a reply, then tells the host the session stopped.
     */
    private void startPushPing() {
        Log2.info(TAG, "startPushPing");
        sendPushPing((short) 300, true);
        this.hostEnv.onSessionStop();
    }

    private void stopPushPing() {
        Log2.info(TAG, "stopPushPing");
        this.hostEnv.onSessionReset();
    }

    private void restartPushPing() {
        sendPushPing((short) 300, true);
        this.hostEnv.onSessionStart();
    }

    /**
     * Registers the keep-alive reply handler, schedules UDP sampling when a collector exists and
     * sends the first TCP ping at once. pingTask then reposts itself. The first ping runs on the
     * caller's thread.
     */
    public final void startKeepAlive() {
        long bgMillies = 0;
        // A background time of 0 or less leaves bgMillies at 0.
        if (this.hostEnv.getBackgroundTime() > 0) {
            bgMillies = SystemClock.elapsedRealtime() - this.hostEnv.getBackgroundTime();
        }
        Log2.info(TAG, "startKeepAlive bgMillies " + bgMillies);
        registerHandler(791, this);
        if (this.udpCallback != null) {
            this.handler.postDelayed(this.udpPingTask, 2000L);
        }
        // After more than 30 s in background the unanswered count starts at 2, so a dead link is
        // found within two pings.
        if (bgMillies > 30000) {
            this.pingCount.addAndGet(2);
        }
        this.pingTask.run();
    }

    /**
     * Removes both ping loops and, if L1 samples were being collected, resets the collector.
     */
    public final void stopKeepAlive() {
        Log2.info(TAG, "stopKeepAlive");
        this.handler.removeCallbacks(this.pingTask);
        this.handler.removeCallbacks(this.udpPingTask);
        if (this.udpL1Address != null && this.udpCallback != null) {
            this.udpCallback.reset(false);
        }
    }

    /**
     * Handles the uris registered to this object. Each branch moves the buffer to position 10
     * before unmarshalling. Unmarshal errors in branches without their own catch end up in the
     * outer catch, which logs them.
     */
    @Override
    public final void onData(int uri, ByteBuffer data, int linktype) {
        try {
            if (uri == 512535) {
                data.position(10);
                LoginProtoStat.getInstance().markResponse(512279, this.tcpChannel);
                PrepareLoginRes res = new PrepareLoginRes();
                try {
                    res.unmarshall(data);
                    // On 200 the session values are stored and the second step is sent. If that
                    // send fails, the method falls through to the failure mapping, where code 200
                    // maps to reason 16.
                    if (res.resCode == 200) {
                        this.sessionFlag = res.sessionFlag;
                        this.sessionTtl = res.sessionTtl;
                        this.loginTimeSec = (int) (System.currentTimeMillis() / 1000);
                        this.loginTimeMillis = SystemClock.elapsedRealtime();
                        LoginLinkdRequest req = new LoginLinkdRequest();
                        ByteBuffer encoded = ProtoCodec.encode(512791, req);
                        this.loginRequest = new LoginRequest(encoded, LoginRequest.DEFAULT_TIMEOUT_MS, LoginRequest.DEFAULT_MAX_RESEND);
                        this.loginRequest.uri = 512791;
                        cancelLoginTimeout();
                        scheduleLoginTimeout();
                        SessionStatManager.getInstance().markProtoStart(this.logTag, false, 512791, req.size());
                        LoginProtoStat.getInstance().markRequest(512791, this.tcpChannel);
                        if (sendTcp(encoded)) {
                            return;
                        }
                    }
                } catch (InvalidProtocolData e) {
                    Log2.warn(TAG, "unmarshal PCS_PrepareLoginLinkdRes failed", e);
                }
                // Server result codes map to login failure reasons; any code not listed gives 16.
                if (res.resCode == 527) {
                    onLoginFailed(22);
                } else if (res.resCode == 530) {
                    onLoginFailed(24);
                } else if (res.resCode == 531) {
                    onLoginFailed(25);
                } else if (res.resCode == 526) {
                    onLoginFailed(21);
                } else if (res.resCode == 528) {
                    onLoginFailed(23);
                } else if (res.resCode == 453) {
                    onLoginFailed(453);
                } else if (res.resCode == 532) {
                    onLoginFailed(532);
                } else {
                    onLoginFailed(16);
                }
                // Failures other than 527 and 404 are also sent as an event report with the code
                // and server address.
                if (res.resCode != 200 && res.resCode != 527 && res.resCode != 404) {
                    EventReport report = new EventReport();
                    report.eventType = (byte) 7;
                    report.errorType = (byte) 2;
                    report.uri = 512279;
                    report.errorCode = res.resCode;
                    report.putExtraIp(this.connectedAddress == null ? null : this.connectedAddress.toString());
                    this.eventReporter.onReport(report);
                }
            } else if (uri == 513047) {
                LoginProtoStat.getInstance().markResponse(512791, this.tcpChannel);
                UdpL1LoginRes res2 = new UdpL1LoginRes();
                data.position(10);
                res2.unmarshall(data);
                if (res2.resCode == 200) {
                    // L1 is started only in foreground or during a call, and before loggedIn is
                    // set; this works because the L1 prepare request goes over TCP, and sendTcp
                    // does not check login state.
                    if (this.hostEnv.isForeground() || this.hostEnv.isInCall()) {
                        startUdpL1Connect();
                    } else {
                        Log2.info(TAG, "UDP L1 needn't login in background");
                    }

                    onLoginSucceeded();
                } else if (res2.resCode == 527) {
                    onLoginFailed(22);
                } else if (res2.resCode == 530) {
                    onLoginFailed(24);
                } else if (res2.resCode == 531) {
                    onLoginFailed(25);
                } else if (res2.resCode == 526) {
                    onLoginFailed(21);
                } else if (res2.resCode == 528) {
                    onLoginFailed(23);
                } else if (res2.resCode == 453) {
                    // Unlike the first step, code 532 is not listed here and so maps to 16.
                    onLoginFailed(453);
                } else {
                    onLoginFailed(16);
                }
                if (res2.resCode != 200 && res2.resCode != 527 && res2.resCode != 404) {
                    EventReport report = new EventReport();
                    report.eventType = (byte) 7;
                    report.errorType = (byte) 2;
                    report.uri = 512791;
                    report.errorCode = res2.resCode;
                    report.putExtraIp(this.connectedAddress == null ? null : this.connectedAddress.toString());
                    this.eventReporter.onReport(report);
                }
            } else if (uri == 791) {
                KeepAlivePing pkt = new KeepAlivePing();
                data.position(10);
                pkt.unmarshall(data);
                new StringBuilder("TCP receive keep-alive response.").append(" seqId=").append(4294967295L & ((long) pkt.seqId));
                MarkSender.getInstance().markResponse(pkt.seqId, (short) 200);
                // Only a reply with flag bit 0 set cancels the keepAliveCallback; every reply is
                // still passed to the ping tracker.
                boolean success = (pkt.flags & 1) == 1;
                if (this.keepAliveCallback != null && success) {
                    this.keepAliveCallback.cancel();
                    this.keepAliveCallback = null;
                }
                this.pingTracker.onTcpPingReply(pkt.seqId);
            } else if (uri == 34839) {
                GlobalKick pkt2 = new GlobalKick();
                data.position(10);
                pkt2.unmarshall(data);
                Log2.info(TAG, "globalKick.kickCause = " + ((int) pkt2.kickCause));
                // Each kick cause leads to its own disconnect reason, and causes not listed give
                // 18. A notify kick also sends the listener data type 1 after disconnecting.
                if (pkt2.kickCause == GlobalKick.CAUSE_NOTIFY_KICK) {
                    disconnect(29, 0, null);
                    notifyListenerData(1, null);
                } else if (pkt2.kickCause == GlobalKick.CAUSE_VISITOR_INVALID) {
                    this.hostEnv.getUserInfo().setVisitorServiceValid(false);
                    this.hostEnv.getUserInfo().setVisitorCookie(null);
                    this.hostEnv.getUserInfo().setVisitorUid(0);
                    disconnect(25, 0, null);
                } else if (pkt2.kickCause == GlobalKick.CAUSE_REASON_31) {
                    disconnect(31, 0, null);
                } else if (pkt2.kickCause == GlobalKick.CAUSE_REASON_32) {
                    disconnect(32, 0, null);
                } else if (pkt2.kickCause == GlobalKick.CAUSE_REASON_34) {
                    disconnect(34, 0, null);
                } else if (pkt2.kickCause == GlobalKick.CAUSE_REASON_35) {
                    disconnect(35, 0, null);
                } else {
                    disconnect(18, 0, null);
                }
            } else if (uri == 516119) {
                CookieRes res3 = new CookieRes();
                data.position(10);
                res3.unmarshall(data);
                new StringBuilder("cookieRes.resCode = ").append(res3.resCode).append(", token=").append(res3.token == null ? 0 : res3.token.length);
                // Only an OK result with a non-empty cookie is kept; the account is saved before
                // the listener gets type 0 with the cookie.
                if (res3.resCode == CookieRes.RES_OK && res3.cookie != null && res3.cookie.length > 0) {
                    this.hostEnv.getUserInfo().setRegisterCookie(res3.cookie);
                    this.hostEnv.getUserInfo().setToken(res3.token);
                    this.hostEnv.getUserInfo().save();
                    notifyListenerData(0, res3.cookie);
                }
            } else if (uri == 3095) {
                UdpPrepareLoginRes res4 = new UdpPrepareLoginRes();
                data.position(10);
                res4.unmarshall(data);
                try {
                    // A null or too-short key array throws here, the error is logged, and the L1
                    // channel is never connected.
                    ByteBuffer keyBuffer = ByteBuffer.wrap(res4.keyBytes);
                    keyBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    int[] serverKey = {keyBuffer.getInt(), keyBuffer.getInt(), keyBuffer.getInt(), keyBuffer.getInt()};
                    if (this.udpL1Session != null) {
                        this.udpL1Session.uid = res4.uid;
                        this.udpL1Session.decKey = serverKey;
                    }
                    // The channel connects only after both keys are set, since its cipher needs
                    // them.
                    if (this.udpL1Channel != null) {
                        this.udpL1Channel.connect();
                    }
                } catch (Exception e) {
                    Log2.warn(TAG, "unmarshal PCS_PrepareUdpLoginRes failed", e);
                }
            } else if (uri == 4375) {
                UdpLoginRes res5 = new UdpLoginRes();
                data.position(10);
                res5.unmarshall(data);
                // Success leaves udpL1Ready as it was; any other code clears it.
                if (res5.resCode == 200) {
                    Log2.info(TAG, "UDP L1 login success from UdpLoginRes");
                } else {
                    this.udpL1Ready = false;
                    Log2.info(TAG, "UDP L1 login failed from UdpLoginRes");
                }
            } else if (uri == 3863) {
                UdpResCode pkt3 = new UdpResCode();
                data.position(10);
                pkt3.unmarshall(data);
                Log2.info(TAG, "UDP L1 receive PCS_UdpPing, seqId=" + (4294967295L & ((long) pkt3.resCode)));
                this.pingTracker.onUdpPingReply(pkt3.resCode);
                if (this.udpCallback != null) {
                    this.udpCallback.addPingResponse(pkt3.resCode);
                }
            } else if (uri == 77079) {
                UdpLoginV2Res pkt4 = new UdpLoginV2Res();
                data.position(10);
                pkt4.unmarshall(data);
                if (pkt4.resCode == 200) {
                    this.udpL2Ready = true;
                }
            } else if (uri == 67351) {
                // nothing to handle for this uri
            } else if (uri == 519191) {
                Log2.info(TAG, "notification event");
                EventPacket pkg = new EventPacket();
                data.position(10);
                pkg.unmarshall(data);
                // Event type 1 addressed to the current uid flushes the log and sends a broadcast
                // with the account details and sequence id.
                if (pkg.eventType == 1) {
                    int actualUid = this.hostEnv.getUserInfo().uid();
                    if (pkg.uid == actualUid) {
                        Bundle extras = new Bundle();
                        extras.putInt("uid", actualUid);
                        extras.putInt("appId", this.hostEnv.getUserInfo().appId());
                        extras.putByteArray("cookie", this.hostEnv.getUserInfo().cookie());
                        extras.putInt("seqid", pkg.seqid);
                        Log2.flush();
                        SystemInfoUtils.sendBroadcastWithExtras(this.context, "sg.bigo.sdk.network.action.ACTION_LOG_UPLOAD_TRIGGER", extras);
                    }
                }
            }
        } catch (InvalidProtocolData e) {
            Log2.warn(TAG, "unmarshal failed uri=0x" + Integer.toHexString(uri), e);
        }
    }

    public final void setLbsInfo(long lbsTime, boolean isLBS) {
        this.lbsTime = lbsTime;
        this.fromLbs = isLBS;
    }

    /**
     * Stops all timers, clears the uri handlers and closes every channel. The channel fields keep
     * their references; only the ready and logged-in flags are cleared.
     */
    public final synchronized void closeAll() {
        stopKeepAlive();
        stopPushPing();
        cancelLoginTimeout();
        this.handlersByUri.clear();
        this.handler.removeCallbacks(this.retryTask);
        synchronized (this.pendingChannels) {
            for (Connection c : this.pendingChannels) {
                c.close();
            }
        }
        if (this.tcpChannel != null) {
            this.tcpChannel.close();
        }
        this.loggedIn = false;
        if (this.udpL1Channel != null) {
            this.udpL1Channel.close();
        }
        this.udpL1Ready = false;
        if (this.udpL2Channel != null) {
            this.udpL2Channel.close();
        }
        this.udpL2Ready = false;
    }

    public final void disconnectWithReason(int reason) {
        disconnect(reason, 0, null);
    }

    /**
     * A logged-in link reports the disconnect to the listener; otherwise the reason goes to the
     * pending login callback as a failure. Everything is then closed and the TCP channel reported.
     */
    void disconnect(int reason, int subReason, String desc) {
        if (this.statCollector != null && this.tcpChannel != null) {
            this.statCollector.addTrafficInfo(this.tcpChannel.getState(), (int) this.tcpChannel.getLastActiveTime(), (int) this.tcpChannel.getLastSendTime());
        }
        if (this.loggedIn) {
            notifyDisconnected(reason, subReason, desc);
        } else {
            onLoginFailed(reason);
        }
        closeAll();
        if (this.tcpChannel != null) {
            NetStatReporter.getInstance().reportLinkdChannel(this.tcpChannel, reason, this.loginUseTime, this.fromLbs);
        }
    }

    public final boolean isTcpConnected() {
        return this.tcpChannel != null && this.tcpChannel.isTcp();
    }

    /**
     * Returns false when no channel has won; otherwise returns the channel's send result.
     */
    public final boolean sendTcp(ByteBuffer data) {
        int uri = ProtoCodec.peekUri(data);
        new StringBuilder("TCP send uri=").append(uri >> 8).append("|").append(uri & 255).append(", len=").append(data.limit());
        if (this.tcpChannel == null) {
            return false;
        }
        return this.tcpChannel.send(data);
    }

    /**
     * Refuses to send while L1 is not logged in, not ready or paused.
     */
    public final boolean sendUdpL1(ByteBuffer data) {
        int uri = ProtoCodec.peekUri(data);
        new StringBuilder("UDP L1 send uri=").append(uri >> 8).append("|").append(uri & 255).append(", len=").append(data.limit());
        if (!isUdpL1Available()) {
            return false;
        }
        return this.udpL1Channel.send(data);
    }

    /**
     * The availability check may also close a silent L2 channel, so this can return false right
     * after a long quiet period.
     */
    public final boolean sendUdpL2(ByteBuffer data) {
        int uri = ProtoCodec.peekUri(data);
        new StringBuilder("UDP L2 send uri=").append(uri >> 8).append("|").append(uri & 255).append(", len=").append(data.limit());
        if (!isUdpL2Available()) {
            return false;
        }
        return this.udpL2Channel.send(data);
    }

    /**
     * A later registration for the same uri replaces the earlier one.
     */
    private void registerHandler(int uri, UriDataHandler handler) {
        this.handlersByUri.put(uri, handler);
    }

    public final int getLastPingDelay() {
        return this.pingTracker.getPreferredAverage();
    }

    private int getPingSeq() {
        return this.pingTracker.tcpAverage.average;
    }

    public final int getSessionFlag() {
        return this.sessionFlag;
    }

    public final int getSessionTtl() {
        return this.sessionTtl;
    }

    public final int getLoginTimeSec() {
        return this.loginTimeSec;
    }

    public final long getLoginTimeMillis() {
        return this.loginTimeMillis;
    }

    /**
     * Sends a push ping over TCP. When a reply is expected, a previous push ping still outstanding
     * ends the link with 11/101. A failed send or any exception ends it with 11/0. Example: push
     * pings at t and t+300 s with no TCP data between them cause the disconnect at the second.
     */
    public final boolean sendPushPing(short extraFlag, boolean needResponse) {
        try {
            PushPing pkt = new PushPing();
            pkt.type = extraFlag;
            if (sendTcp(ProtoCodec.encode(11799, pkt))) {
                new StringBuilder("TCP send push ping directly a keep-alive:").append(this);
                if (needResponse) {
                    long last = this.pushPingTime.getAndSet(SystemClock.elapsedRealtime());
                    if (last != 0) {
                        Log2.error(TAG, "TCP closed as push ping no response, passTime=" + Math.abs(SystemClock.elapsedRealtime() - last));
                        disconnect(11, 101, null);
                    }
                }
                return true;
            }
            disconnect(11, 0, null);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            disconnect(11, 0, null);
            return false;
        }
    }

    /**
     * Callbacks for every TCP attempt, winners and losers alike; the pendingChannels lock decides
     * which attempt becomes tcpChannel.
     */
    final class TcpHandler implements sg.bigo.sdk.network.connection.ConnectionListener {
        private TcpHandler() {
        }

        @Override
        public final void onConnected(Connection conn) {
            synchronized (LinkdConnection.this.pendingChannels) {
                // A second channel finishing after one has won is closed at once.
                if (LinkdConnection.this.tcpChannel != null) {
                    Logger.error("lorlator-net-linkd", "LinkdConn multiple TcpLinkHandler onConnected called");
                    conn.close();
                    return;
                }
                LinkdConnection.this.tcpChannel = conn;
                LinkdConnection.this.handler.removeCallbacks(LinkdConnection.this.retryTask);
                // Every attempt leaves the pending list: the losers are closed and their stat
                // entries dropped, and the winner's request is marked answered.
                Iterator<Connection> iterator = LinkdConnection.this.pendingChannels.iterator();
                while (iterator.hasNext()) {
                    Connection c = iterator.next();
                    iterator.remove();
                    int tag = c.hasProxy() ? 136 : 134;
                    if (c != conn) {
                        LoginProtoStat stat = LoginProtoStat.getInstance();
                        if (stat.enabled) {
                            long key = LoginProtoStat.keyOf(tag, c);
                            stat.pendingRequests.remove(Long.valueOf(key));
                            new StringBuilder("markCanceled:").append(tag).append(",key:").append(key);
                            stat.startTimes.remove(Long.valueOf(key));
                        }
                        c.close();
                        SessionStatManager.getInstance().markConnCancel(((TcpConnection) c).statKey);
                    } else {
                        LoginProtoStat.getInstance().markResponse(tag, conn);
                    }
                }
            }
            // The winning address goes back into the pool, and the UDP L1 and L2 addresses are
            // resolved from it.
            LinkdConnection.this.linkdAddressPool.addAddress(conn.getAddress2(), conn.getProxyInfo(), ((TcpConnection) conn).isHttpProxy());
            LinkdConnection.this.connectedAddress = conn.getAddress2();
            InetSocketAddress[] udpAddr = LinkdConnection.this.linkdAddressPool.resolveAddresses(LinkdConnection.this.connectedAddress);
            LinkdConnection.this.udpL1Address = udpAddr[0];
            LinkdConnection.this.udpL2Address = udpAddr[1];
            LinkdConnection.this.connectTime = SystemClock.elapsedRealtime();
            String sessionId = ((TcpConnection) conn).statKey;
            SessionStatManager.getInstance().markConnProc(sessionId, (byte) 5);
            // The first login step is sent from the handler thread; if it cannot be sent the link
            // ends with reason 11.
            LinkdConnection.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (!LinkdConnection.this.sendTcpLogin()) {
                        Log2.error(LinkdConnection.TAG, "TCP send prepareLogin error");
                        LinkdConnection.this.disconnect(11, 0, null);
                    }
                }
            });
            if (LinkdConnection.this.statCollector != null && LinkdConnection.this.tcpChannel != null) {
                ConnStatManager connStatManager = LinkdConnection.this.statCollector;
                int cryptTime = (int) LinkdConnection.this.tcpChannel.getCryptTime();
                connStatManager.addConnectionSuccessTimes(cryptTime);
            }
        }

        private void refreshTcpState() {
            if (LinkdConnection.this.hostEnv.getListener() == null) {
                return;
            }
            if (LinkdConnection.this.tcpChannel instanceof TcpConnection) {
                ((TcpConnection) LinkdConnection.this.tcpChannel).closed.get();
            }
        }

        /**
         * Called for each failed attempt and for the winner when it closes. It records the
         * failure, removes the attempt from the pending list and decides whether the whole
         * connection has failed.
         */
        @Override
        public final void onClosed(Connection conn, int err, String errorDesc) {
            new StringBuilder("TCP onError, channel=").append(conn.getAddress2()).append(", proxy=").append(conn.hasProxy());
            // Proxy use is turned off when the failing attempt used a proxy or when a channel had
            // already won.
            if (conn.hasProxy()) {
                ProxyManager.getInstance().disableProxy();
            } else if (LinkdConnection.this.tcpChannel != null) {
                ProxyManager.getInstance().disableProxy();
            }
            LinkdConnection.this.lastFailedAddress = conn.getAddress2();
            int tag = conn.hasProxy() ? 136 : 134;
            LoginProtoStat.getInstance().markFailed(tag, conn);
            boolean isLastTask = false;
            boolean isRequestNewAddr = false;
            synchronized (LinkdConnection.this.pendingChannels) {
                Iterator<Connection> iterator = LinkdConnection.this.pendingChannels.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    if (conn == iterator.next()) {
                        iterator.remove();
                        break;
                    }
                }
                // Last attempt means nothing is still dialing and no address is left to dial.
                if (LinkdConnection.this.pendingChannels.size() == 0 && LinkdConnection.this.addressIndex >= LinkdConnection.this.addressList.size()) {
                    isLastTask = true;
                }
            }
            if (isLastTask && LinkdConnection.this.tcpChannel == null) {
                isRequestNewAddr = true;
            }
            // Only the winner closing, or every attempt failing with no winner, ends the
            // connection: reason 11 if a channel had won, 10 otherwise. Losers failing while
            // others remain are just dropped.
            if (conn == LinkdConnection.this.tcpChannel || isRequestNewAddr) {
                Log2.error(LinkdConnection.TAG, new StringBuilder("TCP onError, conn=").append(LinkdConnection.this.connectedAddress).append(", mIsTCPChannelOK=").append(LinkdConnection.this.tcpChannel == null ? false : true).append(", mProxyInfo=").append(conn.getProxyInfo()).toString());
                if (LinkdConnection.this.hostEnv.getListener() != null && (LinkdConnection.this.tcpChannel instanceof TcpConnection)) {
                    ((TcpConnection) LinkdConnection.this.tcpChannel).closed.get();
                }
                LinkdConnection.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (LinkdConnection.this.tcpChannel != null) {
                            LinkdConnection.this.disconnect(11, err, errorDesc);
                        } else {
                            LinkdConnection.this.disconnect(10, err, errorDesc);
                        }
                    }
                });
            }
            // Example: three addresses share two IPs; once both IPs have failed while the third
            // attempt is still open, new linkd IPs are requested without waiting for it.
            if (LinkdConnection.this.uniqueAddrSet.size() > 0) {
                LinkdConnection.this.uniqueAddrSet.remove(LinkdConnection.this.lastFailedAddress.getAddress());
                new StringBuilder("after UniqAddrSet remove, item left is ").append(LinkdConnection.this.uniqueAddrSet.size());
                if (LinkdConnection.this.uniqueAddrSet.size() == 0 && !isLastTask) {
                    String id = SessionStatManager.getInstance().markSessionStart((byte) 14);
                    LinkdConnection.this.hostEnv.requestLinkdIp(id, false);
                }
            }
        }

        /**
         * Accepts data only from the winning channel. Any packet resets both ping checks, and the
         * packet is then handled on the handler thread with link type 0.
         */
        @Override
        public final void onData2(Connection conn, ByteBuffer data) {
            if (LinkdConnection.this.tcpChannel == null) {
                Logger.error("lorlator-net-linkd", "LinkdConn onData with null tcpChannel");
                return;
            }
            if (conn != LinkdConnection.this.tcpChannel) {
                Logger.error("lorlator-net-linkd", "LinkdConn onData with different tcpChannel");
                return;
            }
            LinkdConnection.this.pingCount.set(0);
            LinkdConnection.this.pushPingTime.set(0L);
            LinkdConnection.this.lastDataTime = SystemClock.elapsedRealtime();
            int uri = ProtoCodec.peekUri(data);
            new StringBuilder("TCP onData uri=").append(uri >> 8).append("|").append(uri & 255).append(", len=").append(data.limit());
            final UriDataHandler target = (UriDataHandler) LinkdConnection.this.handlersByUri.get(uri);
            LinkdConnection.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (target != null) {
                        target.onData(uri, data, 0);
                    } else {
                        LinkdConnection.this.hostEnv.onData(uri, data, 0);
                    }
                }
            });
            if (uri == 2340 || uri == 2596 || uri == 512292 || uri == 512804 || uri == 5920 || uri == 538312 || uri == 4808 || uri == 1224 || uri == 519811 || uri == 518019 || uri == 518531 || uri == 523139) {
                new StringBuilder("TCP received: ").append(uri >> 8).append("|").append(uri & 255).append(" len=").append(data.limit());
            }
            if (uri == 12055) {
                LinkdConnection.this.lastPongTime = SystemClock.elapsedRealtime();
            }
            // Once the link has been up for more than six retry timeouts, the connected address is
            // removed from the pool, at most once per connection.
            if (!LinkdConnection.this.addressRemoved && SystemClock.elapsedRealtime() - LinkdConnection.this.connectTime > TimeoutConfig.getRetryTimeout() * 6) {
                LinkdConnection.this.linkdAddressPool.removeAddress(conn.getAddress2(), conn.getProxyInfo(), ((TcpConnection) conn).isHttpProxy());
                LinkdConnection.this.addressRemoved = true;
            }
        }

        /**
         * Proxy success and failure are forwarded to ProxyManager with the channel's proxy
         * details.
         */
        @Override
        public final void onReady(Connection conn) {
            ProxyInfo proxyInfo = conn.getProxyInfo();
            Log2.info(LinkdConnection.TAG, "connected to proxy: " + proxyInfo);
            ProxyManager.getInstance().onProxyConnected(proxyInfo);
        }

        @Override
        public final void onError(Connection conn) {
            ProxyInfo proxyInfo = conn.getProxyInfo();
            Log2.warn(LinkdConnection.TAG, "failed to connect proxy: " + proxyInfo);
            ProxyManager.getInstance().onProxyError(proxyInfo);
        }
    }

    /**
     * Callbacks for the L1 channel. L1 becomes ready only through the cookie registration sent 500
     * ms after connecting.
     */
    final class UdpL1Handler implements sg.bigo.sdk.network.connection.ConnectionListener {
        private Runnable udpL1CheckTask = new Runnable() {
            @Override
            public final void run() {
                if (LinkdConnection.this.sendCookieRegister()) {
                    LinkdConnection.this.udpL1Ready = true;
                } else {
                    LinkdConnection.this.udpL1Ready = false;
                }
            }
        };

        private UdpL1Handler() {
        }

        @Override
        public final void onConnected(Connection conn) {
            // Setting the counter to 2 makes the second pingTask round after connect send the next
            // L1 ping, while an empty ping goes out at once.
            LinkdConnection.this.udpL1PingCount.set(2);
            UdpResCode pkt = new UdpResCode();
            LinkdConnection.this.udpL1Channel.send(ProtoCodec.encode(3863, pkt));
            LinkdConnection.this.handler.postDelayed(this.udpL1CheckTask, 500);
        }

        @Override
        public final void onClosed(Connection conn, int err, String errorDesc) {
            // The pending readiness check is dropped so a closed channel cannot be marked ready
            // afterwards.
            LinkdConnection.this.handler.removeCallbacks(this.udpL1CheckTask);
            LinkdConnection.this.udpL1Ready = false;
            Log2.error(LinkdConnection.TAG, "UDP L1 onError");
            if (LinkdConnection.this.udpCallback != null) {
                LinkdConnection.this.udpCallback.reset(false);
            }
        }

        @Override
        public final void onData2(Connection conn, ByteBuffer data) {
            // Any L1 packet restarts the round counter; packets are handled with link type 1.
            LinkdConnection.this.udpL1PingCount.set(0);
            int uri = ProtoCodec.peekUri(data);
            new StringBuilder("UDP L1 onData uri=").append(uri >> 8).append("|").append(uri & 255).append(", len=").append(data.limit());
            final UriDataHandler target = (UriDataHandler) LinkdConnection.this.handlersByUri.get(uri);
            LinkdConnection.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (target != null) {
                        target.onData(uri, data, 1);
                    } else {
                        LinkdConnection.this.hostEnv.onData(uri, data, 1);
                    }
                }
            });
            if (uri == 2340 || uri == 2596 || uri == 512292 || uri == 512804 || uri == 5920 || uri == 538312 || uri == 4808 || uri == 1224 || uri == 519811 || uri == 518019 || uri == 518531 || uri == 523139) {
                new StringBuilder("UDP L1 received: ").append(uri >> 8).append("|").append(uri & 255).append(", len=").append(data.limit());
            }
        }

        @Override
        public final void onReady(Connection conn) {
        }

        @Override
        public final void onError(Connection conn) {
        }
    }

    /**
     * Callbacks for the L2 channel. The login is sent when it connects, and readiness comes from
     * the login reply handled in onData.
     */
    final class UdpL2Handler implements sg.bigo.sdk.network.connection.ConnectionListener {
        private UdpL2Handler() {
        }

        @Override
        public final void onConnected(Connection conn) {
            LinkdConnection.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (!LinkdConnection.this.sendUdpL2Login()) {
                        Log2.error(LinkdConnection.TAG, "UDP L2 login failed");
                    }
                }
            });
        }

        @Override
        public final void onClosed(Connection conn, int errorCode, String description) {
            LinkdConnection.this.udpL2Ready = false;
            Log2.error(LinkdConnection.TAG, "UDP L2 onError");
        }

        @Override
        public final void onData2(Connection conn, ByteBuffer data) {
            // L2 data restarts the empty-packet counter and refreshes the 90-second liveness
            // window read by isUdpL2Available.
            LinkdConnection.this.udpL2PingCount.set(0);
            LinkdConnection.this.lastUdpL2Active = SystemClock.elapsedRealtime();
            int uri = ProtoCodec.peekUri(data);
            new StringBuilder("UDP L2 onData uri=").append(uri >> 8).append("|").append(uri & 255).append(", len=").append(data.limit());
            final UriDataHandler target = (UriDataHandler) LinkdConnection.this.handlersByUri.get(uri);
            LinkdConnection.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (target != null) {
                        target.onData(uri, data, 1);
                    } else {
                        LinkdConnection.this.hostEnv.onData(uri, data, 1);
                    }
                }
            });
            if (uri == 2340 || uri == 2596 || uri == 512292 || uri == 512804 || uri == 5920 || uri == 538312 || uri == 4808 || uri == 1224 || uri == 519811 || uri == 518019 || uri == 518531 || uri == 523139) {
                new StringBuilder("UDP L2 received: ").append(uri >> 8).append("|").append(uri & 255).append(", len=").append(data.limit());
            }
        }

        @Override
        public final void onReady(Connection conn) {
        }

        @Override
        public final void onError(Connection conn) {
        }
    }
}
