/*
 * Collects timing and outcome data for network connection sessions and sends each finished session
 * as a SessionStat through a StatSink. A caller opens a session with markSessionStart, which
 * returns a key such as "SESSION-1". markLbsStart and markLinkdStart then open step items under
 * that session and return link keys such as "SESSION-1#LBS-2", and the conn, dns, proto and http
 * mark methods use those keys to find the session and the item. markSessionEnd removes the
 * session, fills in totals and final indexes, and sends it. Foreground tracking decides whether
 * sessions may start, and 30 seconds after going to background a runnable sends a summary when no
 * session is open.
 */
package sg.bigo.sdk.network.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.proxy.ProxyInfo;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Single shared instance from getInstance; init must run first, because sessionIdProvider is
 * dereferenced without a null check when a session starts or ends.
 */
public class SessionStatManager {
    private static final String TAG = "SessionStatManager";

    /**
     * Set by init and cleared by release; while null, stats are still built but never sent.
     */
    private static StatSink statSender = null;
    private static Context appContext = null;

    // 每个会话统计的自增序号
    private AtomicInteger statSeq = new AtomicInteger(0);
    private static SessionIdProvider sessionIdProvider = null;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SessionStatManager instance = null;

    /**
     * Delay before sessionEndRunnable runs after going to background: 30 * 1000 = 30000 ms.
     */
    private static final long SESSION_END_DELAY_MS = 30 * 1000L;
    private static final String SESSION_KEY_PREFIX = "SESSION-";
    /**
     * getStatItem and markConnProc decide between lbs and linkd items by whether a link key
     * contains this prefix.
     */
    private static final String LBS_KEY_PREFIX = "LBS-";
    private static final String LINKD_KEY_PREFIX = "LINKD-";
    public static final byte STAT_CODE_0 = 0;
    public static final byte STAT_CODE_1 = 1;
    public static final byte STAT_CODE_2 = 2;
    public static final byte STAT_CODE_3 = 3;
    public static final byte STAT_CODE_4 = 4;
    public static final byte STAT_CODE_5 = 5;
    public static final byte STAT_CODE_6 = 6;
    public static final byte STAT_CODE_7 = 7;
    public static final byte STAT_CODE_8 = 8;
    public static final byte STAT_CODE_9 = 9;
    public static final byte STAT_CODE_10 = 10;
    public static final byte STAT_CODE_11 = 11;
    public static final byte STAT_CODE_12 = 12;
    public static final byte STAT_CODE_13 = 13;
    public static final byte STAT_CODE_14 = 14;
    public static final byte STAT_CODE_15 = 15;
    public static final byte STAT_CODE_16 = 16;
    public static final byte STAT_CODE_17 = 17;
    public static final byte STAT_CODE_18 = 18;

    /**
     * Of these codes, this class itself uses 5 (marks the chosen item), 13 and 15 (http failures),
     * and 100 to 102 (lbs steps and the cancel error code).
     */
    public static final byte STAT_CODE_88 = 88;
    public static final byte STAT_CODE_100 = 100;
    public static final byte STAT_CODE_101 = 101;
    public static final byte STAT_CODE_102 = 102;

    private SessionStatManager() {
    }

    /**
     * Stores the three collaborators in statics and does no checks, so calling it again replaces
     * them for all later calls.
     */
    public static void init(Context context, StatSink statSender, SessionIdProvider sessionIdProvider) {
        SessionStatManager.appContext = context;
        SessionStatManager.statSender = statSender;
        SessionStatManager.sessionIdProvider = sessionIdProvider;
    }

    private static void release() {
        statSender = null;
    }

    public static SessionStatManager getInstance() {
        if (instance == null) {
            synchronized (SessionStatManager.class) {
                //noinspection ConstantConditions
                if (instance == null) {
                    instance = new SessionStatManager();
                }
            }
        }
        return instance;
    }

    private static void onNetworkChange(boolean isNetAvailable) {
        new StringBuilder("onNetworkChange ").append(isNetAvailable);
    }

    // UI操作
    public boolean foreground = true;
    public long lastBeginTime;
    public long lastStopTime;

