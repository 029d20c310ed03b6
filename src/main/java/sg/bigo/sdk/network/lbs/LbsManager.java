/*
 * Fronts a lookup-service link: message, request, push-callback and link-state calls go straight
 * to the LbsLinkManager installed by setSession, so setSession must run before them. Each
 * LbsOperation is routed by poll type. Primary ones go through PostOperation on the shared request
 * handler: they run at once on a connected link, or wait in pendingRequests while a connect
 * starts, and onLbsLinkConnect later re-posts or fails that queue. Secondary and tertiary ones
 * bypass the link as an RC4-scrambled, base64, signed JSON POST over HTTP or HTTPS. Network
 * changes and primary posts rearm a 40-second logout timer; bindAccount and similar account calls
 * just throw UnsupportedOperationException.
 */
package sg.bigo.sdk.network.lbs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.BLiveStatisReporter;
import sg.bigo.sdk.blivestat.device.HttpUtils;
import sg.bigo.sdk.exchangekey.SignUtil;
import sg.bigo.sdk.network.overwall.OverwallManager;
import sg.bigo.sdk.network.stat.SessionStat;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.util.Rc4Cipher;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.NetworkListenerRegistry;
import sg.bigo.svcapi.NetworkStateListener;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.SdkConfig;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.account.AccountService;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class LbsManager implements LbsService, AccountService, NetworkStateListener {
    public static final String LBS_LOG_TAG = "lorlator-net-lbs";
    private static final int MAX_RETRY_COUNT = 3;
    private static final int RETRY_DELAY_MS = 40000;
    public static final String VISITOR_STATUS_ACTION = "sg.bigo.sdk.network.action.ACTION_VISITOR_SERVICE_STATUS_TRIGGER";
    public static final String VISITOR_STATUS_KEY = "visitorServiceStatus";
    /**
     * Elapsed-realtime mark, set in onLbsLinkConnect only when a successful connect flushes a
     * non-empty pending queue. It stays 0 until then, so getConnectedDuration before that returns
     * the whole time since boot.
     */
    private long connectedAtMs;
    protected final Context context;
    /**
     * Kept here as well as on the session, so that a session installed later by setSession still
     * gets the same stat reporter.
     */
    protected EventListener connectionInfo;
    /**
     * Snapshot of session.toString() taken at the same moment as connectedAtMs; null until the
     * first such connect.
     */
    public String connectionDesc;
    /**
     * Counted failures since the last resetFailure; recordFailure compares it against
     * backoffLevel.
     */
    int failCount = 0;
    /**
     * Shared daemon request handler. The timeout, network checks, PostOperation runs and the HTTP
     * setup are all posted here, which orders them against each other.
     */
    protected final Handler handler = DaemonHandlers.getReqHandler();
    /**
     * Primary operations waiting for the link. Every access synchronizes on this list itself,
     * because PostOperation, onLbsLinkConnect and the network check all read or change it.
     */
    protected final List<LbsOperation> pendingRequests = new ArrayList<>();
    protected LbsLinkManager session;
    /**
     * Last seen network type, seeded in the constructor and updated by checkNetworkChange to
     * detect a switch.
     */
    int networkType;
    /**
     * Failure threshold for bumping session.retryCount. It starts at 3, drops to 1 once reached
     * and climbs back one step per resetFailure. Example: three counted failures bump retryCount
     * once and set it to 1, so each further recordFailure call bumps again. This lasts until
     * resetFailure zeroes the count and raises the threshold to 2.
     */
    int backoffLevel = 3;
    /**
     * Drawn once per instance; every HTTP payload sends it as "extra" and mixes it into the
     * signature.
     */
    String randomNonce = String.valueOf(new Random().nextInt());
    /**
     * Last seen availability, compared in checkNetworkChange so that coming back online counts as
     * a change.
     */
    boolean networkAvailable;
    /**
     * Fired by the handler after scheduleTimeout's delay; logout disconnects the link and removes
     * this task from the handler.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            LbsManager.this.logout();
        }
    };
    protected final UserAccount svcContext;

    /**
     * Network state is sampled before the listener is registered, so the first
     * onNetworkStateChanged compares against a real baseline. Registration happens here, before
     * setSession can be called.
     */
    public LbsManager(Context context, UserAccount userAccount, NetworkListenerRegistry networkListenerRegistry) {
        this.context = context;
        this.svcContext = userAccount;
        this.networkAvailable = SystemInfoUtils.isNetworkConnectedOrConnecting(this.context);
        this.networkType = SystemInfoUtils.getNetworkType(this.context);
        networkListenerRegistry.addListener(this);
    }

    @Override
    public final void setStatListener(EventListener connectionInfo) {
        this.connectionInfo = connectionInfo;
        if (this.session != null) {
            this.session.statReporter = connectionInfo;
        }
    }

    @Override
    public final void setLbsAddresses(ArrayList<InetSocketAddress> arrayList) {
        this.session.setLbsAddresses(arrayList);
    }

    @Override
    public final void saveLbsIpUrls(short version, ArrayList<String> arrayList) {
        // Reached through the session's network manager, unlike the ...2 accessors below, which go
        // through svcContext and need no session.
        this.session.networkManager.getNetworkData().saveLbsIpUrl(version, arrayList);
    }

    @Override
    public final void setBackupLbsAddresses(short version, ArrayList<InetSocketAddress> arrayList) {
        this.session.networkManager.getNetworkData().saveDropboxLbsProxys(version, arrayList);
    }

    public final void setSession(LbsLinkManager lbsLinkManager) {
        this.session = lbsLinkManager;
        if (this.connectionInfo != null) {
            this.session.statReporter = this.connectionInfo;
        }
    }

    /**
     * These version and address accessors read and write svcContext's network data directly.
     */
    public final short getDefaultLbsVersion2() {
        return this.svcContext.getNetworkData().getDefaultLbsVersion();
    }

    public final void saveDefaultLbsAddress2(short version, LinkedHashMap<Integer, Short> linkedHashMap) {
        this.svcContext.getNetworkData().saveDefaultLbsAddress(version, linkedHashMap);
    }

    public final short getBackupLbsVersion2() {
        return this.svcContext.getNetworkData().getBackupLbsVersion();
    }

    public final void saveBackupLbsAddress2(short version, LinkedHashMap<Integer, Short> linkedHashMap) {
        this.svcContext.getNetworkData().saveBackupLbsAddress(version, linkedHashMap);
    }

    private void saveHardCodeProxy(String key, short version, LinkedHashMap<Integer, Short> linkedHashMap, short proxyVersion, int first, int second) {
        this.svcContext.getNetworkData().saveHardCodeProxyFromLbs(key, version, linkedHashMap, proxyVersion, first, second);
    }

    private int[] getHardCodeProxyConfig2(String key) {
        return this.svcContext.getNetworkData().getHardCodeProxyConfig(key);
    }

    public final byte getSessionType() {
        return this.session.getLinkType();
    }

    public final String getConnectionDesc() {
        return this.connectionDesc;
    }

    public final long getConnectedDuration() {
        // Example: connected at elapsedRealtime 10000 and queried at 25000 gives 15000 ms.
        return SystemClock.elapsedRealtime() - this.connectedAtMs;
    }

    private void onTimeoutTask() {
        logout();
    }

    @Override
    public final boolean batchUpdate(String key, String value, List<String> names, List<Long> ids, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean bindAccount(String key, long id, int type, byte flag, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean bindPhone(String key, int type, String value, byte flag, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean cancelRequest(String key, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean changePassword(String key, String value, String extra, byte flag, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean checkAccount(String key, String value, int type, int count, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean checkStatus(String key, long id, int type, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean createAccountRecord(String key, long id, String value, String extra, boolean enabled, String text, String[] names, String[] values, String note, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteAccount(String key, long id, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean fetchAccount(String key, long id, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getAccount(String key, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getAudioAuthCode(String key, long phoneNum, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getUserId() {
        return this.svcContext.uid();
    }

    @Override
    public final int getPlatform() {
        return PLATFORM_ANDROID;
    }

    @Override
    public final int nextSeqId() {
        return this.session.nextSeqId();
    }

    @Override
    public final void logout() {
        // Passes false to disconnect, unlike the true used on a network change. It then drops any
        // queued timeout, so the timer cannot fire again after an explicit logout.
        this.session.disconnect(false);
        cancelTimeout();
    }

    private void scheduleTimeout() {
        // Removing first keeps at most one timeout queued, so each call moves the logout deadline
        // to 40 seconds from now. For example, calls at 0 s and 30 s give a logout at 70 s if
        // nothing else happens.
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, 40000L);
    }

    private void cancelTimeout() {
        this.handler.removeCallbacks(this.timeoutTask);
    }

    /**
     * The threshold check runs even when countFailure is false, so once failCount has reached
     * backoffLevel every call bumps retryCount. Nothing is bumped while session is null.
     */
    protected final void recordFailure(boolean countFailure) {
        if (countFailure) {
            this.failCount++;
        }
        if (this.session != null && this.failCount >= this.backoffLevel) {
            this.session.retryCount++;
            this.backoffLevel = 1;
        }
    }

    /**
     * Zeroes the count and relaxes the threshold by one step, capped at 3.
     */
    protected final void resetFailure() {
        this.failCount = 0;
        if (this.backoffLevel < 3) {
            this.backoffLevel++;
        }
    }

    @Override
    public boolean loadAccountData(String key, byte[] data, String value, int type, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean loginWithSecret(String key, int type, byte[] secret, byte flag, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean queryAccount(String key, long id, int type, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean queryAccountByName(String key, String name, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean queryAccounts(String key, List<String> names, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void registerAccount(String key, int type, String value, long id, byte[] data, byte[] extraData, byte[] secret, byte flag, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAccounts(String key, List<String> names, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean requestSmsCode(String key, int type, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean resetPassword(String key, String value, String extra, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean sendEncrypted(String key, long id, byte[] data, boolean enabled, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean sendFeedback(String key, long id, int type, byte flag, boolean enabled, boolean extraEnabled, int count, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <E extends ProtoMessage> boolean sendRequestWithCallback(String key, ProtoMessage protoMessage, RequestCallback<E> requestCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setAccountState(String key, String value, int type, long id, boolean enabled, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean signRequest(String key, long id, byte[] data, boolean enabled, byte flag, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean submitVerification(String key, String value, String extra, short version, int type, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean unbindAccount(String key, long id, int type, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean uploadToken(String key, long id, byte[] data, String value, int type, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean verifyCode(String key, int type, int count, String value, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean verifyIdentity(String key, String value, int type, String extra, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean updateAccountState(String key, String value, int type, long id, boolean enabled, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean updateProfile(String key, long id, int type, byte flag, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean updateProfileFlag(String key, long id, int type, byte flag, boolean enabled, AccountResultListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isConnecting() {
        return this.session.isConnecting();
    }

    @Override
    public final boolean isConnected() {
        return this.session.isConnected();
    }

    @Override
    public final boolean sendMessage(ProtoMessage protoMessage) {
        return this.session.sendMessage(protoMessage);
    }

    @Override
    public final boolean sendMessage(ProtoMessage protoMessage, int option) {
        return this.session.sendMessage(protoMessage, option);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback) {
        this.session.sendRequest(protoMessage, requestCallback);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout, int resendCount) {
        this.session.sendRequest(protoMessage, requestCallback, timeout, resendCount);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout, int resendCount, boolean multiResponse, boolean highPriority) {
        this.session.sendRequest(protoMessage, requestCallback, timeout, resendCount, multiResponse, highPriority);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout) {
        this.session.sendRequest(protoMessage, requestCallback, timeout);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout, int resendCount, int channel) {
        this.session.sendRequest(protoMessage, requestCallback, timeout, resendCount, channel);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, boolean highPriority) {
        this.session.sendRequest(protoMessage, requestCallback, highPriority);
    }

    @Override
    public final <E extends ProtoMessage> void sendRawRequest(ByteBuffer data, int seq, RequestCallback<E> requestCallback, int sendMode, int timeout, int resendCount, boolean keepInQueue, boolean quickResend) {
        this.session.sendRawRequest(data, seq, requestCallback, sendMode, timeout, resendCount, keepInQueue, quickResend);
    }

    @Override
    public final <E extends ProtoMessage> void registerPushCallback(PushCallBack<E> pushCallBack) {
        this.session.registerPushCallback(pushCallBack);
    }

    @Override
    public final <E extends ProtoMessage> void unregisterPushCallback(PushCallBack<E> pushCallBack) {
        this.session.unregisterPushCallback(pushCallBack);
    }

    @Override
    public final void removeSendWithSeq(int type, int value) {
        this.session.removeSendWithSeq(type, value);
    }

    @Override
    public final void removeSendWithoutSeq(int value) {
        this.session.removeSendWithoutSeq(value);
    }

    @Override
    public final int getLinkState() {
        return this.session.getLinkState();
    }

    /**
     * Drains pendingRequests after a connect attempt. On success each op is posted to the handler
     * and the connection time is recorded. When the attempt is abandoned each op is failed;
     * otherwise the queue is left intact for the next attempt.
     */
    @Override
    public final void onLbsLinkConnect(boolean connected, boolean abandoned) {
        Log2.info("lorlator-net-lbs", "onLbsLinkConnect: " + connected);
        ArrayList arrayList = new ArrayList();
        // The queue is copied under the lock, and the copies are run or failed after the lock is
        // released, so operation code never runs while the list is held.
        synchronized (this.pendingRequests) {
            if (!this.pendingRequests.isEmpty()) {
                arrayList.addAll(this.pendingRequests);
                if (connected || abandoned) {
                    this.pendingRequests.clear();
                }
            } else {
                // With an empty queue nothing is recorded, not even connectedAtMs or
                // connectionDesc.
                return;
            }
        }
        if (connected) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                // Posted directly, so these ops skip PostOperation's connected check and duplicate
                // filter.
                this.handler.post((LbsOperation) it.next());
            }
            this.connectionDesc = this.session.toString();
            this.connectedAtMs = SystemClock.elapsedRealtime();
        } else if (abandoned) {
            // An abandoned attempt completes each copied operation on the primary channel with
            // success false.
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                ((LbsOperation) it2.next()).complete(LbsOperation.TYPE_PRIMARY, false);
            }
        }
    }

    private synchronized void checkNetworkChange() {
        // The check is posted rather than done inline, so it runs on the handler after earlier
        // queued work. The synchronized keyword only covers the post itself.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                boolean isNetworkConnectedOrConnecting = SystemInfoUtils.isNetworkConnectedOrConnecting(LbsManager.this.context);
                int networkType = SystemInfoUtils.getNetworkType(LbsManager.this.context);
                // A reconnect happens only while online, when the network was previously
                // unavailable or its type has changed. Example: a move from one connected network
                // type to another gives disconnect(true) and then a connect if anything is
                // pending. Going offline never disconnects here.
                if (isNetworkConnectedOrConnecting && (!LbsManager.this.networkAvailable || LbsManager.this.networkType != networkType)) {
                    LbsManager.this.session.disconnect(true);
                    synchronized (LbsManager.this.pendingRequests) {
                        if (!LbsManager.this.pendingRequests.isEmpty()) {
                            // The first queued op's name labels the new connect. With an empty
                            // queue the link stays down until the next primary post.
                            LbsManager.this.session.connect(LbsManager.this.pendingRequests.get(0).opName);
                        }
                    }
                }
                // Stored even when offline, so coming back online later counts as a change and
                // triggers a reconnect.
                LbsManager.this.networkAvailable = isNetworkConnectedOrConnecting;
                LbsManager.this.networkType = networkType;
            }
        });
    }

    @Override
    public void onNetworkStateChanged(boolean available) {
        Log2.info("lorlator-net-lbs", "LbsManager.onNetworkStateChanged available:" + available);
        if (available && this.session != null) {
            this.session.retryCount = 0;
        }
        scheduleTimeout();
        checkNetworkChange();
    }

    protected final boolean postLbsOperation(LbsOperation lbsOperation) {
        // Returns true for every poll type, including unknown ones that are only logged.
        byte pollType = lbsOperation.pollType();
        if (pollType == LbsOperation.TYPE_PRIMARY) {
            // The timer is rearmed and the network check posted before the PostOperation, so the
            // handler runs the check first and resets a stale link ahead of the operation.
            scheduleTimeout();
            checkNetworkChange();
            this.handler.post(new PostOperation(this, lbsOperation));
        } else if (pollType == LbsOperation.TYPE_SECONDARY) {
            // Secondary goes over plain HTTP and tertiary over HTTPS; neither touches the socket
            // link or pendingRequests.
            executeWithHttp(lbsOperation, false);
        } else if (pollType == LbsOperation.TYPE_TERTIARY) {
            executeWithHttp(lbsOperation, true);
        } else {
            Logger.error(LBS_LOG_TAG, "postLbsOperation with unknown chan " + pollType);
        }
        return true;
    }

    private void enqueueOperation(LbsOperation lbsOperation) {
        this.handler.post(new PostOperation(this, lbsOperation));
    }

    private static String signWebRequest(String first, String second, long timestamp) {
        try {
            return SystemInfoUtils.bytesToHex(SignUtil.signWeb((first + second + timestamp).getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    protected static String seqToString(ProtoMessage protoMessage) {
        // Masks the signed seq to its unsigned 32-bit value; for example, seq -1 gives
        // "4294967295".
        return String.valueOf(Long.toString(protoMessage.seq() & 0xffffffffL));
    }

    private void executeWithHttp(final LbsOperation lbsOperation, final boolean useHttps) {
        // On the handler, this builds a framed, scrambled copy of the request and wraps it in
        // signed JSON. It then POSTs it asynchronously and turns the reply into the operation's
        // response. Every failure path calls finishType with this channel instead.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                final ProtoMessage request = lbsOperation.getRequest();
                StringBuilder sb = new StringBuilder("executeWithHttp https? ");
                sb.append(useHttps);
                sb.append(" uri: ");
                // The uri is logged as its high part and low byte; for example, 0x1234 prints
                // "18|52".
                sb.append(String.valueOf(request.uri() >> 8));
                sb.append("|");
                sb.append(String.valueOf(request.uri() & 255));
                sb.append(", seq: ");
                sb.append(request.seq());
                Log2.info("lorlator-net-lbs", sb.toString());
                // Frame layout: 4 random key bytes, a 4-byte length, the 4-byte uri, a 2-byte
                // field and the marshalled body. The length counts everything after the key. For
                // example, a 20-byte body gives a 34-byte buffer with a length of 30.
                ByteBuffer allocate = ByteBuffer.allocate(request.size() + 4 + 10);
                allocate.order(ByteOrder.LITTLE_ENDIAN);
                // A fresh random key is drawn for each request.
                allocate.putInt(new Random().nextInt());
                allocate.putInt(request.size() + 10);
                allocate.putInt(request.uri());
                allocate.putShort((short) 200);
                // The buffer has room for exactly request.size() body bytes; writing more throws
                // BufferOverflowException.
                request.marshall(allocate);
                ((Buffer) allocate).flip();
                // the first 4 bytes are the cipher key for the rest of the packet
                byte[] keyBytes = new byte[4];
                // Reading the key moves the position past it. The cipher then scrambles bytes 4 to
                // limit in place in the backing array, leaving the key in clear at the front.
                allocate.get(keyBytes);
                new Rc4Cipher(keyBytes).process(allocate.array(), 4, allocate.limit() - 4);
                // Tags every later finishType call with the transport used.
                final byte channel = useHttps ? LbsOperation.TYPE_TERTIARY : LbsOperation.TYPE_SECONDARY;
                String url;
                if (useHttps) {
                    // With overwall enabled, the URL comes from OverwallManager's config when
                    // present and falls back to its default. Without overwall, a fixed gateway URL
                    // is used. The plain HTTP branch below makes the same choice.
                    if (SdkConfig.getInstance().overwallEnabled) {
                        OverwallManager overwallManager = OverwallManager.getInstance();
                        if (overwallManager.config != null) {
                            url = overwallManager.getHttpUrls();
                        } else {
                            url = null;
                        }
                        if (url == null) {
                            url = OverwallManager.defaultHttpsUrl;
                        }
                    } else {
                        url = "https://gateway.example/relay";
                    }
                } else if (SdkConfig.getInstance().overwallEnabled) {
                    OverwallManager overwallManager = OverwallManager.getInstance();
                    if (overwallManager.config != null) {
                        url = overwallManager.getHttpUrl();
                    } else {
                        url = null;
                    }
                    if (url == null) {
                        url = OverwallManager.defaultHttpUrl;
                    }
                } else {
                    url = "http://gateway.example/relay";
                }
                OkHttpClient.Builder clientBuilder = HttpUtils.newClientBuilder();
                // A new client is built per request, with a 15 s connect limit and 20 s read and
                // write limits.
                clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
                clientBuilder.readTimeout(20L, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
                OkHttpClient client = clientBuilder.build();
                JSONObject payload = new JSONObject();
                // Exceptions here are only logged, so the POST still goes out with whichever
                // fields were set before the failure.
                try {
                    // Base64 of the whole scrambled frame, clear key included, using Android's
                    // default flags.
                    String body = Base64.encodeToString(allocate.array(), 0, allocate.limit(), 0);
                    long currentTimeMillis = System.currentTimeMillis();
                    String nonce = LbsManager.this.randomNonce;
                    // Same high|low uri format as the log line.
                    payload.put("uri", String.valueOf(request.uri() >> 8) + "|" + String.valueOf(request.uri() & 0xff));
                    payload.put("body", body);
                    payload.put("fromUid", String.valueOf(LbsManager.this.svcContext.uid()));
                    payload.put("ts", String.valueOf(currentTimeMillis));
                    payload.put("sign_ver", String.valueOf(SignUtil.getSignVersion()));
                    payload.put("extra", nonce);
                    // Unsigned seq, as produced by seqToString.
                    payload.put("key", String.valueOf(Long.toString(request.seq() & 0xffffffffL)));
                    // The signature input is body, then timestamp, then nonce, UTF-8 encoded; the
                    // signed bytes are hex encoded.
                    payload.put("sign", SystemInfoUtils.bytesToHex(SignUtil.sign2((body + String.valueOf(currentTimeMillis) + nonce).getBytes("utf-8"))));
                } catch (JSONException e) {
                    Log2.error("lorlator-net-lbs", "executeWithHttp JsonException", e);
                } catch (UnsupportedEncodingException e) {
                    Log2.error("lorlator-net-lbs", "executeWithHttp EncodingException", e);
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), payload.toString());
                // The host may be rewritten by HttpUtils.transformHost using the stat reporter's
                // backupHost.
                Request httpRequest = new Request.Builder().url(HttpUtils.transformHost(url, BLiveStatisReporter.getInstance().backupHost)).method("POST", requestBody).build();
                SessionStatManager instance = SessionStatManager.getInstance();
                String opName = lbsOperation.opName;
                int uri = request.uri();
                // Separate stat type codes for the HTTPS and HTTP paths, passed to markLbsStart.
                byte lbsType = useHttps ? (byte) 102 : 101;
                SessionStat sessionStat = instance.sessionStats.get(opName);
                // Without a SessionStat for this op name no start mark is made, but the request is
                // still sent.
                if (sessionStat == null) {
                    StringBuilder sb2 = new StringBuilder("markHttpLbsStart got null sessionStat, key is ");
                    sb2.append(opName);
                    sb2.append(", fg is ");
                    sb2.append(instance.foreground);
                } else {
                    // The LBS key is created once per SessionStat and reused by later HTTP
                    // attempts.
                    if (sessionStat.lbsKey == null) {
                        sessionStat.lbsKey = instance.markLbsStart(opName, lbsType, null);
                    }
                    StringBuilder sb3 = new StringBuilder("markHttpLbsStart uri: ");
                    sb3.append(uri);
                    SessionStat.StatItem statItem = sessionStat.lbsItems.get(sessionStat.lbsKey);
                    if (statItem == null) {
                        Logger.error("SessionStatManager", "markHttpLbsStart got null statItem");
                    } else {
                        // Records the high part of uri, or the whole uri when that part is 0; for
                        // example, uri 0x1234 gives 18 and uri 0x34 gives 52.
                        int procId = uri >> 8;
                        statItem.proc = procId > 0 ? (short) procId : (short) uri;
                    }
                }
                // The call is asynchronous, so these callbacks run on OkHttp's threads, not on
                // this handler.
                client.newCall(httpRequest).enqueue(new Callback() {
                    @Override
                    public final void onFailure(Call call, IOException iOException) {
                        StringBuilder sb = new StringBuilder("executeWithHttp https? ");
                        sb.append(useHttps);
                        sb.append(" onFailure ");
                        sb.append("exception uri: ");
                        sb.append(String.valueOf(request.uri() >> 8));
                        sb.append("|");
                        sb.append(String.valueOf(request.uri() & 255));
                        sb.append(", seq: ");
                        sb.append(request.seq());
                        Log2.error("lorlator-net-lbs", sb.toString(), iOException);
                        // A transport failure records error code 13 and finishes the channel.
                        SessionStatManager.getInstance().markHttpLbsError(lbsOperation.opName, 13, "");
                        lbsOperation.finishType(channel);
                    }

                    @Override
                    public final void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status or a missing body records the HTTP status code and
                        // fails the channel.
                        if (!response.isSuccessful() || response.body() == null) {
                            SessionStatManager.getInstance().markHttpLbsError(lbsOperation.opName, response.code(), "");
                            StringBuilder sb2 = new StringBuilder("executeWithHttp https? ");
                            sb2.append(useHttps);
                            sb2.append(" onResponse but failed, code ");
                            sb2.append(response.code());
                            sb2.append(", ");
                            sb2.append("seq: ");
                            sb2.append(String.valueOf(request.uri() >> 8));
                            sb2.append("|");
                            sb2.append(String.valueOf(request.uri() & 255));
                            sb2.append(", seq: ");
                            sb2.append(request.seq());
                            Log2.error("lorlator-net-lbs", sb2.toString());
                            // Closes the body to release the connection.
                            if (response.body() != null) {
                                response.body().close();
                            }
                            lbsOperation.finishType(channel);
                            return;
                        }
                        StringBuilder sb4 = new StringBuilder("executeWithHttp https? ");
                        sb4.append(useHttps);
                        sb4.append(" onResponse code: ");
                        sb4.append(response.code());
                        sb4.append(", ");
                        sb4.append("uri: ");
                        sb4.append(String.valueOf(request.uri() >> 8));
                        sb4.append("|");
                        sb4.append(String.valueOf(request.uri() & 255));
                        sb4.append(", seq: ");
                        sb4.append(request.seq());
                        Log2.info("lorlator-net-lbs", sb4.toString());
                        // string() reads the body to the end and can be called only once.
                        String responseText = response.body().string();
                        try {
                            JSONObject responseJson = new JSONObject(responseText);
                            String codeText = responseJson.optString("code");
                            String error = responseJson.optString("error");
                            String result = responseJson.optString("result");
                            // An empty code counts as 0. For example, {"code":"0","result":"..."}
                            // passes, while a non-empty error or an empty result fails even with
                            // code 0.
                            int code = !TextUtils.isEmpty(codeText) ? Integer.valueOf(codeText).intValue() : 0;
                            if (code != 0 || !TextUtils.isEmpty(error) || TextUtils.isEmpty(result)) {
                                SessionStatManager.getInstance().markHttpLbsError(lbsOperation.opName, code, error);
                                lbsOperation.finishType(channel);
                                StringBuilder sb6 = new StringBuilder("executeWithHttp https? ");
                                sb6.append(useHttps);
                                sb6.append(" onResponse not success seq: ");
                                sb6.append(String.valueOf(request.uri() >> 8));
                                sb6.append("|");
                                sb6.append(String.valueOf(request.uri() & 255));
                                sb6.append(", seq: ");
                                sb6.append(request.seq());
                                sb6.append(", result is ");
                                sb6.append(responseText);
                                Log2.error("lorlator-net-lbs", sb6.toString());
                                return;
                            }
                            // The result is base64 of the reply, read little-endian as the request
                            // was written; no cipher step is applied to it here.
                            byte[] decode = Base64.decode(result, 0);
                            ProtoMessage newResponse = lbsOperation.newResponse();
                            ByteBuffer wrap = ByteBuffer.wrap(decode);
                            wrap.order(ByteOrder.LITTLE_ENDIAN);
                            try {
                                newResponse.unmarshall(wrap);
                            } catch (InvalidProtocolData e) {
                                Log2.error("lorlator-net-lbs", "handleHttpRawRes failed", e);
                                // An unparsable reply is handed on as null, leaving
                                // deliverResponse to decide.
                                newResponse = null;
                            }
                            boolean delivered = lbsOperation.deliverResponse(newResponse);
                            // When deliverResponse returns false, the error is recorded with the
                            // raw result text and the channel finishes.
                            if (!delivered) {
                                SessionStatManager.getInstance().markHttpLbsError(lbsOperation.opName, code, result);
                                lbsOperation.finishType(channel);
                            }
                        } catch (JSONException e) {
                            // Unparsable JSON records code 15 with the raw text before finishing
                            // the channel.
                            SessionStatManager.getInstance().markHttpLbsError(lbsOperation.opName, 15, responseText);
                            StringBuilder sb7 = new StringBuilder("executeWithHttp https? ");
                            sb7.append(useHttps);
                            sb7.append(" onResponse met JSONExcepiton seq: ");
                            sb7.append(String.valueOf(request.uri() >> 8));
                            sb7.append("|");
                            sb7.append(String.valueOf(request.uri() & 255));
                            sb7.append(", seq: ");
                            sb7.append(request.seq());
                            sb7.append(", result is ");
                            sb7.append(responseText);
                            Log2.error("lorlator-net-lbs", sb7.toString(), e);
                            lbsOperation.finishType(channel);
                        }
                    }
                });
            }
        });
    }

    private void notifyVisitorServiceStatus(boolean online) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(VISITOR_STATUS_KEY, online);
        SystemInfoUtils.sendBroadcastWithExtras(this.context, VISITOR_STATUS_ACTION, bundle);
    }
}
