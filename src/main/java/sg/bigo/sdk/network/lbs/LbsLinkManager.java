/*
 * Keeps one live connection to an LBS server and runs a race of connection attempts to get it.
 * connect() starts ConnectTask on a daemon handler. Each run() executes one ConnectStep from a
 * mobile or a wifi list and reposts itself after that step's delay times a per-network time unit,
 * while the steps open LbsLinks that wait in pendingLinks. The first link to report onConnected
 * while currentLink is null becomes current under stateLock; ConnectTask then saves its address,
 * tells the LbsService listener and closes the other pending links. Messages are encoded with
 * ProtoCodec and sent on currentLink, and incoming data goes to EnsureSender and then to push
 * callbacks by URI.
 */
package sg.bigo.sdk.network.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.util.SparseArray;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.handshake.EnsureSender;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.overwall.OverwallManager;
import sg.bigo.sdk.network.proxy.ProxyInfo;
import sg.bigo.sdk.network.proxy.ProxyManager;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.util.SequenceCounter;
import sg.bigo.svcapi.PacketParser;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.address.ProxyConfig;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.LinkStatus;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.RequestCallback2;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * LbsLinkManager is a class to manage LbsLink.
 */
public final class LbsLinkManager implements PacketParser, ServiceClient, LinkStatus {

    private static final String LOG_TAG = "lorlator-net-lbs";
    /**
     * Process-wide and set to false by the first ConnectTask run of any manager, so only that very
     * first attempt is marked with 1 in the pending request given to LoginProtoStat; every later
     * run passes 0.
     */
    private static boolean stateFlag = true;

    /**
     * Link-type tags handed to each LbsLink and to SessionStatManager.markLbsStart, one per kind
     * of attempt, so the stats and getLinkType() show which step opened a link.
     */
    private static final byte TYPE_1 = 1;
    private static final byte TYPE_2 = 2;
    private static final byte TYPE_3 = 3;
    private static final byte TYPE_4 = 4;
    private static final byte TYPE_5 = 5;
    private static final byte TYPE_6 = 6;
    private static final byte TYPE_7 = 7;
    private static final byte TYPE_8 = 8;
    private static final byte TYPE_9 = 9;
    private static final byte TYPE_10 = 10;
    private static final byte TYPE_11 = 11;
    private static final byte TYPE_12 = 12;
    private static final byte TYPE_14 = 14;

    private final Context context;
    /**
     * Source of the user id, the app's foreground state and the persisted network data that holds
     * cached DNS results, saved addresses, URL lists and their versions.
     */
    final UserAccount networkManager;

    /**
     * Told the outcome of a connect task through onLbsLinkConnect, which reportResult calls.
     */
    private final LbsService connectListener;
    /**
     * Receives every request from sendRequest and sendRawRequest, every incoming packet in onData
     * before push callbacks see it, and the cancel calls; it is built with this manager as its
     * argument.
     */
    private final EnsureSender requestSender;
    /**
     * Asked by the two URL steps to fetch the LBS IP URL list; it is given only the list, never an
     * address.
     */
    private final RequestCallback2 lbsRequester;

    /**
     * One counter serves nextSeqId, sendMessage and sendRequest, so sequence numbers handed out by
     * this manager do not repeat until the int counter wraps.
     */
    private final SequenceCounter seqGenerator;

    /**
     * Set through setStatListener and called directly by ConnectTask.reportEvent, so it has to be
     * set before a task can end with failure while the app is in the foreground.
     */
    EventListener statReporter;

    /**
     * value lock for {@link #currentLink}
     */
    final Object stateLock = new Object();

    /**
     * Null while disconnected. Only onConnected sets it and only onError and disconnect clear it;
     * reads that must agree with a following send hold stateLock.
     */
    LbsLink currentLink = null;

    /**
     * Created once and reused for every connect; each start() rebuilds its step lists.
     */
    final ConnectTask connectTask = new ConnectTask();

    /**
     * Host passed to connect(); stored only to tag each attempt in
     * SessionStatManager.markLbsStart, not used to reach a server.
     */
    private String connectHost = null;

    /**
     * Retry count for reconnecting with Lbs
     */
    int retryCount = 0;

    /**
     * Push listeners keyed by response URI, each list in registration order; all access
     * synchronizes on the map itself.
     */
    private SparseArray<LinkedList<PushCallBack>> pushCallbacks = new SparseArray<>();

    /**
     * Each manager gets its own sequence counter and its own EnsureSender wrapped around itself.
     */
    public LbsLinkManager(Context context, UserAccount networkManager,
                   LbsService connectListener, RequestCallback2 lbsRequester) {
        this.context = context;
        this.networkManager = networkManager;
        this.connectListener = connectListener;
        this.lbsRequester = lbsRequester;
        this.requestSender = new EnsureSender(this);
        this.seqGenerator = new SequenceCounter();
    }

    public void setStatListener(EventListener listener) {
        this.statReporter = listener;
    }

    /**
     * Hands addresses fetched elsewhere to the running task; if no task is running, or the list is
     * null or empty, they are dropped.
     */
    public void setLbsAddresses(ArrayList<InetSocketAddress> addrs) {
        connectTask.onGetLbsAddress(addrs);
    }

    /**
     * Stored with its version; getLbsIpUrls2 prefers this list only while the stored version is
     * above 0 and the list is non-empty.
     */
    public void saveLbsIpUrls(short version, ArrayList<String> urls) {
        networkManager.getNetworkData().saveLbsIpUrl(version, urls);
    }

    public void setBackupLbsAddresses(short version, ArrayList<InetSocketAddress> addrs) {
        networkManager.getNetworkData().saveDropboxLbsProxys(version, addrs);
    }

    @Override
    public String toString() {
        synchronized (stateLock){
            return currentLink == null ? "null" : currentLink.toString();
        }
    }

    /**
     * Synchronized on the manager, so two concurrent callers cannot both pass the checks and start
     * two races; a call while connected or connecting changes nothing, not even the stats host.
     */
    public synchronized void connect(String host) {
        if (this.isConnected()) {
            Log2.info(LOG_TAG, "BaseLbsLinkManager.doConnect LBS is already connected");
            return;
        }
        if (connectTask.isRunning()) {
            Log2.info(LOG_TAG, "BaseLbsLinkManager.doConnect LBS is already connecting");
            return;
        }

        this.connectHost = host;
        this.connectTask.start();
    }

    /**
     * Reports 0 while no link is current, otherwise the tag of the step that opened the winning
     * link.
     */
    public synchronized byte getLinkType() {
        synchronized (stateLock){
            return currentLink == null ? 0 : currentLink.linkType;
        }
    }

    @Override
    public boolean isSuspended() {
        return false;
    }

    @Override
    public boolean isConnecting() {
        return connectTask.isRunning();
    }

    @Override
    public boolean isConnected() {
        synchronized (stateLock) {
            return currentLink != null;
        }
    }

    /**
     * The check and the write happen under one hold of stateLock, so onError or disconnect cannot
     * null currentLink in between; false means not connected, no inner link, or a write the link
     * refused.
     */
    @Override
    public boolean send(ByteBuffer packet) {
        synchronized (stateLock) {
            if (!isConnected()) {
                Log2.error(LOG_TAG, "BaseLbsLinkManager.send LBS is not connected yet");
                return false;
            }
            return currentLink.link != null && currentLink.link.send(packet);
        }
    }

    /**
     * The int and boolean arguments are ignored; this is send().
     */
    @Override
    public boolean sendPacket(ByteBuffer byteBuffer, int i, boolean b) {
        return send(byteBuffer);
    }

    @Override
    public boolean isNoTcpMode() {
        return false;
    }

    @Override
    public boolean shouldTrackStat() {
        return false;
    }

    @Override
    public boolean sendMessage(ProtoMessage message) {
        // A seq of 0 means unassigned; a new one comes from the same counter as nextSeqId().
        if (message.seq() == 0) {
            message.setSeq(nextSeqId());
        }
        ByteBuffer buffer = ProtoCodec.encode(message.uri(), message);
        return send(buffer);
    }

    /**
     * The flag is ignored; the result is that of the single-argument form.
     */
    @Override
    public boolean sendMessage(ProtoMessage message, int flag) {
        if (message.seq() == 0) {
            message.setSeq(nextSeqId());
        }
        ByteBuffer buffer = ProtoCodec.encode(message.uri(), message);
        return send(buffer);
    }

    /**
     * Defaults to TimeoutConfig's retry timeout, 2 retries and both flags false.
     */
    @Override
    public <E extends ProtoMessage> void sendRequest(ProtoMessage message, RequestCallback<E> callback) {
        sendRequest(message, callback, TimeoutConfig.getRetryTimeout(), 2, false, false);
    }

    @Override
    public <E extends ProtoMessage> void sendRequest(ProtoMessage message, RequestCallback<E> callback, int timeout, int retryCount) {
        sendRequest(message, callback, timeout, retryCount, false, false);
    }