    /**
     * Any pending sessionEndRunnable is removed first, so at most one is queued and a quick return
     * to foreground cancels the background summary.
     */
    public final void markForeground(boolean foreground) {
        new StringBuilder("markForeground ").append(foreground);
        this.foreground = foreground;
        DaemonHandlers.getOtherHandler().removeCallbacks(sessionEndRunnable);
        if (!this.foreground) {
            DaemonHandlers.getOtherHandler().postDelayed(sessionEndRunnable, SESSION_END_DELAY_MS);
        } else {
            // 用来后面markSessionEnd判断户从后台返回
            if (foregroundTime <= 0) {
                foregroundTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * markBegin and markStop record elapsedRealtime marks. markSessionStart and sessionEndRunnable
     * consume them to compute timeLastOnline.
     */
    public final void markBegin() {
        lastBeginTime = SystemClock.elapsedRealtime();
    }

    public final void markStop() {
        lastStopTime = SystemClock.elapsedRealtime();
    }

    /**
     * sessionKeySeq numbers SESSION- keys. linkKeySeq is shared by every session, so LBS- and
     * LINKD- numbers are unique across the manager rather than per session.
     */
    private AtomicInteger sessionKeySeq = new AtomicInteger(0);
    private AtomicInteger linkKeySeq = new AtomicInteger(0);
    /**
     * Open sessions keyed by the markSessionStart key; an entry stays until markSessionEnd removes
     * it.
     */
    public Map<String, SessionStat> sessionStats = new ConcurrentHashMap<>();
    /**
     * elapsedRealtime of the first foreground entry since the last background summary. 0 means
     * there has been none, which blocks new sessions and sending.
     */
    public long foregroundTime = 0;

    public final String markSessionStart(byte sType) {
        if (!foreground && foregroundTime <= 0) {
            // Callers pass this "" on to the other mark methods, which find no session for it and
            // return early.
            return "";
        }
        new StringBuilder("markSessionStart ").append(sType);
        SessionStat sessionStat = new SessionStat();
        String sessionId = SESSION_KEY_PREFIX + sessionKeySeq.incrementAndGet();
        sessionStats.put(sessionId, sessionStat);
        sessionStat.sessionId = sessionIdProvider.getSessionIdUI();
        sessionStat.sessionType = sType;
        sessionStat.lastActiveTime = SystemClock.elapsedRealtime();
        // lastActiveIdx and ts hold wall-clock seconds, while lastActiveTime holds elapsedRealtime
        // milliseconds and is the base for timeTotal.
        sessionStat.lastActiveIdx = (int) (System.currentTimeMillis() / 1000);
        sessionStat.autoIncId = (short) statSeq.incrementAndGet();
        sessionStat.netName = describeNetwork(appContext);
        sessionStat.ts = sessionStat.lastActiveIdx;

        long begin = lastBeginTime;
        // Only a begin followed by a later stop counts, and only the part after foregroundTime.
        // Example: begin 10000, stop 70000, foregroundTime 40000 gives (70000 - 40000) / 1000 = 30
        // seconds. lastBeginTime is then cleared so the interval is not counted again.
        if (begin > 0 && lastStopTime > lastBeginTime) {
            if (lastStopTime >= foregroundTime) {
                long time = (lastStopTime - Math.max(lastBeginTime, foregroundTime)) / 1000;
                sessionStat.timeLastOnline = (int) time;
            }
            lastBeginTime = 0;
        }
        lastStopTime = 0;
        return sessionId;
    }


    /**
     * The key must be one returned by markSessionStart. Removing it first means a second end call
     * for the same key finds nothing and returns.
     */
    public final void markSessionEnd(String linkKey, int errCode) {
        SessionStat sessionStat = sessionStats.remove(linkKey);
        if (sessionStat == null) {
            new StringBuilder("markSessionEnd got null sessionStat, key is ").append(linkKey).append(", fg is ").append(foreground);
            return;
        }
        new StringBuilder("markSessionEnd ").append(linkKey).append(", ").append(errCode);
        SessionStat.StatItem lbsStat = sessionStat.lbsKey != null ? sessionStat.lbsItems.get(sessionStat.lbsKey) : null;
        SessionStat.StatItem linkdStat = sessionStat.proxyName != null ? sessionStat.linkdItems.get(sessionStat.proxyName) : null;
        // The chosen linkd item, set by markConnProc with code 5, takes precedence over the chosen
        // lbs item for the final time and error.
        SessionStat.StatItem detailStat = linkdStat != null ? linkdStat : lbsStat;
        if (detailStat != null) {
            // timeCost is in 10 ms units: 1234 ms elapsed gives 123.
            detailStat.timeCost = (short) ((SystemClock.elapsedRealtime() - detailStat.startTs) / 10);
            if (errCode > 0) {
                if (detailStat.errCode <= 0) {
                    // A session-end error is offset by 200 (errCode 5 becomes 205) and is kept
                    // only when the item has no error of its own yet.
                    detailStat.errCode = (short) (errCode + 200);
                } else {
                    Log2.error(TAG, "markSessionEnd with final errCode " + errCode + " but already with errCode " + detailStat.errCode);
                }
            }
        }
        //basic stat
        sessionStat.timeTotal = (int) (SystemClock.elapsedRealtime() - sessionStat.lastActiveTime) / 100;
        // flow holds all lbs items followed by all linkd items. The final indexes below point into
        // this list.
        sessionStat.flow = new ArrayList<>(sessionStat.lbsItems.size() + sessionStat.linkdItems.size());
        sessionStat.flow.addAll(sessionStat.lbsItems.values());
        sessionStat.flow.addAll(sessionStat.linkdItems.values());
        // -1 stands until the loop below finds the chosen item; when a map is empty, the index
        // keeps SessionStat's default.
        if (sessionStat.lbsItems.size() > 0) {
            sessionStat.lbsFinalIdx = -1;
        }
        if (sessionStat.linkdItems.size() > 0) {
            sessionStat.linkdFinalIdx = -1;
        }
        // 需要设置finalProlog idx
        if (lbsStat != null || linkdStat != null) {
            // Lbs items come first, so after the chosen lbs item is found the scan continues only
            // when a chosen linkd item still has to be found. Example: two lbs items with the
            // second chosen, plus one chosen linkd item, gives lbsFinalIdx 1 and linkdFinalIdx 2.
            for (int i = 0; i < sessionStat.flow.size(); i++) {
                SessionStat.StatItem statItem = sessionStat.flow.get(i);
                if (statItem != null && statItem.equals(lbsStat)) {
                    sessionStat.lbsFinalIdx = (short) i;
                    if (linkdStat != null) {
                        continue;
                    } else {
                        break;
                    }
                }
                if (statItem != null && statItem.equals(linkdStat)) {
                    sessionStat.linkdFinalIdx = (short) i;
                    break;
                }
            }
        }

        // If the provider returned null at start, the id is fetched again here so the sent stat
        // carries one.
        if (sessionStat.sessionId == null) {
            sessionStat.sessionId = sessionIdProvider.getSessionIdUI();
            Logger.error(TAG, "reget sessionId when sessionEnd " + sessionStat.sessionId);
        }
        // Nothing is sent once sessionEndRunnable has cleared foregroundTime. A session with no
        // items is dropped, and its sequence number is handed back so the next session reuses it.
        if (statSender != null && foregroundTime > 0) {
            if (sessionStat.flow.size() == 0) {
                new StringBuilder("empty session, should be triggered while connection is still connected. NOT SENDING: ").append(sessionStat);
                statSeq.decrementAndGet();
                return;
            }
            Log2.info(TAG, "send stat " + sessionStat);
            statSender.sendMessageReliable(sessionStat, 270849, true);
        }
    }

    /**
     * Runs 30 s after markForeground(false). With sessions still open it sends nothing, but it
     * still resets statSeq and foregroundTime. Without open sessions it sends a type 6 stat with
     * no flow.
     */
    public final Runnable sessionEndRunnable = new Runnable() {
        @Override
        public void run() {
            // A second run without a return to foreground in between stops here and resets
            // nothing.
            if (foregroundTime <= 0) {
                Logger.warn(TAG, "since last session end, has not ever enter foreground again");
                return;
            }
            if (sessionStats.size() > 0) {
                Logger.info(TAG, "SessionEndRunnable execute, but mSessionStat is not null, wait");
            } else {
                SessionStat stat = new SessionStat();
                stat.sessionId = sessionIdProvider.getSessionIdUI();
                stat.sessionType = 6;
                stat.netName = describeNetwork(appContext);
                stat.ts = (int) (System.currentTimeMillis() / 1000);

                long begin = lastBeginTime;
                if (begin > 0 && lastStopTime > lastBeginTime) {
                    if (lastStopTime >= foregroundTime) {
                        long time = (lastStopTime - Math.max(lastBeginTime, foregroundTime)) / 1000;
                        stat.timeLastOnline = (int) time;
                    }
                    lastBeginTime = 0;
                } else if (begin > 0) {
                    long nowt = SystemClock.elapsedRealtime();
                    long time = (nowt - Math.max(lastBeginTime, foregroundTime)) / 1000;
                    stat.timeLastOnline = (int) time;
                    lastBeginTime = nowt;
                }
                lastStopTime = 0;

                if (statSender != null) {
                    Log2.info(TAG, "send stat as leave foreground" + stat);
                    statSender.sendMessageReliable(stat, 270849, true);
                }
            }
            // After this reset, markSessionStart returns "" until the next markForeground(true),
            // and autoIncId numbering restarts at 1.
            statSeq.set(0);
            foregroundTime = 0;
        }
    };

    // ==============| LbsDetail API |================
    public final String markLbsStartNoDetail(String statKey, byte proc) {
        // Same as markLbsStart with no host recorded.
        return markLbsStart(statKey, proc, null);
    }

    /**
     * statKey is a session key. Returns the new lbs link key, or "" when the session is not open.
     */
    public final String markLbsStart(String statKey, byte step, String host) {
        SessionStat stat = sessionStats.get(statKey);
        if (stat == null) {
            new StringBuilder("markLbsStart got null sessionStat, key is ").append(statKey).append(", fg is ").append(foreground);
            return "";
        }
        new StringBuilder("markLbsStart ").append(step).append(", ").append(host);
        // linkInfo 例如 "SESSION-1#LBS-15"
        String linkInfo = makeStatKey(statKey, true);
        SessionStat.StatItem lbsStatItem = new SessionStat.StatItem();
        lbsStatItem.step = step;
        if (host != null) {
            lbsStatItem.host = host;
        }
        // timeMs holds wall-clock seconds; startTs holds elapsedRealtime milliseconds and is
        // the base of every timeCost.
        lbsStatItem.timeMs = (int) (System.currentTimeMillis() / 1000);
        // Both timestamps are taken when the item opens; later timeCost values measure from
        // startTs.
        lbsStatItem.startTs = SystemClock.elapsedRealtime();

        // Items are inserted under the session's own lock.
        synchronized (stat.lock) {
            stat.lbsItems.put(linkInfo, lbsStatItem);
        }
        return linkInfo;
    }

    // ==============| LinkdDetail API |================
    public final String markLinkdStart(String statKey) {
        // Opens a linkd item under session key statKey and returns its link key, or "" when the
        // session is not open.
        SessionStat stat = sessionStats.get(statKey);
        if (stat == null) {
            new StringBuilder("markLinkdStart got null sessionStat, key is ").append(statKey).append(", fg is ").append(foreground);
            return "";
        }
        // linkInfo 形式 "SESSION-1#LINKD-31"
        String linkInfo = makeStatKey(statKey, false);
        SessionStat.StatItem lbsStatItem = new SessionStat.StatItem();
        lbsStatItem.timeMs = (int) (System.currentTimeMillis() / 1000);
        lbsStatItem.startTs = SystemClock.elapsedRealtime();

        synchronized (stat.lock) {
            stat.linkdItems.put(linkInfo, lbsStatItem);
        }
        // When a linkd attempt begins, the timing of the chosen lbs item is closed. Otherwise
        // markSessionEnd would time only the linkd item, which it prefers.
        if (stat.lbsKey != null) {
            SessionStat.StatItem lbsStatLast = stat.lbsItems.get(stat.lbsKey);
            if (lbsStatLast != null) {
                lbsStatLast.timeCost = (short) ((SystemClock.elapsedRealtime() - lbsStatLast.startTs) / 10);
            }
        }
        return linkInfo;
    }

    private String makeStatKey(String statKey, boolean lbs) {
        // Example: session key "SESSION-3" with counter value 7 gives "SESSION-3#LINKD-7".
        return statKey + "#" + (lbs ? LBS_KEY_PREFIX : LINKD_KEY_PREFIX) + linkKeySeq.incrementAndGet();
    }

    /**
     * Example: "SESSION-1#LBS-15" gives "SESSION-1". A key without exactly one '#', such as a bare
     * "SESSION-1", gives "", which matches no session.
     */
    private static String extractSessionKey(String linkKey) {
        if (TextUtils.isEmpty(linkKey)) {
            return "";
        }
        String[] statKeys = linkKey.split("#");
        if (statKeys.length == 2) {
            return statKeys[0];
        }
        return "";
    }

    // ==============| dns done API |================
    public final void markLbsDnsDetail(String key, byte stateCode) {
        // key is a link key; the session key is recovered from its part before '#'.
        String sessionKey = extractSessionKey(key);
        SessionStat sessionStat = sessionStats.get(sessionKey);
        if (sessionStat == null) {
            new StringBuilder("markLbsDnsDetail got null sessionStat, key is ").append(key).append(", fg is ").append(foreground);
            return;
        }
        new StringBuilder("markLbsDnsDetail ").append(key).append(", ").append(stateCode);
        // Only lbs items are searched, so a linkd link key reaches the error log.
        SessionStat.StatItem lbsStatItem = sessionStat.lbsItems.get(key);
        if (lbsStatItem == null) {
            Logger.error(TAG, "markLbsDnsDetail got null lbsStatItem for " + key);
            return;
        }
        lbsStatItem.dnsCode = stateCode;
    }

    // ==============| conn proc API |================
    public final void markConnStart(String key, InetSocketAddress addr, ProxyInfo proxyChoice, int code) {
        // key is a link key. Records the remote address, the proxy and the code, then overwrites
        // proc with 2.
        String sessionKey = extractSessionKey(key);
        SessionStat sessionStat = sessionStats.get(sessionKey);
        if (sessionStat == null) {
            new StringBuilder("markConnStart got null sessionStat, key is ").append(key).append(", fg is ").append(foreground);
            return;
        }
        new StringBuilder("markConnStart ").append(key).append(", ").append(addr).append(", ").append(proxyChoice).append(", ").append(code);
        SessionStat.StatItem statItem = getStatItem(sessionStat, key);
        if (statItem == null) {
            Logger.error(TAG, "markConnStart got null statItem for " + key);
            return;
        }
        // An unresolved InetSocketAddress has a null address, so ip and port are then left
        // unchanged. Ports above 32767 become negative in the short.
        if (addr != null && addr.getAddress() != null && addr.getAddress().getAddress() != null) {
            statItem.ip = SystemInfoUtils.readIntLittleEndian(addr.getAddress().getAddress());
            statItem.port = (short) addr.getPort();
        }
        if (proxyChoice != null) {
            int proxyIp = proxyChoice.getProxyIp();
            statItem.proxyIp = proxyIp;
        }
        statItem.exchangeKeyType = (byte) code;
        statItem.proc = 2;
    }

    public final void markConnProc(String key, byte proc) {
        String sessionKey = extractSessionKey(key);
        SessionStat sessionStat = sessionStats.get(sessionKey);
        if (sessionStat == null) {
            new StringBuilder("markConnProc got null sessionStat, key is ").append(key).append(", fg is ").append(foreground);
            return;
        }
        new StringBuilder("markConnProc ").append(key).append(", ").append(proc);
        SessionStat.StatItem linkStatItems = getStatItem(sessionStat, key);
        // Whether the key contains "LBS-" decides which field the chosen key goes into when proc
        // is 5.
        boolean isLbapi = key != null && key.contains(LBS_KEY_PREFIX);
        if (linkStatItems == null) {
            Logger.error(TAG, "markConnProc got null statItem for " + key);
            return;
        }
        linkStatItems.proc = proc;
        // Code 5 makes this item the chosen one; markSessionEnd, markProtoStart and
        // markHttpLbsError read it through lbsKey or proxyName.
        if (proc == STAT_CODE_5) {
            if (isLbapi) {
                sessionStat.lbsKey = key;
            } else {
                sessionStat.proxyName = key;
            }
        }
    }

    // 连接失败
    public final void markConnError(String key, byte proc) {
        // Stops the item's timing and stores the proc value itself as errCode, overwriting any
        // earlier error.
        String sessionKey = extractSessionKey(key);
        SessionStat sessionStat = sessionStats.get(sessionKey);
        if (sessionStat == null) {
            new StringBuilder("markConnError got null sessionStat, key is ").append(key).append(", fg is ").append(foreground);
            return;
        }
        new StringBuilder("markConnError ").append(key).append(", ").append(proc);
        SessionStat.StatItem linkStatItems = getStatItem(sessionStat, key);
        if (linkStatItems == null) {
            Logger.error(TAG, "markConnError got null statItem for " + key);
            return;
        }
        linkStatItems.timeCost = (short) ((SystemClock.elapsedRealtime() - linkStatItems.startTs) / 10);
        linkStatItems.errCode = (short) proc;
    }

    public final void markConnCancel(String key) {
        String sessionKey = extractSessionKey(key);
        SessionStat sessionStat = sessionStats.get(sessionKey);
        if (sessionStat == null) {
            new StringBuilder("markConnCancel got null sessionStat, key is ").append(key).append(", fg is ").append(foreground);
            return;
        }
        new StringBuilder("markConnCancel ").append(key);
        SessionStat.StatItem lbsStat = getStatItem(sessionStat, key);
        if (lbsStat == null) {
            Logger.error(TAG, "markConnCancel got null lbsStatItem for " + key);
            return;
        }
        // Cancellation is recorded only when no other error is set, so an earlier failure code and
        // its timing are kept.
        if (lbsStat.errCode == SessionStat.defaultErrCode) {
            // errCode仍为默认值时才更新
            lbsStat.errCode = STAT_CODE_102;
            lbsStat.timeCost = (short) ((SystemClock.elapsedRealtime() - lbsStat.startTs) / 10);
        } else {
            new StringBuilder("markConnCancel for ").append(key).append(" while errCode is already not 0, it is ").append(lbsStat.errCode);
        }
    }

    /**
     * Chooses the map by key prefix and returns null for a null key, a null session or an unknown
     * key.
     */
    private static SessionStat.StatItem getStatItem(SessionStat sessionStat, String key) {
        if (key == null || sessionStat == null) {
            Log2.error(TAG, new StringBuilder("getStatItem stat null? ").append(sessionStat == null).append(", linkKey null? ").append(key == null).toString());
            return null;
        }
        boolean isLbapi = key.contains(LBS_KEY_PREFIX);
        if (isLbapi) {
            return sessionStat.lbsItems.get(key);
        } else {
            return sessionStat.linkdItems.get(key);
        }
    }

    // ==============| proto proc API |================
    // send Proto
    public final void markProtoStart(String key, boolean isLbs, int cmd, int protosize) {
        // key here is a session key, not a link key. For lbs, when no item is chosen yet, one is
        // opened with step 100 and made the chosen one.
        SessionStat sessionStat = sessionStats.get(key);
        if (sessionStat == null) {
            new StringBuilder("markProtoStart got null sessionStat, key is ").append(key).append(", fg is ").append(foreground);
            return;
        }
        if (isLbs && sessionStat.lbsKey == null) {
            sessionStat.lbsKey = markLbsStart(key, STAT_CODE_100, null);
        }
        new StringBuilder("markProtoStart ").append(isLbs).append(", ").append(cmd);
        SessionStat.StatItem linkStatItems = isLbs ? sessionStat.lbsItems.get(sessionStat.lbsKey) : sessionStat.linkdItems.get(sessionStat.proxyName);
        if (linkStatItems == null) {
            Logger.error(TAG, "markProtoStart got null statItem for lbs? " + isLbs + ", uri: " + cmd);
            return;
        }
        // proc keeps the command's high part when there is one: cmd 0x1234 gives 0x12; cmd 0x34,
        // below 256, is stored as it is.
        int serviceType = cmd >> 8;
        if (serviceType > 0) {
            linkStatItems.proc = (short) serviceType;
        } else {
            linkStatItems.proc = (short) cmd;
        }
        // The protocol size is stored as the "protosize" extra only when positive.
        if (protosize > 0) {
            linkStatItems.putExtra("protosize", String.valueOf(protosize));
        }
    }

    // ==============| http proc API |================
    public final void markHttpLbsStart(String key, int uri, boolean isSysLbs) {
        // key is a session key. When no lbs item is chosen yet, one is opened with step 102 for
        // system lbs or 101 otherwise, and the uri is mapped into proc as in markProtoStart.
        SessionStat sessionStat = sessionStats.get(key);
        if (sessionStat == null) {
            new StringBuilder("markHttpLbsStart got null sessionStat, key is ").append(key).append(", fg is ").append(foreground);
            return;
        }
        if (sessionStat.lbsKey == null) {
            sessionStat.lbsKey = markLbsStart(key, isSysLbs ? STAT_CODE_102 : STAT_CODE_101, null);
        }
        new StringBuilder("markHttpLbsStart uri: ").append(uri);
        SessionStat.StatItem statItem = sessionStat.lbsItems.get(sessionStat.lbsKey);
        if (statItem == null) {
            Logger.error(TAG, "markHttpLbsStart got null statItem");
            return;
        }
        int serviceType = uri >> 8;
        if (serviceType > 0) {
            statItem.proc = (short) serviceType;
        } else {
            statItem.proc = (short) uri;
        }
    }

    public final void markHttpLbsFail(String key, String msg) {
        // Fixed code 15 with the caller's message; markHttpLbsFailEmpty below uses code 13 with an
        // empty message.
        markHttpLbsError(key, STAT_CODE_15, msg);
    }

    public final void markHttpLbsFailEmpty(String key) {
        markHttpLbsError(key, STAT_CODE_13, "");
    }

    /**
     * Writes to the chosen lbs item only; with no chosen item the call does nothing. A null msg is
     * stored as the text "null".
     */
    public final void markHttpLbsError(String key, int code, String msg) {
        SessionStat sessionStat = sessionStats.get(key);
        if (sessionStat == null) {
            new StringBuilder("markHttpLbsError got null sessionStat, key is ").append(key).append(", fg is ").append(foreground);
            return;
        }
        SessionStat.StatItem statItem = sessionStat.lbsKey != null ? sessionStat.lbsItems.get(sessionStat.lbsKey) : null;
        if (statItem != null) {
            statItem.putExtra("code", String.valueOf(code));
            statItem.putExtra("msg", String.valueOf(msg));
        }
    }

    /**
     * Produces "wifi(<ssid>)" for Wi-Fi. Every other network type, including no connection,
     * produces "mobile(<operator>)".
     */
    private static String describeNetwork(Context context) {
        StringBuilder buf = new StringBuilder();
        if (SystemInfoUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
            String name = SystemInfoUtils.getWifiSsid(context);
            buf.append("wifi(");
            buf.append(name);
            buf.append(")");
        } else {
            String name = SystemInfoUtils.getNetworkOperatorName(appContext);
            buf.append("mobile(");
            buf.append(name);
            buf.append(")");
        }
        return buf.toString();
    }


    /**
     * Supplies the id stamped on each stat at session start, again at session end if it was null,
     * and in the background summary.
     */
    public interface SessionIdProvider {
        String getSessionIdUI();
    }


}