    /**
     * Assigns an unset seq straight from the shared counter, encodes the message, and passes 0 in
     * the slot where sendRawRequest passes its uri.
     */
    @Override
    public <E extends ProtoMessage> void sendRequest(ProtoMessage message, RequestCallback<E> callback, int timeout, int retries, boolean flag1, boolean flag2) {
        if (message.seq() == 0) {
            message.setSeq(seqGenerator.counter.incrementAndGet());
        }
        ByteBuffer buffer = ProtoCodec.encode(message.uri(), message);
        requestSender.doSend(buffer, 0, message.seq(), flag1, timeout, retries, flag2, callback);
    }

    /**
     * Routes through EnsureSender.send instead of doSend, with param1 in the position doSend gets
     * the uri; what the three ints mean is left to EnsureSender.
     */
    @Override
    public <E extends ProtoMessage> void sendRequest(ProtoMessage message, RequestCallback<E> callback, int param1, int param2, int param3) {
        if (message.seq() == 0) {
            message.setSeq(seqGenerator.counter.incrementAndGet());
        }
        ByteBuffer buffer = ProtoCodec.encode(message.uri(), message);
        requestSender.send(buffer, param1, message.seq(), param2, param3, callback);
    }

    /**
     * With only a timeout given, the call becomes the five-argument form with param1 = timeout,
     * param2 = TimeoutConfig.getTimeout(false) and param3 = 2.
     */
    @Override
    public <E extends ProtoMessage> void sendRequest(ProtoMessage message, RequestCallback<E> callback, int timeout) {
        sendRequest(message, callback, timeout, TimeoutConfig.getTimeout(false), 2);
    }

    /**
     * The flag is ignored.
     */
    @Override
    public <E extends ProtoMessage> void sendRequest(ProtoMessage message, RequestCallback<E> callback, boolean flag) {
        sendRequest(message, callback);
    }

    /**
     * The buffer is passed as given, so no seq is assigned or encoded here and the seq argument
     * goes through unchanged; method fills the slot the other overloads use for the retry count.
     */
    @Override
    public <E extends ProtoMessage> void sendRawRequest(ByteBuffer buffer, int seq, RequestCallback<E> callback, int uri, int timeout, int method, boolean flag1, boolean flag2) {
        requestSender.doSend(buffer, uri, seq, flag1, timeout, method, flag2, callback);
    }

    @Override
    public void removeSendWithSeq(int resUri, int seq) {
        requestSender.cancelSend(resUri, seq);
    }

    @Override
    public void removeSendWithoutSeq(int resUri) {
        requestSender.cancelSendsByUri(resUri);
    }

    /**
     * Duplicates are kept: registering one callback twice makes onData call it twice per push.
     */
    @Override
    public <E extends ProtoMessage> void registerPushCallback(PushCallBack<E> callback) {
        synchronized (pushCallbacks) {
            int uri = callback.getResUri();
            LinkedList<PushCallBack> cbList = pushCallbacks.get(uri);
            if (cbList == null) {
                cbList = new LinkedList<>();
                pushCallbacks.put(uri, cbList);
            }
            cbList.add(callback);
        }
    }

    /**
     * LinkedList.remove drops only the first equal entry, and an emptied list stays in the map,
     * which onData treats like no listeners.
     */
    @Override
    public <E extends ProtoMessage> void unregisterPushCallback(PushCallBack<E> callback) {
        synchronized (pushCallbacks) {
            int uri = callback.getResUri();
            LinkedList<PushCallBack> cbList = pushCallbacks.get(uri);
            if (cbList != null) {
                cbList.remove(callback);
            }
        }
    }

    @Override
    public int getUserId() {
        return networkManager.uid();
    }

    @Override
    public int getPlatform() {
        return PLATFORM_ANDROID;
    }

    @Override
    public int nextSeqId() {
        return seqGenerator.counter.incrementAndGet();
    }

    /**
     * Every packet goes to requestSender first, then to push listeners of the same URI. The
     * message is decoded once with the first listener's getNewInstance, and that single object is
     * handed to every listener in turn, all while pushCallbacks is locked. If unmarshall throws
     * InvalidProtocolData the error is logged and no listener is called.
     */
    @Override
    public void onData(int uri, ByteBuffer data, int len) {
        new StringBuilder("BaseLbsLinkManager.onData uri: ").append(uri).append(", len:").append(data.limit());
        requestSender.handleResponse(uri, data);
        LinkedList<PushCallBack> cbList;
        synchronized (pushCallbacks) {
            cbList = pushCallbacks.get(uri);
            if (cbList == null || cbList.size() <= 0) {
                return;
            }
            try {
                ProtoMessage packet = cbList.get(0).getNewInstance();
                packet.unmarshall(data);
                for (int i = 0; i < cbList.size(); ++i) {
                    cbList.get(i).onPush(packet);
                }
            } catch (InvalidProtocolData e) {
                Log2.error(LOG_TAG, "IProtocol.unmarshall failed", e);
                return;
            }
        }
    }

    /**
     * Called by a link that has connected. Only the first such link while none is current is
     * adopted: it gets this manager as its protocol handler, and ConnectTask.onLinkConnected runs
     * while stateLock is still held. Later links are only logged here; ConnectTask.finish closes
     * any that are still pending.
     */
    public final void onConnected(LbsLink link) {
        boolean selected = false;
        synchronized (stateLock) {
            if (currentLink == null) {
                currentLink = link;
                currentLink.protocolHandler = this;
                selected = true;

                //for statistic
                SessionStatManager.getInstance().markConnProc(link.tag, (byte) 5);
                connectTask.onLinkConnected(link);
            }
        }
        Log2.info(LOG_TAG, "BaseLbsLinkManager.onConnected " + link + ", isSelected=" + selected);
    }

    /**
     * A failing current link is cleared and closed with true; any other link is closed with false.
     * Either way it leaves pendingLinks. Losing the current link does not start a new connect
     * here; that needs another connect() call.
     */
    public final void onError(LbsLink link) {
        synchronized (stateLock) {
            if (currentLink == link) {
                currentLink = null;
                link.close(true);
            } else {
                link.close(false);
            }
        }
        connectTask.onLinkError(link);
        Log2.info(LOG_TAG, "BaseLbsLinkManager.onError " + link);
    }

    /**
     * Read by the next ConnectTask.start, which folds it into 0..6 to choose the wifi step moved
     * to the front.
     */
    public final void increaseRetry() {
        retryCount++;
    }

    public final void resetRetry() {
        retryCount = 0;
    }

    /**
     * The argument is logged as reconnect and decides two things: cancel receives its negation,
     * which becomes the flag given to reportResult if a task was running, and only on false are
     * all requests in requestSender dropped. Example: disconnect(false) closes the link, cancels
     * the task with reportResult(false, true) and calls cancelAll.
     */
    public synchronized void disconnect(boolean isDisconnect) {
        Log2.info(LOG_TAG, "BaseLbsLinkManager.disconnect reconnect=" + isDisconnect);
        synchronized (stateLock) {
            if (currentLink != null) {
                currentLink.close(true);
            }
            currentLink = null;
        }
        connectTask.cancel(!isDisconnect);
        if (!isDisconnect) {
            requestSender.cancelAll();
        }
    }

    /**
     * Reads currentLink once into a local without stateLock, so the null check and isReady() use
     * the same object even if another thread clears the field meanwhile.
     */
    public final boolean isLinkReady() {
        LbsLink linkTemp = currentLink;
        if (linkTemp != null) {
            return linkTemp.isReady();
        }
        return false;
    }

    /**
     * Same single read as isLinkReady; 0 stands for no current link.
     */
    public final int getLinkState() {
        LbsLink linkTemp = currentLink;
        if (linkTemp != null) {
            return linkTemp.getState();
        }
        return 0;
    }

    /**
     * Picks a random address from the default lbs addresses.
     */
    private InetSocketAddress pickLbsAddress() {
        // Returns null when no default address exists, so callers either skip null entries or
        // check for null. A new Random seeded with the uptime is made on each call.
        ArrayList<InetSocketAddress> list = getLbsAddresses();
        if (list != null && !list.isEmpty()){
            return list.get(new Random(SystemClock.uptimeMillis()).nextInt(list.size()));
        }
        return null;
    }

    /**
     * Returns the lbs IP urls from the server, or the configured backup ones.
     */
    private ArrayList<String> getLbsIpUrls2() {
        // Never returns null: the stored list is used when its version is above 0 and it is
        // non-empty, otherwise a fresh list of NetworkConfig.backupIps, which is empty when that
        // array is null.
        ArrayList<String> list = null;
        if (networkManager.getNetworkData().getLbsIpUrlVersion() > 0) {
            list = networkManager.getNetworkData().getLbsIpUrls();
            if (list != null && list.size() > 0) {
                return list;
            }
        }
        list = new ArrayList<>();
        if (NetworkConfig.getInstance().backupIps != null) {
            list.addAll(Arrays.asList(NetworkConfig.getInstance().backupIps));
        }
        return list;
    }

    /**
     * Returns the default lbs addresses from the server, or the hard coded ones.
     */
    private ArrayList<InetSocketAddress> getLbsAddresses() {
        // Server-given addresses win when their version is above 0 and the list is non-empty.
        // Otherwise each hard-coded host is resolved with InetAddress.getByName on the calling
        // thread and given its own port from nextPort, so three hosts use three different pool
        // ports while the pool lasts.
        if (networkManager.getNetworkData().getDefaultLbsVersion() > 0) {
            ArrayList<InetSocketAddress> list = networkManager.getNetworkData().getDefaultLbsAddresses();
            if (list != null && list.size() > 0) {
                return list;
            }
        }
        ArrayList<InetSocketAddress> list = new ArrayList<InetSocketAddress>();
        try {
            // An UnknownHostException ends the loop, so hosts before the failing one are kept and
            // the rest are dropped.
            for (String host : NetworkConfig.getInstance().hardcodedIps) {
                list.add(new InetSocketAddress(InetAddress.getByName(host), nextPort()));
            }
        } catch (UnknownHostException e) {
            Log2.warn(LOG_TAG, "resolve host failed", e);
        }
        return list;
    }

    /**
     * Same choice as getLbsAddresses but over the backup version and NetworkConfig.extraHosts, all
     * on port 220 instead of the port pool, with a log line naming which source was used.
     */
    private ArrayList<InetSocketAddress> getBackupAddresses() {
        if (networkManager.getNetworkData().getBackupLbsVersion() > 0) {
            ArrayList<InetSocketAddress> list = networkManager.getNetworkData().getBackupLbsAddresses();
            if (list != null && list.size() > 0) {
                Log2.info(LOG_TAG, "LbsLinkManager use server backup address");
                return list;
            }
        }
        ArrayList<InetSocketAddress> list = new ArrayList<InetSocketAddress>();
        try {
            for (String host : NetworkConfig.getInstance().extraHosts) {
                list.add(new InetSocketAddress(InetAddress.getByName(host), 220));
            }
        } catch (UnknownHostException e) {
            Log2.warn(LOG_TAG, "resolve host failed", e);
        }
        Log2.info(LOG_TAG, "LbsLinkManager use hardcode backup address");
        return list;
    }

    /**
     * The plain path into resolveHostAsync, with secondStage always false.
     */
    private void connectWithCallback(byte type, String countryCode,
                                     String hostname, AddressCallback callback, short port) {
        resolveHostAsync(type, countryCode, hostname, callback, port, false);
    }

    /**
     * Resolves on a new thread and reports exactly once through the callback, posted to
     * mainHandler so the callback runs on that handler's thread. A cached list with more than one
     * address is reported at once, and the live lookup still runs to refresh the cache; otherwise
     * the callback waits for the live lookup. Example: the cache holds 3 addresses, the callback
     * gets those 3, the live DNS returns 2 and only the cache is updated.
     */
    private void resolveHostAsync(final byte type, final String countryCode,
                                  final String host, final AddressCallback callback,
                                  final short port, final boolean flag) {
        new Thread() {
            @Override
            public void run() {
                Log2.info(LOG_TAG, "BaseLbsLinkManager.getLbsAddresses hostname=" + host);
                final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, type, host);
                final ArrayList<InetAddress> resolvedAddresses = networkManager.getNetworkData()
                        .getResolvedAddresses(countryCode, host);
                int resolvedSize = resolvedAddresses == null ? 0 : resolvedAddresses.size();
                // Cached results are used right away only when there are at least two, so a single
                // cached address never replaces the live lookup.
                if (resolvedSize > 1) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SessionStatManager.getInstance().markLbsDnsDetail(statKey, (byte) 1);
                            callback.onResolved(statKey, type, host, resolvedAddresses, port, flag);
                        }
                    });
                }
                InetAddress[] addresses = null;
                // The live lookup is bracketed by LoginProtoStat request and response marks, or a
                // failure mark when it throws.
                try {
                    LoginProtoStat.getInstance().markRequest(132, this);
                    addresses = InetAddress.getAllByName(host);
                    LoginProtoStat.getInstance().markResponse(132, this);
                } catch (Exception e) {
                    Log2.warn(LOG_TAG, "resolve " + host + " failed", e);
                    LoginProtoStat.getInstance().markFailed(132, this);
                }
                if (addresses != null && addresses.length > 0) {
                    SessionStatManager.getInstance().markLbsDnsDetail(statKey, (byte) 2);
                }

                // The quaternary host is tried only when the live lookup threw, since getAllByName
                // either returns a non-empty array or throws; its addresses are then reported, and
                // saved if more than one, under the original host name.
                if (addresses == null && NetworkConfig.getInstance().lbsHostQuaternary != null) {
                    try {
                        addresses = InetAddress.getAllByName(NetworkConfig.getInstance().lbsHostQuaternary);
                    } catch (Exception e) {
                        Log2.warn(LOG_TAG, "resolve backup " + NetworkConfig.getInstance().lbsHostQuaternary + " failed", e);
                    }
                    if (addresses != null && addresses.length > 0) {
                        SessionStatManager.getInstance().markLbsDnsDetail(statKey, (byte) 3);
                    }
                }
                final ArrayList<InetAddress> addrList = new ArrayList<>();
                if (addresses != null) {
                    addrList.addAll(Arrays.asList(addresses));
                }
                // Runs only when the cached branch above did not report, so the callback is never
                // called twice; addrList may be empty, and addressCallback then falls back to a
                // default address.
                if (resolvedSize <= 1) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResolved(statKey, type, host, addrList, port, flag);
                        }
                    });
                }
                // A live result of a single address is not cached, in line with the rule above
                // that one cached address is not used early.
                if (addresses != null && addresses.length > 1) {
                    networkManager.getNetworkData().saveResolvedAddresses(countryCode, host, addrList);
                }
            }
        }.start();
    }

    /**
     * countryCode here is the network identity that ConnectTask builds from network type and
     * carrier, so each network keeps its own last good address and proxy.
     */
    private void saveSuccessAddress(String countryCode, InetSocketAddress address, ProxyConfig proxyConfig) {
        networkManager.getNetworkData().saveSuccessLbsAddress(countryCode, address, proxyConfig);
    }

    private Pair<InetSocketAddress, ProxyConfig> getLastSuccessAddress(String countryCode) {
        return networkManager.getNetworkData().getLastSuccessLbsAddress(countryCode);
    }

    // Takes a random port from the pool and refills the pool once it is empty.
    private short nextPort() {
        // Draws without replacement: with ports {a, b, c}, three calls return each once in random
        // order and the fourth refills the pool. The configured ports array must be non-empty,
        // since nextInt(0) throws.
        synchronized (lbsPorts) {
            if (lbsPorts.size() == 0) {
                lbsPorts.addAll(Arrays.asList(NetworkConfig.getInstance().ports));
            }
            return lbsPorts.remove(random.nextInt(lbsPorts.size()));
        }
    }

    private int getLastOperator() {
        return networkManager.getNetworkData().getLastFeedbackOperator();
    }

    /**
     * Pool drained by nextPort; empty until its first call.
     */
    private final ArrayList<Short> lbsPorts = new ArrayList<>();
    private final Random random = new Random(System.currentTimeMillis());
    /**
     * Handler on which ConnectTask runs, its steps execute and every resolver result is delivered.
     */
    private final Handler mainHandler = DaemonHandlers.getDaemonHandler();

    /**
     * Receives a resolver result on mainHandler; from resolveHostAsync the addresses are never
     * null but may be empty, and secondStage is forwarded to LbsLink.connect as 1 or 0.
     */
    interface AddressCallback {

        void onResolved(String statKey,
                        byte type,
                        String host,
                        ArrayList<InetAddress> addresses,
                        short port,
                        boolean secondStage);
    }

    /**
     * One attempt stage of ConnectTask. execute() runs on mainHandler inside run(), and getDelay()
     * is read right after it and counted in units of the task's stepTimeUnit.
     */
    abstract static class ConnectStep {
        public abstract String getName();

        public abstract void execute();

        public int getDelay(){
            return 1;
        }
    }

    /**
     * Runnable that walks one step list per connect. Its state is shared between callers of start,
     * cancel and onGetLbsAddress, which synchronize on the task, and the handler thread that runs
     * the steps; runs separates one start from the next so stale posts can tell they are outdated.
     */
    final class ConnectTask implements Runnable {
        /**
         * Guarded by the task's monitor; true from start() until finish().
         */
        private boolean isRunningFlag = false;
        /**
         * Incremented on every start(); run() and the runnable posted by cancel() compare it with
         * the value they captured so they never act on a newer run.
         */
        private volatile int runs = 0;

        /**
         * Network identity built in initSteps from type and carrier; keys the cached DNS results
         * and the last successful address.
         */
        private String countryCode;
        private int networkType;
        /**
         * Position in the active list; run() advances it after each step, and an index equal to
         * the list size ends the task with failure.
         */
        private int stepIndex = 0;
        private String carrierId;
        private long beginTime;
        private List<ConnectStep> mobileSteps = new ArrayList<>();
        private List<ConnectStep> wifiSteps = new ArrayList<>();
        /**
         * Milliseconds per delay unit for the network type read at start; a step delay of 4 waits
         * four of these.
         */
        private int stepTimeUnit;
        private long startTime = 0;
        private long endTime = 0;

        String lastAddress; // for statistics.

        final ArrayList<LbsLink> pendingLinks = new ArrayList<>();

        /**
         * Resolver results grouped by host name in the address callbacks. initSteps does not clear
         * them, so a later connect still uses what an earlier one resolved; steps that reuse them
         * attach a fresh port.
         */
        ArrayList<InetAddress> ipv4Addrs = null;
        ArrayList<InetAddress> ipv4Addrs2 = null;
        ArrayList<InetAddress> ipv6Addrs = null;
        ArrayList<InetAddress> ipv6Addrs2 = null;

        /**
         * Shared resolver callback for most steps, run on mainHandler. A result for a stopped task
         * only marks the stat as canceled. Otherwise the addresses are filed by host name, one is
         * picked at random with the given port, or a default address is used when there are none,
         * and a link is opened without a proxy.
         */
        private AddressCallback addressCallback = new AddressCallback() {
            @Override
            public void onResolved(String statKey, byte linkType, String host,
                                   ArrayList<InetAddress> addrs, short port, boolean b) {
                if (!isRunning()) {
                    SessionStatManager.getInstance().markConnCancel(statKey);
                    return;
                }
                // Two host names share each slot, so a wifi result for lbsHostSecondary and a
                // mobile result for mobLbsHostSecond overwrite each other; a host matching none of
                // them is connected but not stored.
                if (host.equals(NetworkConfig.getInstance().mobLbsHostFirst)) {
                    ipv4Addrs = addrs;
                } else if (host.equals(NetworkConfig.getInstance().mobLbsHostSecond) || host.equals(NetworkConfig.getInstance().lbsHostSecondary)) {
                    ipv4Addrs2 = addrs;
                } else if (host.equals(NetworkConfig.getInstance().mobLbsHostThird) || host.equals(NetworkConfig.getInstance().lbsHostPrimary)) {
                    ipv6Addrs = addrs;
                } else if (host.equals(NetworkConfig.getInstance().lbsHostTertiary)) {
                    ipv6Addrs2 = addrs;
                }
                InetSocketAddress addr;
                if (addrs != null && !addrs.isEmpty()) {
                    InetAddress ipAddr = SystemInfoUtils.pickRandomAddress(addrs);
                    addr = new InetSocketAddress(ipAddr, port);
                } else {
                    addr = LbsLinkManager.this.pickLbsAddress();
                }
                if(addr != null) {
                    LbsLink connection = new LbsLink(context, LbsLinkManager.this, linkType, statKey);
                    if (connection.connect(addr, null, b ? 1 : 0)) {
                        synchronized (pendingLinks) {
                            pendingLinks.add(connection);
                        }
                    }
                    // Only the first address of a run is kept, since initSteps resets it;
                    // reportEvent sends it with the failure event.
                    if (lastAddress == null) {
                        lastAddress = addr.toString();
                    }
                } else {
                    Log2.error(LOG_TAG, "Resolve host and get hardcode IP Error!");
                }
            }
        };

        private ConnectTask() {
        }

        /**
         * endTime is set only by reportResult, so this is meaningful in its log line.
         */
        private long getUseTime(){
            return endTime - startTime;
        }

        /**
         * Builds fresh step objects on every start, so per-step state such as
         * WifiProxyStep8.executed starts over. Network type, carrier, time unit and identity are
         * read once here and stay fixed for the whole run even if the network changes.
         */
        private void initSteps(){
            this.mobileSteps.clear();
            this.wifiSteps.clear();
            this.mobileSteps.add(new MobileLbsStep());
            this.mobileSteps.add(new MobileCacheStep());
            this.mobileSteps.add(new MobileDnsStep());
            this.mobileSteps.add(new MobileHardcodeStep());
            this.mobileSteps.add(new MobileDirectStep());
            this.mobileSteps.add(new MobileDefaultStep());
            this.mobileSteps.add(new MobileProxyStep());
            this.mobileSteps.add(new MobileBackupStep());
            this.mobileSteps.add(new MobileLbsUrlStep());
            this.wifiSteps.add(new WifiHardcodeIpStep());
            this.wifiSteps.add(new WifiDnsStep());
            this.wifiSteps.add(new WifiCacheStep());
            this.wifiSteps.add(new WifiHardcodeStep());
            this.wifiSteps.add(new WifiDefaultStep());
            this.wifiSteps.add(new WifiProxyStep5());
            this.wifiSteps.add(new WifiBackupStep());
            this.wifiSteps.add(new WifiLbsUrlStep());
            this.wifiSteps.add(new WifiProxyStep8());
            this.stepIndex = 0;
            this.startTime = SystemClock.elapsedRealtime();
            this.endTime = 0;
            this.networkType = SystemInfoUtils.getNetworkType(context);
            this.carrierId = SystemInfoUtils.getNetworkOperatorName(context);
            this.stepTimeUnit = SystemInfoUtils.getNetworkTimeoutMs(networkType);
            this.countryCode = SystemInfoUtils.buildNetworkIdentity(context, networkType, carrierId);
            this.beginTime = System.currentTimeMillis();
            this.lastAddress = null;
        }

        /**
         * Ignored while running or already connected. Otherwise it counts a new run, rebuilds the
         * steps, moves one wifi step to the front by retryCount, optionally puts the overwall step
         * in front of that, and posts itself so the first step runs on mainHandler rather than on
         * the caller's thread.
         */
        public synchronized void start() {
            if (isRunningFlag) {
                return;
            }
            if (isConnected()) {
                return;
            }
            isRunningFlag = true;
            runs++;

            initSteps();

            // the retry count picks a wifi step that is moved to the front
            retryCount = retryCount%7;
            // The fold is written back to the field, so retryCount stays within 0..6; for example
            // 9 becomes 2, which moves WifiBackupStep from index 6 to index 0 and shifts the steps
            // before it down by one. 0 leaves the default order.
            ConnectStep strategy = null;
            switch(retryCount){
                case 1:
                    strategy = new WifiProxyStep5();
                    break;
                case 2:
                    strategy = new WifiBackupStep();
                    break;
                case 3:
                    strategy = new WifiHardcodeStep();
                    break;
                case 4:
                    strategy = new WifiDefaultStep();
                    break;
                case 5:
                    strategy = new WifiLbsUrlStep();
                    break;
                case 6:
                    strategy = new WifiProxyStep8();
                    break;
                default:
                   retryCount=0;
                   break;
            }
            if(strategy != null){
                Iterator<ConnectStep> it = wifiSteps.iterator();
                while(it.hasNext()){
                    ConnectStep wifiStep = it.next();
                    // Steps are matched by class because initSteps created new instances; the
                    // instance from the switch replaces the listed one, so the list still holds
                    // one step of each class.
                    if(wifiStep.getClass() == strategy.getClass()){
                        it.remove();
                        break;
                    }
                }
                wifiSteps.add(0, strategy);
            }
            // Added after the reordering, so when the overwall config exists and its LBS switch is
            // on, the overwall step runs first and the retry-chosen step second. Mobile steps
            // never get it.
            OverwallManager overwallManager = OverwallManager.getInstance();
            if(overwallManager.config != null && overwallManager.isLbsSwitchOn()){
                wifiSteps.add(0, new WifiOverwallStep());
            }

            // The caller returns before any step has run.
            mainHandler.post(this);

        }

        /**
         * Removes only the pending step run. The cancel itself always runs on the main thread so
         * that it cannot interleave with run(); a posted cancel ends only the run it was made for,
         * not one started after it.
         */
        public synchronized void cancel(final boolean isCanceled) {
            mainHandler.removeCallbacks(this);
            if (Looper.myLooper() == mainHandler.getLooper()) {
                doCancel(isCanceled);
            } else {
                // Example: cancel captures runs = 3, then connect() starts run 4 before the post
                // executes; the runnable sees 3 != 4 and leaves the new run alone.
                final int run = runs;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (run == runs) {
                            doCancel(isCanceled);
                        }
                    }
                });
            }
        }

        /**
         * Reports failure with the given flag only if a run is active, but always calls finish, so
         * a cancel while idle still closes any pending links and resets LoginProtoStat.
         */
        void doCancel(boolean isCanceled) {
            if (isRunning()) {
                reportResult(false, isCanceled);
                Log2.info(LOG_TAG, "BaseLbsLinkManager.ConnectTask exit by canceled");
            }
            finish();
        }

        /**
         * Called from onConnected under stateLock. A link that is no longer pending, for example
         * because finish already cleared the list, is only logged. Otherwise the address and any
         * proxy are saved for this network identity, the next step is unposted, success is
         * reported if the run is active, and finish closes all other pending links; the winner
         * survives because it was removed first.
         */
        public synchronized void onLinkConnected(LbsLink link) {
            synchronized (pendingLinks) {
                if (!pendingLinks.remove(link)) {
                    Log2.error(LOG_TAG, "BaseLbsLinkManager.ConnectTask status error");
                    return;
                }
            }
            InetSocketAddress remoteAddress = link.remoteAddress;
            ProxyConfig proxyConfig = link.proxyInfo;
            // store the last successful address
            saveSuccessAddress(this.countryCode, remoteAddress, proxyConfig);
            // Proxy use is turned off only when the link reports not connected and its port is not
            // 80; a link on port 80 always turns it on.
            if(!link.isConnected() && remoteAddress.getPort() != 80){
                ProxyManager.getInstance().disableProxy();
            }else{
                ProxyManager.getInstance().enableProxy();
            }

            // Unposts the scheduled next step before finishing, so no further attempts start after
            // a win.
            mainHandler.removeCallbacks(this);
            if (isRunning()) {
                if (!link.isConnected()) {
                    LoginProtoStat.getInstance().markResponse(133, this);
                } else {
                    LoginProtoStat.getInstance().markResponse(135, this);
                }
                reportResult(true, false);
            }
            finish();
            Log2.info(LOG_TAG, "BaseLbsLinkManager.ConnectTask exit by connected");
        }

        /**
         * Only drops the link from the pending list; the schedule continues, so the next step
         * still runs when its delay ends.
         */
        public void onLinkError(LbsLink link) {
            synchronized (pendingLinks) {
                pendingLinks.remove(link);
            }
        }

        public synchronized boolean isRunning() {
            return isRunningFlag;
        }

        /**
         * The running check is made on the caller's thread and again when the post executes on
         * mainHandler, since the task may have ended in between. Each address gets its own stat
         * key and a TYPE_9 link with no proxy.
         */
        public synchronized void onGetLbsAddress(final ArrayList<InetSocketAddress> addresses) {
            Log2.info(LOG_TAG, "onGetLbsAddress: " + addresses);
            if (isRunning() && addresses != null && !addresses.isEmpty()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRunning()) {
                            for (InetSocketAddress inetSocketAddress : addresses) {
                                final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_9, null);
                                LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_9, statKey);
                                if (link.connect(inetSocketAddress, null, 0)) {
                                    synchronized (pendingLinks) {
                                        pendingLinks.add(link);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * One step per call. The run number is captured first so that, after execute(), the step
         * is advanced and the next call posted only if this same run is still active; a win, a
         * cancel or a restart during execute stops the chain. Without network the run ends at once
         * with failure.
         */
        @Override
        public void run() {
            final int currentRun;
            synchronized (this) {
                if (!isRunning()) {
                    return;
                }
                currentRun = runs;
            }
            if (!SystemInfoUtils.isNetworkConnectedOrConnecting(context)) {
                synchronized (this) {
                    if (isRunning()) {
                        reportResult(false, true);
                    }
                    finish();
                }
                Log2.info(LOG_TAG, "BaseLbsLinkManager.ConnectTask exit by network unavailable");
                return;
            }

            // The pending request carries 1 only on the first run in the process, via stateFlag.
            LoginProtoStat.getInstance().markRequest(133,
                    new LoginProtoStat.PendingRequest(this, stateFlag ? 1 : 0));
            stateFlag = false;

            // Mobile steps are used only when NetworkConfig.connectType is 1, the network type
            // read at start is not 1 and the carrier type is nonzero; every other case uses the
            // wifi list.
            if (NetworkConfig.getInstance().connectType == 1
                    && this.networkType != 1
                    && SystemInfoUtils.getCarrierType(carrierId) != 0) {

                // Reaching the list size is the normal end after the last step's delay; any other
                // out-of-range index is logged as an error. Both end with a failure report, a
                // foreground event and a LoginProtoStat failure mark.
                if(this.stepIndex < 0 || this.stepIndex >= this.mobileSteps.size()){
                    if(this.stepIndex == this.mobileSteps.size()){
                        Log2.info(LOG_TAG, "BaseLbsLinkManager.ConnectTask ending");
                    }else{
                        Log2.error(LOG_TAG, "unknow step index "+this.stepIndex+" for mobile steps, ending");
                    }
                    synchronized (this) {
                        if (isRunning()) {
                            reportResult(false, true);
                            reportEvent();
                            LoginProtoStat.getInstance().markFailed(133, this);
                        }
                        finish();
                        return;
                    }
                }

                ConnectStep step = mobileSteps.get(this.stepIndex);
                Log2.info(LOG_TAG, "BaseLbsLinkManager.ConnectTask checkMobileStep index: " + stepIndex + ", name: "+step.getName());
                step.execute();
                synchronized (this) {
                    if (isRunning() && currentRun == runs) {
                        this.stepIndex ++;
                        // Example: with a unit of 2000 ms, MobileLbsUrlStep's delay of 4 keeps the
                        // run active 8000 ms before the call that finds the list exhausted and
                        // ends the task, during which addresses passed to setLbsAddresses can
                        // still be tried.
                        mainHandler.postDelayed(this, step.getDelay() * stepTimeUnit);
                    }
                }
            }
            else {
                // the proxy step is skipped unless a proxy is preferred or forced
                if(this.stepIndex >= 0 && this.stepIndex < this.wifiSteps.size() && this.wifiSteps.get(this.stepIndex) instanceof WifiHardcodeIpStep){
                    // The skip looks only at the current index, so it works wherever reordering
                    // placed WifiHardcodeIpStep; the skipped index is consumed and the following
                    // step runs in this same call.
                    if(!ProxyManager.getInstance().isProxyPreferred() && !ProxyManager.getInstance().isProxyForce()){
                        this.stepIndex ++;
                    }
                }
                if(this.stepIndex < 0 || this.stepIndex >= this.wifiSteps.size()){
                    if(this.stepIndex == this.wifiSteps.size()){
                        Log2.info(LOG_TAG, "BaseLbsLinkManager.ConnectTask ending");
                    }else{
                        Log2.error(LOG_TAG, "unknow step index "+this.stepIndex+" for wifi steps, ending");
                    }
                    synchronized (this) {
                        if (isRunning()) {
                            reportResult(false, true);
                            reportEvent();
                            LoginProtoStat.getInstance().markFailed(133, this);
                        }
                        finish();
                        return;
                    }
                }
                ConnectStep step = this.wifiSteps.get(this.stepIndex);
                Log2.info(LOG_TAG, "BaseLbsLinkManager.ConnectTask checkWifiStep index: "+stepIndex+", name: "+step.getName());
                step.execute();
                synchronized (this) {
                    if (isRunning() && currentRun == runs) {
                        this.stepIndex ++;
                        mainHandler.postDelayed(this, step.getDelay() * stepTimeUnit);
                    }
                }

            }
        }

        /**
         * Callers hold the task's monitor or run on mainHandler. The running flag is cleared
         * first, so address callbacks arriving later mark themselves canceled instead of opening
         * links; then every pending link is marked canceled and closed with false, the list is
         * cleared and LoginProtoStat is reset.
         */
        private void finish() {
            isRunningFlag = false;
            synchronized (pendingLinks) {
                for (LbsLink link : pendingLinks) {
                    if(link != null) {
                        SessionStatManager.getInstance().markConnCancel(link.tag);
                        link.close(false);
                    }
                }
                pendingLinks.clear();
            }
            LoginProtoStat.getInstance().reset();
        }

        /**
         * Stamps endTime for the log and passes result and flag unchanged to the LbsService
         * listener: success goes with false, a network loss or an exhausted list with true, and a
         * cancel with whatever cancel was given.
         */
        private void reportResult(boolean result, boolean flag) {
            this.endTime = SystemClock.elapsedRealtime();
            LbsLinkManager.this.connectListener.onLbsLinkConnect(result, flag);
            Log2.info(LOG_TAG, "BaseLbsLinkManager.ConnectTask result: " + result + " useTime: "+getUseTime());
        }

        /**
         * Only for a foreground app, and only when the wall-clock time since initSteps lies in
         * 0..60000 ms, so a run that took 70 s, or a negative span after a clock change, sends
         * nothing. The event carries the first tried address and the start time.
         */
        private void reportEvent(){
            if(!networkManager.getAppStatus().foreground()){
                return;
            }
            long useTimeMs = System.currentTimeMillis() - beginTime;
            if(useTimeMs >= 0 && useTimeMs <= 60000) {
                EventReport report = new EventReport();
                report.eventType = 7;
                report.errorType = 3;
                report.uri = 0;
                report.errorCode = 0;
                report.putExtraIp(this.lastAddress);
                report.putExtraEventTime(beginTime);
                statReporter.onReport(report);
            }
        }

        /**
         * Same handling as addressCallback.onResolved, as a task method: a stopped run only marks
         * the stat canceled, otherwise the result is filed by host name and one random address, or
         * a default one, is connected without a proxy.
         */
        public void handleResolved(String statKey, byte linkType, String host,
                                   ArrayList<InetAddress> addrs, short port, boolean b) {
            if (!isRunning()) {
                SessionStatManager.getInstance().markConnCancel(statKey);
                return;
            }
            if (host.equals(NetworkConfig.getInstance().mobLbsHostFirst)) {
                ipv4Addrs = addrs;
            } else if (host.equals(NetworkConfig.getInstance().mobLbsHostSecond) || host.equals(NetworkConfig.getInstance().lbsHostSecondary)) {
                ipv4Addrs2 = addrs;
            } else if (host.equals(NetworkConfig.getInstance().mobLbsHostThird) || host.equals(NetworkConfig.getInstance().lbsHostPrimary)) {
                ipv6Addrs = addrs;
            } else if (host.equals(NetworkConfig.getInstance().lbsHostTertiary)) {
                ipv6Addrs2 = addrs;
            }
            InetSocketAddress addr;
            if (addrs != null && !addrs.isEmpty()) {
                InetAddress ipAddr = SystemInfoUtils.pickRandomAddress(addrs);
                addr = new InetSocketAddress(ipAddr, port);
            } else {
                addr = pickLbsAddress();
            }
            if(addr != null) {
                LbsLink connection = new LbsLink(context, LbsLinkManager.this, linkType, statKey);
                if (connection.connect(addr, null, b ? 1 : 0)) {
                    synchronized (pendingLinks) {
                        pendingLinks.add(connection);
                    }
                }
                if (lastAddress == null) {
                    lastAddress = addr.toString();
                }
            } else {
                Log2.error(LOG_TAG, "Resolve host and get hardcode IP Error!");
            }
        }

        /**
         * First mobile step: resolves the host that matches carrier type 1, 2 or 3, and connecting
         * happens in addressCallback once the resolver posts back. Any other carrier type makes
         * this step do nothing.
         */
        final class MobileLbsStep extends ConnectStep {

            @Override
            public String getName() {
                return "MobileStep0";
            }

            private void runStep() {
                if (SystemInfoUtils.getCarrierType(carrierId) == 1) {
                    connectWithCallback(TYPE_1, countryCode, NetworkConfig.getInstance().mobLbsHostFirst, addressCallback, nextPort());
                } else if (SystemInfoUtils.getCarrierType(carrierId) == 2) {
                    connectWithCallback(TYPE_1, countryCode, NetworkConfig.getInstance().mobLbsHostSecond, addressCallback, nextPort());
                } else if (SystemInfoUtils.getCarrierType(carrierId) == 3) {
                    connectWithCallback(TYPE_1, countryCode, NetworkConfig.getInstance().mobLbsHostThird, addressCallback, nextPort());
                }
            }

            @Override
            public void execute() {
               runStep();
            }
        }

        /**
         * Retries the address that last connected on this network identity. When it went through a
         * proxy, the same proxy is rebuilt from the saved config and the link is tagged TYPE_12
         * instead of TYPE_2. With nothing saved, no link is opened.
         */
        final class MobileCacheStep extends ConnectStep {

            @Override
            public String getName() {
                return "MobileStep1";
            }

            private void runStep(){
                Pair<InetSocketAddress, ProxyConfig> lastSuccessInfo = getLastSuccessAddress(countryCode);
                if (lastSuccessInfo != null && lastSuccessInfo.first != null) {
                    ProxyInfo proxyInfo = null;
                    byte type = TYPE_2;
                    if (lastSuccessInfo.second != null) {
                        ProxyConfig proxyConfig = lastSuccessInfo.second;
                        proxyInfo = new ProxyInfo(proxyConfig.getProxyIp(),
                                proxyConfig.getProxyPort(), proxyConfig.getUserName(),
                                proxyConfig.getPassword());
                        type = TYPE_12;
                    }
                    final String statKey = SessionStatManager.getInstance()
                            .markLbsStart(connectHost, type, null);
                    LbsLink link = new LbsLink(context, LbsLinkManager.this, type, statKey);
                    if (link.connect(lastSuccessInfo.first, proxyInfo, 0)) {
                        synchronized (pendingLinks) {
                            pendingLinks.add(link);
                        }
                    }
                }
            }

            @Override
            public void execute() {
                runStep();
            }
        }

        final class MobileDnsStep extends ConnectStep {

            @Override
            public String getName() {
                return "MobileStep2";
            }

            /**
             * Reuses the carrier's stored list from earlier results with a fresh pool port, or a
             * default address when none was stored yet, so at most one link is opened, and none
             * for other carrier types.
             */
            private void runStep(){
                ArrayList<InetSocketAddress> addrs = new ArrayList<>();
                if (SystemInfoUtils.getCarrierType(carrierId) == 1) {
                    if (ipv4Addrs == null || ipv4Addrs.isEmpty()) {
                        addrs.add(pickLbsAddress());
                    } else {
                        addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs), nextPort()));
                    }
                } else if (SystemInfoUtils.getCarrierType(carrierId) == 2) {
                    if (ipv4Addrs2 == null || ipv4Addrs2.isEmpty()) {
                        addrs.add(pickLbsAddress());
                    } else {
                        addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs2), nextPort()));
                    }
                } else if (SystemInfoUtils.getCarrierType(carrierId) == 3) {
                    if (ipv6Addrs == null || ipv6Addrs.isEmpty()) {
                        addrs.add(pickLbsAddress());
                    } else {
                        addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs), nextPort()));
                    }
                }
                for (InetSocketAddress addr : addrs) {
                    if (addr != null) {
                        final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_3, null);
                        LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_3, statKey);
                        if (link.connect(addr, null)) {
                            synchronized (pendingLinks) {
                                pendingLinks.add(link);
                            }
                        }
                    }
                }
            }

            @Override
            public void execute() {
                this.runStep();
            }
        }

        /**
         * Starts an async resolve of lbsHostTertiary, whose result addressCallback connects and
         * files in ipv6Addrs2, and at the same time opens one port-80 link to the carrier's stored
         * address or a default one.
         */
        final class MobileHardcodeStep extends ConnectStep {

            @Override
            public String getName() {
                return "MobileStep3";
            }

            private void runStep(){
                connectWithCallback(TYPE_4, countryCode,
                        NetworkConfig.getInstance().lbsHostTertiary, addressCallback, nextPort());
                final ArrayList<InetSocketAddress> addrs = new ArrayList<>();
                if (SystemInfoUtils.getCarrierType(carrierId) == 1) {
                    if (ipv4Addrs != null && !ipv4Addrs.isEmpty()) {
                        addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs), 80));
                    } else {
                        addrs.add(pickLbsAddress());
                    }
                } else if (SystemInfoUtils.getCarrierType(carrierId) == 2) {
                    if (ipv4Addrs2 != null && !ipv4Addrs2.isEmpty()) {
                        addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs2), 80));
                    } else {
                        addrs.add(pickLbsAddress());
                    }
                } else if (SystemInfoUtils.getCarrierType(carrierId) == 3) {
                    if (ipv6Addrs != null && !ipv6Addrs.isEmpty()) {
                        addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs), 80));
                    } else {
                        addrs.add(pickLbsAddress());
                    }
                }
                for (InetSocketAddress addr : addrs) {
                    if (addr != null) {
                        final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_4, null);
                        LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_4, statKey);
                        if (link.connect(addr, null)) {
                            synchronized (pendingLinks) {
                                pendingLinks.add(link);
                            }
                        }
                    }
                }
            }

            @Override
            public void execute() {
                runStep();
            }
        }

        /**
         * Resolves the two mobile hosts not tied to this carrier, for example mobLbsHostFirst and
         * mobLbsHostThird for carrier type 2, and opens one port-80 link to a stored
         * lbsHostTertiary result, which the previous step's resolve may have filled, or to a
         * default address.
         */
        final class MobileDirectStep extends ConnectStep {

            @Override
            public String getName() {
                return "MobileStep4";
            }

            private void runStep(){
                if (SystemInfoUtils.getCarrierType(carrierId) == 1) {
                    connectWithCallback(TYPE_5, countryCode,
                            NetworkConfig.getInstance().mobLbsHostSecond, addressCallback, nextPort());

                    connectWithCallback(TYPE_5, countryCode,
                            NetworkConfig.getInstance().mobLbsHostThird, addressCallback, nextPort());

                } else if (SystemInfoUtils.getCarrierType(carrierId) == 2) {
                    connectWithCallback(TYPE_5, countryCode,
                            NetworkConfig.getInstance().mobLbsHostFirst, addressCallback, nextPort());
                    connectWithCallback(TYPE_5, countryCode,
                            NetworkConfig.getInstance().mobLbsHostThird, addressCallback, nextPort());
                } else if (SystemInfoUtils.getCarrierType(carrierId) == 3) {
                    connectWithCallback(TYPE_5, countryCode,
                            NetworkConfig.getInstance().mobLbsHostFirst, addressCallback, nextPort());
                    connectWithCallback(TYPE_5, countryCode,
                            NetworkConfig.getInstance().mobLbsHostSecond, addressCallback, nextPort());
                }
                InetSocketAddress addr = null;
                if (ipv6Addrs2 != null && !ipv6Addrs2.isEmpty()) {
                    addr = new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs2), 80);
                } else {
                    addr = pickLbsAddress();
                }
                if(addr != null) {
                    final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_5, null);
                    LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_5, statKey);
                    if (link.connect(addr, null)) {
                        synchronized (pendingLinks) {
                            pendingLinks.add(link);
                        }
                    }
                }
            }

            @Override
            public void execute() {
                runStep();
            }
        }

        /**
         * One link per default address, so the number of links equals the list size; any
         * hard-coded host lookup in getLbsAddresses runs here on the handler thread.
         */
        final class MobileDefaultStep extends ConnectStep {

            @Override
            public String getName() {
                return "MobileStep5";
            }

            private void runStep(){
                ArrayList<InetSocketAddress> addrs = getLbsAddresses();
                for (InetSocketAddress addr : addrs) {
                    final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_6, null);
                    LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_6, statKey);
                    if (link.connect(addr, null, 0)) {
                        synchronized (pendingLinks) {
                            pendingLinks.add(link);
                        }
                    }
                }
            }

            @Override
            public void execute() {
               runStep();
            }
        }

        final class MobileProxyStep extends ConnectStep {

            @Override
            public String getName() {
                return "MobileStep6";
            }

            /**
             * Collects up to three stored addresses with pool ports plus one default slot, then
             * asks ProxyManager for exactly that many proxies. If null or a different count comes
             * back, no link is opened at all. A null default slot still takes a proxy but is
             * skipped. Example: ipv4Addrs and ipv6Addrs known gives three slots and needs three
             * proxies.
             */
            private void runStep(){
                final ArrayList<InetSocketAddress> addrs = new ArrayList<>();
                if (ipv4Addrs != null && !ipv4Addrs.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs), nextPort()));
                }
                if (ipv4Addrs2 != null && !ipv4Addrs2.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs2), nextPort()));
                }
                if (ipv6Addrs != null && !ipv6Addrs.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs), nextPort()));
                }

                addrs.add(pickLbsAddress());

                List<ProxyInfo> infoList = ProxyManager.getInstance().getProxyInfos(addrs.size());
                if (infoList != null && infoList.size() == addrs.size()) {
                    for (int i = 0; i < addrs.size(); i++) {
                        InetSocketAddress addr = addrs.get(i);
                        if (addr != null) {
                            final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_7, null);
                            LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_7, statKey);
                            if (link.connect(addr, infoList.get(i))) {
                                synchronized (pendingLinks) {
                                    pendingLinks.add(link);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void execute() {
               runStep();
            }
        }

        /**
         * All backup addresses are tried at once, one link each, without a proxy.
         */
        final class MobileBackupStep extends ConnectStep {

            @Override
            public String getName() {
                return "MobileStep7";
            }

            private void runStep(){
                ArrayList<InetSocketAddress> addrs = getBackupAddresses();
                for (InetSocketAddress addr : addrs) {
                    final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_8, null);
                    LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_8, statKey);
                    if (link.connect(addr, null, 0)) {
                        synchronized (pendingLinks) {
                            pendingLinks.add(link);
                        }
                    }
                }
            }

            @Override
            public void execute() {
               runStep();
            }
        }

        final class MobileLbsUrlStep extends ConnectStep {

            @Override
            public String getName() {
                return "MobileStep8";
            }

            /**
             * Hands the URL list to lbsRequester instead of connecting; addresses that later reach
             * setLbsAddresses while the task runs are tried as TYPE_9 links.
             */
            private void runStep(){
                ArrayList<String> ipUrls = getLbsIpUrls2();
                if (!ipUrls.isEmpty()) {
                    lbsRequester.request(ipUrls);
                } else {
                    Log2.warn(LOG_TAG, "lbs urls is empty");
                }
            }

            /**
             * As the last mobile step, its longer delay is how long the run stays active after the
             * URL request before it ends with failure.
             */
            @Override
            public int getDelay() {
                return 4;
            }

            @Override
            public void execute() {
               this.runStep();
            }
        }

        /**
         * Reached only when a proxy is preferred or forced, since run() skips it otherwise. Stored
         * results are used straight away; with none, lbsHostPrimary is resolved with a private
         * callback that does not store the result and connects the resolved address, if any, plus
         * a default.
         */
        final class WifiHardcodeIpStep extends ConnectStep {

            @Override
            public String getName() {
                return "WifiStep0";
            }

            private void runStep(){
                final ArrayList<InetSocketAddress> addresses = new ArrayList<>();
                if (ipv6Addrs != null && !ipv6Addrs.isEmpty()) {
                    addresses.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs), nextPort()));
                }
                if (ipv4Addrs2 != null && !ipv4Addrs2.isEmpty()) {
                    addresses.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs2), nextPort()));
                }
                if (ipv6Addrs2 != null && !ipv6Addrs2.isEmpty()) {
                    addresses.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs2), nextPort()));
                }

                if(addresses.size() == 0){
                    AddressCallback callback = new AddressCallback() {
                        @Override
                        public void onResolved(String statKey, byte type, String host, ArrayList<InetAddress> addrs, short port, boolean flag) {
                            if (!isRunning()) {
                                SessionStatManager.getInstance().markConnCancel(statKey);
                                return;
                            }
                            if (addrs != null && !addrs.isEmpty()) {
                                addresses.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(addrs), port));
                            }
                            connectAddresses(statKey, addresses);
                        }
                    };
                    connectWithCallback(TYPE_10, countryCode, NetworkConfig.getInstance().lbsHostPrimary, callback, nextPort());
                }else {
                    connectAddresses(null, addresses);
                }
            }

            /**
             * Appends a default slot and needs one proxy per address, as in the proxy steps. A
             * stat key from the resolver is used for the first non-null link only; it is cleared
             * after each link, so every later link gets its own markLbsStart key.
             */
            final void connectAddresses(String statKey, ArrayList<InetSocketAddress> addresses){

                addresses.add(pickLbsAddress());

                List<ProxyInfo> infoList = ProxyManager.getInstance().getProxyInfos(addresses.size());
                if (infoList != null && infoList.size() == addresses.size()) {
                    for (int i = 0; i < addresses.size(); i++) {
                        InetSocketAddress addr = addresses.get(i);
                        if (addr != null) {
                            if(statKey == null) {
                                statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_10, null);
                            }
                            LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_10, statKey);
                            if (link.connect(addr, infoList.get(i), 0)) {
                                synchronized (pendingLinks) {
                                    pendingLinks.add(link);
                                }
                            }
                            statKey = null;
                        }
                    }
                }
            }

            @Override
            public void execute() {
                runStep();
            }
        }

        final class WifiDnsStep extends ConnectStep {

            @Override
            public String getName() {
                return "WifiStep1";
            }

            /**
             * Starts three resolves in parallel; each result is connected by addressCallback and,
             * with distinct host names, fills ipv6Addrs, ipv4Addrs2 and ipv6Addrs2 for the later
             * wifi steps.
             */
            private void runStep(){
                connectWithCallback(TYPE_1, countryCode, NetworkConfig.getInstance().lbsHostPrimary, addressCallback, nextPort());
                connectWithCallback(TYPE_1, countryCode, NetworkConfig.getInstance().lbsHostSecondary, addressCallback, nextPort());
                connectWithCallback(TYPE_1, countryCode, NetworkConfig.getInstance().lbsHostTertiary, addressCallback, nextPort());
            }

            @Override
            public void execute() {
                this.runStep();
            }
        }

        final class WifiCacheStep extends ConnectStep {

            @Override
            public String getName() {
                return "WifiStep2";
            }

            /**
             * Stored results with fresh pool ports plus the last address that connected on this
             * network; a default is used only if all are missing. The proxy and type taken from
             * the saved entry apply to every link this step opens, not only to the saved address.
             */
            private void runStep(){
                ArrayList<InetSocketAddress> addrs = new ArrayList<>();
                if (ipv6Addrs != null && !ipv6Addrs.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs), nextPort()));
                }
                if (ipv4Addrs2 != null && !ipv4Addrs2.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs2), nextPort()));
                }
                if (ipv6Addrs2 != null && !ipv6Addrs2.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs2), nextPort()));
                }

                ProxyInfo proxyInfo = null;
                byte type = TYPE_2;
                Pair<InetSocketAddress, ProxyConfig> lastSuccessInfo = getLastSuccessAddress(countryCode);
                if (lastSuccessInfo != null && lastSuccessInfo.first != null) {
                    addrs.add(lastSuccessInfo.first);
                    if (lastSuccessInfo.second != null) {
                        ProxyConfig proxyConfig = lastSuccessInfo.second;
                        proxyInfo = new ProxyInfo(proxyConfig.getProxyIp(),
                                proxyConfig.getProxyPort(), proxyConfig.getUserName(),
                                proxyConfig.getPassword());
                        type = TYPE_12;
                    }

                }
                if(addrs.isEmpty()){
                    addrs.add(pickLbsAddress());
                }

                for (InetSocketAddress addr : addrs) {
                    if (addr != null) {
                        final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, type, null);
                        LbsLink link = new LbsLink(context, LbsLinkManager.this, type, statKey);
                        if (link.connect(addr, proxyInfo)) {
                            synchronized (pendingLinks) {
                                pendingLinks.add(link);
                            }
                        }
                    }
                }
            }

            @Override
            public void execute() {
                runStep();
            }
        }

        final class WifiHardcodeStep extends ConnectStep {

            @Override
            public String getName() {
                return "WifiStep3";
            }

            /**
             * Same three stored lists as WifiCacheStep, but on port 80, without a proxy, tagged
             * TYPE_4, and with a default address only when all are empty.
             */
            private void runStep(){
                ArrayList<InetSocketAddress> addrs = new ArrayList<>();

                if (ipv6Addrs != null && !ipv6Addrs.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs), 80));
                }
                if (ipv4Addrs2 != null && !ipv4Addrs2.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs2), 80));
                }
                if (ipv6Addrs2 != null && !ipv6Addrs2.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs2), 80));
                }
                if (addrs.isEmpty()) {
                    addrs.add(pickLbsAddress());
                }
                for (InetSocketAddress addr : addrs) {
                    if (addr != null) {
                        final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_4, null);
                        LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_4, statKey);
                        if (link.connect(addr, null)) {
                            synchronized (pendingLinks) {
                                pendingLinks.add(link);
                            }
                        }
                    }
                }
            }

            @Override
            public void execute() {
                this.runStep();
            }
        }

        final class WifiDefaultStep extends ConnectStep {

            @Override
            public String getName() {
                return "WifiStep4";
            }

            /**
             * Same as MobileDefaultStep; with a retryCount of 4 it runs first.
             */
            private void runStep(){
                ArrayList<InetSocketAddress> addrs = getLbsAddresses();
                for (InetSocketAddress addr : addrs) {
                    final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_6, null);
                    LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_6, statKey);
                    if (link.connect(addr, null, 0)) {
                        synchronized (pendingLinks) {
                            pendingLinks.add(link);
                        }
                    }
                }
            }

            @Override
            public void execute() {
                this.runStep();
            }
        }

        final class WifiProxyStep5 extends ConnectStep {

            @Override
            public String getName() {
                return "WifiStep5";
            }

            /**
             * Same slot and proxy rules as MobileProxyStep, but over the wifi lists and with 2 as
             * the second getProxyInfos argument; it runs first when retryCount is 1.
             */
            private void runStep(){
                ArrayList<InetSocketAddress> addrs = new ArrayList<>();
                if (ipv6Addrs != null && !ipv6Addrs.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs), nextPort()));
                }
                if (ipv4Addrs2 != null && !ipv4Addrs2.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs2), nextPort()));
                }
                if (ipv6Addrs2 != null && !ipv6Addrs2.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs2), nextPort()));
                }

                addrs.add(pickLbsAddress());

                List<ProxyInfo> infoList = ProxyManager.getInstance().getProxyInfos(addrs.size(), 2);
                if (infoList != null && infoList.size() == addrs.size()) {
                    for (int i = 0; i < addrs.size(); i++) {
                        InetSocketAddress addr = addrs.get(i);
                        if (addr != null) {
                            final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_7, null);
                            LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_7, statKey);
                            if (link.connect(addr, infoList.get(i))) {
                                synchronized (pendingLinks) {
                                    pendingLinks.add(link);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void execute() {
                this.runStep();
            }
        }

        final class WifiBackupStep extends ConnectStep {

            @Override
            public String getName() {
                return "WifiStep6";
            }

            /**
             * Same as MobileBackupStep; it runs first when retryCount is 2.
             */
            private void runStep(){
                ArrayList<InetSocketAddress> addrs = getBackupAddresses();
                for (InetSocketAddress addr : addrs) {
                    final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_8, null);
                    LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_8, statKey);
                    if (link.connect(addr, null, 0)) {
                        synchronized (pendingLinks) {
                            pendingLinks.add(link);
                        }
                    }
                }
            }

            @Override
            public void execute() {
                this.runStep();
            }
        }

        final class WifiLbsUrlStep extends ConnectStep {

            @Override
            public String getName() {
                return "WifiStep7";
            }

            /**
             * Same as MobileLbsUrlStep but keeps the default delay of one unit; it runs first when
             * retryCount is 5.
             */
            private void runStep(){
                ArrayList<String> ipUrls = getLbsIpUrls2();
                if (!ipUrls.isEmpty()) {
                    lbsRequester.request(ipUrls);
                } else {
                    Log2.warn(LOG_TAG, "lbs urls is empty");
                }
            }

            @Override
            public void execute() {
                this.runStep();
            }
        }

        final class WifiProxyStep8 extends ConnectStep {

            @Override
            public String getName() {
                return "WifiStep8";
            }

            /**
             * Set by each execute() from whether proxies were obtained; run() reads getDelay()
             * right after execute(), so the delay reflects that attempt.
             */
            private boolean executed = false;

            @Override
            public int getDelay() {
                // As the last wifi step in default order, this is how long the run stays active
                // before ending: 6 units when proxy links were tried, 5 when ProxyManager gave no
                // matching list. With retryCount 6 it runs first and the delay only spaces it from
                // the next step.
                if(executed){
                    return 6;
                }
                return 5;
            }

            /**
             * Like WifiProxyStep5, with 3 as the second getProxyInfos argument and TYPE_11 links;
             * returns whether the proxy list matched, even if every link then failed to start.
             */
            private boolean runStep(){

                final ArrayList<InetSocketAddress> addrs = new ArrayList<>();
                if (ipv6Addrs != null && !ipv6Addrs.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs), nextPort()));
                }
                if (ipv4Addrs2 != null && !ipv4Addrs2.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv4Addrs2), nextPort()));
                }
                if (ipv6Addrs2 != null && !ipv6Addrs2.isEmpty()) {
                    addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(ipv6Addrs2), nextPort()));
                }
                addrs.add(pickLbsAddress());

                List<ProxyInfo> infoList = ProxyManager.getInstance().getProxyInfos(addrs.size(), 3);
                if (infoList != null && infoList.size() == addrs.size()) {
                    for (int i = 0; i < addrs.size(); i++) {
                        InetSocketAddress addr = addrs.get(i);
                        if (addr != null) {
                            final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_11, null);
                            LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_11, statKey);
                            if (link.connect(addr, infoList.get(i))) {
                                synchronized (pendingLinks) {
                                    pendingLinks.add(link);
                                }
                            }
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void execute() {
                this.executed = this.runStep();
            }
        }

        final class WifiOverwallStep extends ConnectStep{

            @Override
            public String getName() {
                return "WifiStep14";
            }

            /**
             * Scheduled only when the overwall config exists and its LBS switch is on. With an IP
             * and port list, it tries the IPs in random order, each with a random port from the
             * list, keeps at most three that resolve, and connects them with secondStage 1.
             * Without a list, it resolves lbsHostPrimary three times in parallel, each with its
             * own pool port, through addressCallback with secondStage true.
             */
            private void runStep(){
                OverwallManager manager = OverwallManager.getInstance();
                Pair lbsIpPort;
                if (manager.config != null) {
                    lbsIpPort = manager.getLbsIpPort();
                } else {
                    lbsIpPort = null;
                }
                if (lbsIpPort != null) {
                    List<String> ipList = (List<String>) lbsIpPort.first;
                    List<Integer> portList = (List<Integer>) lbsIpPort.second;
                    SystemInfoUtils.shuffleList(ipList);
                    ArrayList<InetSocketAddress> addrs = new ArrayList<>();
                    for (int i = 0; i < ipList.size(); i++) {
                        String ipString = ipList.get(i);
                        Integer port = (Integer) SystemInfoUtils.pickRandomAddress(portList);
                        if (port != null) {
                            InetAddress ip = null;
                            try {
                                ip = InetAddress.getByName(ipString);
                            } catch (UnknownHostException e) {
                                Log2.warn(LOG_TAG, "getByName: " + e);
                            }
                            if (ip != null) {
                                addrs.add(new InetSocketAddress(ip, port));
                            }
                            // The limit is checked only after a port was found, and an entry with
                            // no port is skipped without counting, so at most three addresses are
                            // collected however long the IP list is.
                            if(addrs.size() >= 3){
                                break;
                            }
                        }
                    }

                    for (InetSocketAddress addr : addrs) {
                        if (addr != null) {
                            final String statKey = SessionStatManager.getInstance().markLbsStart(connectHost, TYPE_14, null);
                            LbsLink link = new LbsLink(context, LbsLinkManager.this, TYPE_14, statKey);
                            if (link.connect(addr, null, 1)) {
                                synchronized (pendingLinks) {
                                    pendingLinks.add(link);
                                }
                            }
                        }
                    }
                } else {
                    resolveHostAsync(TYPE_14, countryCode, NetworkConfig.getInstance().lbsHostPrimary, addressCallback, nextPort(), true);
                    resolveHostAsync(TYPE_14, countryCode, NetworkConfig.getInstance().lbsHostPrimary, addressCallback, nextPort(), true);
                    resolveHostAsync(TYPE_14, countryCode, NetworkConfig.getInstance().lbsHostPrimary, addressCallback, nextPort(), true);
                }

            }

            @Override
            public void execute() {
                this.runStep();
            }
        }
    }

}
