/*
 * Collects per-request latency and outcome statistics for linkd protocol traffic and uploads them
 * through a StatSink on a fixed schedule. Tracker state (connStat, pendingStats, successStats,
 * requestTracker) is meant to be touched only on the looper of the handler given to init. The
 * public mark methods run inline when already on that looper and otherwise post a Runnable to it.
 * A ProtoStatTracker covers one span of connected, foreground use; it is archived into
 * pendingStats when the link reports state 0 or when reportTask fires, and reportTask folds the
 * archived trackers and response-code tallies into one StatReport every three minutes. init must
 * run first: until then connection is null, and the mark and update methods return at once.
 */
package sg.bigo.sdk.network.stat2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class MarkSender implements LinkdConnListener {
    private static final String TAG = "marksend";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly constructed instance.
     */
    private static volatile MarkSender instance;
    public Context context;
    public UserAccount session;
    public LinkdManager connection;
    public StatSink statReporter;
    public Handler handler;
    /**
     * Cached from the handler in init; isOnLooperThread compares the calling thread's looper
     * against it.
     */
    public Looper looper;

    /**
     * Tracker for the current period. While it is null, every send, response, timeout and cancel
     * is silently dropped.
     */
    ProtoStatTracker connStat;
    private EventBatcher requestTracker;
    /**
     * Trackers archived since the last report, each holding at least one unit; cleared once a
     * report has been built from them.
     */
    private ArrayList<ProtoStatTracker> pendingStats = new ArrayList<>();

    /**
     * A uri mapped to true here is ignored by markSend; no other method consults this array.
     */
    public SparseBooleanArray skippedUris = new SparseBooleanArray();
    /**
     * Handed to the constructor of every new ProtoStatTracker.
     */
    public SparseBooleanArray noTimeoutUris = new SparseBooleanArray();
    /**
     * Holds one ResponseStat per value returned by connStat.onRecv, accumulating result codes;
     * emptied on every reportTask run.
     */
    private HashMap<Integer, StatReport.ResponseStat> successStats = new HashMap<>();

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * first calls from each building one.
     */
    public static MarkSender getInstance() {
        if (instance == null) {
            synchronized (MarkSender.class) {
                if (instance == null) {
                    instance = new MarkSender();
                }
            }
        }
        return instance;
    }

    private MarkSender() {
    }

    /**
     * Stores the collaborators and schedules the first report three minutes later. handler must be
     * non-null because getLooper is called on it. Calling init again posts a second, independent
     * reportTask chain.
     */
    public final void init(Context ctx, UserAccount userAccount, LinkdManager linkdManager,
                           StatSink reporter, Handler handler) {
        this.context = ctx;
        this.session = userAccount;
        this.connection = linkdManager;
        this.statReporter = reporter;
        this.handler = handler;
        this.looper = this.handler.getLooper();

        this.handler.postDelayed(this.reportTask, TimeUnit.MINUTES.toMillis(3));
    }

    /**
     * A null argument keeps the current array. Trackers already built keep whatever noTimeoutUris
     * they were given; only trackers created afterwards receive the new one.
     */
    public final void setUriFilters(SparseBooleanArray skippedUris, SparseBooleanArray noTimeoutUris) {
        if (skippedUris != null) {
            this.skippedUris = skippedUris;
        }
        if (noTimeoutUris != null) {
            this.noTimeoutUris = noTimeoutUris;
        }
        if (Logger.isVerboseLogging()) {
            Logger.info(TAG, "skippedURIs:" + skippedUris + ",noTimeoutURIs:" + noTimeoutUris);
        }
    }

    public boolean isOnLooperThread() {
        return looper == Looper.myLooper();
    }

    /**
     * The send is dropped without recording when seq is 0, the app is in the background, the link
     * is down, or the URI is in skippedUris.
     */
    public final void markSend(final int uri, final int seq) {
        // Each guard returns before anything is recorded or posted, so a dropped send leaves no
        // entry for a later response to match.
        if (connection == null) {
            return;
        }
        if (seq == 0) {
            return;
        }
        if (!session.getAppStatus().foreground()) {
            return;
        }
        if (!connection.isConnected()) {
            return;
        }
        if (skippedUris.get(uri)) {
            new StringBuilder("markSend skip uri:").append(ProtoNames.name(uri));
            return;
        }
        // Touches the tracker inline when already on the handler's thread, otherwise hops there,
        // so connStat is only read and changed from one thread.
        if (isOnLooperThread()) {
            if (connStat != null) {
                connStat.onSend(uri, seq);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (MarkSender.this.connStat != null) {
                        MarkSender.this.connStat.onSend(uri, seq);
                    }
                }
            });
        }
    }

    /**
     * s is a result code; it is tallied in successStats under whatever key connStat.onRecv returns
     * for seq.
     */
    public final void markResponse(final int seq, final short s) {
        if (connection == null) {
            return;
        }
        if (seq == 0) {
            return;
        }
        if (isOnLooperThread()) {
            if (connStat != null) {
                // In the background a response is recorded as a cancel, so it counts neither as
                // latency nor as a result code.
                if (!session.getAppStatus().foreground()) {
                    connStat.onCancel(seq);
                    return;
                }
                int onRecv = connStat.onRecv(seq);
                // A zero return is skipped and adds nothing to successStats.
                if (onRecv != 0) {
                    StatReport.ResponseStat responseStat = successStats.get(onRecv);
                    if (responseStat == null) {
                        responseStat = new StatReport.ResponseStat(onRecv);
                        successStats.put(onRecv, responseStat);
                    }
                    responseStat.addSample(s);
                }
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (MarkSender.this.connStat != null) {
                        if (!session.getAppStatus().foreground()) {
                            connStat.onCancel(seq);
                            return;
                        }
                        int onRecv = connStat.onRecv(seq);
                        if (onRecv != 0) {
                            StatReport.ResponseStat responseStat = successStats.get(onRecv);
                            if (responseStat == null) {
                                responseStat = new StatReport.ResponseStat(onRecv);
                                successStats.put(onRecv, responseStat);
                            }
                            responseStat.addSample(s);
                        }
                    }
                }
            });
        }
    }

    /**
     * A cancelled request counts as a timeout while in the foreground and as a plain cancel while
     * in the background.
     */
    public final void markReqCancelled(final int seq) {
        if (connection == null) {
            return;
        }
        if (seq == 0) {
            return;
        }
        if (isOnLooperThread()) {
            if (connStat != null) {
                if (!session.getAppStatus().foreground()) {
                    connStat.onCancel(seq);
                    return;
                }
                connStat.onTimeout(seq);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (MarkSender.this.connStat != null) {
                        if (!session.getAppStatus().foreground()) {
                            connStat.onCancel(seq);
                            return;
                        }
                        connStat.onTimeout(seq);
                    }
                }
            });
        }
    }

    /**
     * Runs on the handler every three minutes: it closes the current period, opens a new one, and
     * uploads whatever has been archived.
     */
    public Runnable reportTask = new Runnable() {
        @Override
        public final void run() {
            // Archiving first puts the tracker for the period that just ended into this report.
            archiveConnStat();
            // A new tracker starts only when connected and in the foreground. Otherwise connStat
            // stays null until onConnStat or applyForeground creates one, and marks in the
            // meantime are lost.
            if (connection.isConnected()) {
                if (session.getAppStatus().foreground()) {
                    connStat = new ProtoStatTracker((byte) SystemInfoUtils.getNetworkType(MarkSender.this.context), session.clientIp(), noTimeoutUris);
                }
            }

            // A report is built only when some archived tracker had units.
            if (!pendingStats.isEmpty()) {
                StatReport statReport = new StatReport();
                statReport.appId = session.appId();
                statReport.uid = session.uid();
                statReport.platform = 0x0;
                statReport.appVersion = AppUtil.getVersionCode(context);

                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager != null && telephonyManager.getPhoneType() != 4) {
                    statReport.networkCountry = telephonyManager.getNetworkCountryIso();
                    statReport.networkOperator = telephonyManager.getNetworkOperator();
                }

                statReport.model = android.os.Build.MODEL;
                statReport.osVersion = android.os.Build.VERSION.RELEASE;

                // Each archived tracker becomes one ReportUri, carrying a per-uri stat for every
                // non-null unit.
                for (ProtoStatTracker stat : pendingStats) {
                    ArrayList<StatReport.ReportUri> reports = statReport.reports;
                    StatReport.ReportUri reportUri = new StatReport.ReportUri();
                    reportUri.type = stat.type;
                    reportUri.appId = stat.appId;
                    int sendCount = 0;
                    int respCount = 0;
                    // units is read as a sparse map: keyAt gives the uri and valueAt gives its
                    // unit.
                    for (int i = 0; i < stat.units.size(); i++) {
                        ProtoStatTracker.ProtoUnit unit = stat.units.valueAt(i);
                        if (unit != null) {
                            // sendCount and respCount are only used in the log line below.
                            sendCount += unit.count;
                            respCount += unit.samples.size();

                            int uri = stat.units.keyAt(i);
                            StatReport.ReportUriStat uriStat = new StatReport.ReportUriStat();
                            // The byte cast keeps just the low 8 bits, so a count of 300 is stored
                            // as 44; the same applies to the bucket counts below.
                            uriStat.count = (byte) unit.count;
                            // Group the samples into latency buckets
                            int fastSum = 0, midSum = 0, slowSum = 0, vslowSum = 0;
                            int fastCount = 0, midCount = 0, slowCount = 0, vslowCount = 0;
                            for (int sample : unit.samples) {
                                if (sample > 0 && sample <= 200) {
                                    fastSum += sample;
                                    fastCount++;
                                } else if (sample > 200 && sample <= 500) {
                                    midSum += sample;
                                    midCount++;
                                } else if (sample > 500 && sample <= 2000) {
                                    slowSum += sample;
                                    slowCount++;
                                } else if (sample > 2000) {
                                    vslowSum += sample;
                                    vslowCount++;
                                }
                            }
                            // An empty bucket leaves its avg and count fields at their default
                            // values.
                            if (fastSum > 0 && fastCount > 0) {
                                uriStat.fastAvg = (short) (fastSum / fastCount);
                                uriStat.fastCount = (byte) fastCount;
                            }
                            if (midSum > 0 && midCount > 0) {
                                uriStat.midAvg = (short) (midSum / midCount);
                                uriStat.midCount = (byte) midCount;
                            }
                            if (slowSum > 0 && slowCount > 0) {
                                uriStat.slowAvg = (short) (slowSum / slowCount);
                                uriStat.slowCount = (byte) slowCount;
                            }
                            if (vslowSum > 0 && vslowCount > 0) {
                                uriStat.verySlowAvg = (short) (vslowSum / vslowCount);
                                uriStat.verySlowCount = (byte) vslowCount;
                            }

                            reportUri.stats.put(uri, uriStat);
                        }
                    }
                    Log2.info("lorlator-net-linkd", "export proto stat, reqCount=" + sendCount + ", resCount=" + respCount);
                    reports.add(reportUri);
                }
                // Adds the result-code tallies gathered over the whole period since the previous
                // run.
                statReport.responseStats.addAll(successStats.values());

                // The report already holds its own ReportUri objects, so clearing the archived
                // trackers does not empty it.
                pendingStats.clear();
                statReporter.sendMessage(statReport, 26824);
                Logger.info(TAG, "sending report, size:" + statReport.size());
                Logger.isVerboseLogging();
            }

            // This runs even when no report was sent, so tallies gathered in a period with no
            // archived tracker are discarded.
            successStats.clear();
            // Reschedules itself, so the chain lasts as long as the handler's looper keeps
            // running.
            handler.postDelayed(reportTask, TimeUnit.MINUTES.toMillis(3));
        }
    };

    /**
     * Keeps the tracker only if it recorded at least one unit, and always clears connStat so that
     * later marks are dropped until a new tracker is created.
     */
    private void archiveConnStat() {
        if (connStat != null && connStat.units.size() != 0) {
            pendingStats.add(connStat);
        }
        connStat = null;
    }

    @Override
    public void onLinkdConnCookieChanged(int i, byte[] bArr) {
    }

    /**
     * May be called on any thread; the state change itself is applied on the handler's thread.
     */
    @Override
    public void onLinkdConnStat(final int s) {
        if (Logger.isVerboseLogging()) {
            Logger.info(TAG, "#proto stat, onLinkdConnStat:" + s);
        }
        if (connection == null) {
            return;
        }
        if (isOnLooperThread()) {
            onConnStat(s);
        } else {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    onConnStat(s);
                }
            });
        }
    }

    /**
     * Value 2 while in the foreground replaces connStat with a fresh tracker without archiving the
     * old one, and builds a new request tracker. Value 0 archives the tracker and drops the
     * request tracker. Any other value changes nothing.
     */
    private void onConnStat(int s) {
        if (s == 2 && session.getAppStatus().foreground()) {
            connStat = new ProtoStatTracker((byte) SystemInfoUtils.getNetworkType(context), session.clientIp(), noTimeoutUris);
            createRequestTracker();
        } else if (s == 0) {
            archiveConnStat();
            requestTracker = null;
        }
    }

    /**
     * Applies the foreground change on the handler's thread, running it inline when already there.
     */
    public final void updateForeground(final boolean b) {
        if (connection == null) {
            return;
        }
        if (isOnLooperThread()) {
            applyForeground(b);
        } else {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    applyForeground(b);
                }
            });
        }
    }

    /**
     * Only fills in a missing tracker or request tracker. Going to the background, or being
     * disconnected, leaves both unchanged. Requires init, because connection is read without a
     * null check.
     */
    public void applyForeground(boolean foreground) {
        if (foreground && connection.isConnected()) {
            if (connStat == null) {
                connStat = new ProtoStatTracker((byte) SystemInfoUtils.getNetworkType(context), session.clientIp(), noTimeoutUris);
            }
            if (requestTracker == null) {
                createRequestTracker();
            }
        }
    }

    /**
     * Takes a seq from connection.nextSeqId, posts the send, and posts an onTimeout for the same
     * seq after timeout milliseconds, whatever else happens to it. Unlike markSend, it skips the
     * foreground, connected and skippedUris checks. Before init it returns 0, the seq every mark
     * method ignores.
     */
    public final int beginRequest(final int uri, long timeout) {
        if (connection == null) {
            return 0;
        }
        final int seq = connection.nextSeqId();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (connStat != null) {
                    connStat.onSend(uri, seq);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (connStat != null) {
                    connStat.onTimeout(seq);
                }
            }
        }, timeout);
        return seq;
    }

    /**
     * Always posted, even from the handler's thread, so it runs after any work already queued.
     */
    public final void markReqTimeout(final int seq) {
        if (connection == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (connStat != null) {
                    connStat.onTimeout(seq);
                }
            }
        });
    }

    /**
     * Adds i as a sample straight into the unit for uri, creating the unit if needed; no seq is
     * matched, so it works without a prior onSend.
     */
    public final void markReqSucceed(final int uri, final int i) {
        if (connection == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (connStat != null) {
                    ProtoStatTracker.ProtoUnit unit = connStat.getUnit(uri);
                    if (unit == null) {
                        unit = new ProtoStatTracker.ProtoUnit();
                        connStat.addUnit(uri, unit);
                    }
                    unit.addSample(i);
                    if (Logger.isVerboseLogging()) {
                        Logger.info(TAG, "markReqSucceed:" + ProtoNames.name(uri) + " -> " + i);
                    }
                }
            }
        });
    }

    /**
     * Records the seq as cancelled in the current tracker.
     */
    public final void markReqDropped(final int seq) {
        if (connection == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (connStat != null) {
                    connStat.onCancel(seq);
                }
            }
        });
    }

    /**
     * Counts a timeout on the unit for uri, creating the unit if needed.
     */
    public final void markReqFailed(final int uri) {
        if (connection == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (connStat != null) {
                    ProtoStatTracker.ProtoUnit protoUnit = connStat.getUnit(uri);
                    if (protoUnit == null) {
                        protoUnit = new ProtoStatTracker.ProtoUnit();
                        connStat.addUnit(uri, protoUnit);
                    }
                    protoUnit.addTimeout();
                    if (Logger.isVerboseLogging()) {
                        Logger.warn(TAG, "markReqFailed:" + ProtoNames.name(uri));
                    }
                }
            }
        });
    }

    /**
     * The country is left blank when there is no TelephonyManager or the phone type is 4.
     */
    private void createRequestTracker() {
        String networkCountry = "";
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null && telephonyManager.getPhoneType() != 4) {
            networkCountry = telephonyManager.getNetworkCountryIso();
        }
        // Network type, uid, appId and country are captured once, when the tracker is created.
        requestTracker = new EventBatcher((byte) SystemInfoUtils.getNetworkType(context), session.uid(), session.appId(), networkCountry, handler, statReporter);
    }

    /**
     * code is narrowed to short, so 70000 is queued as 4464. The event is dropped while
     * requestTracker is null, that is, before a connection or foreground change has created one.
     */
    public final void markRequestResult(final int uri, final int code) {
        if (connection == null) {
            return;
        }
        if (isOnLooperThread()) {
            if (requestTracker != null) {
                requestTracker.queueEvent((int) uri, (short) code);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (requestTracker != null) {
                        requestTracker.queueEvent((int) uri, (short) code);
                    }
                }
            });
        }
    }

    public final void markRequestDone(int uri) {
        // Reports the uri with result code 0.
        markRequestResult(uri, 0);
    }

    // 以下任务由统计服务（StatisticManager）投递到 handler 上执行，reqId 即 beginRequest 返回的 seq

    /** 记下一次请求的发出。 */
    public static final class HttpRequestTask implements Runnable {
        /**
         * The task classes read sender.connStat with no looper check, so they are only correct
         * when run on the handler's thread.
         */
        private final MarkSender sender;
        private final int uri;
        private final int seq;

        public HttpRequestTask(MarkSender sender, int uri, int seq) {
            this.sender = sender;
            this.uri = uri;
            this.seq = seq;
        }

        @Override
        public void run() {
            // A null tracker means the send is not recorded, and the matching response or timeout
            // will find nothing.
            if (sender.connStat != null) {
                sender.connStat.onSend(uri, seq);
            }
        }
    }

    /** 到期仍未收到回应的请求记为超时。 */
    public static final class RequestTimeoutTask implements Runnable {
        private final MarkSender sender;
        private final int seq;

        public RequestTimeoutTask(MarkSender sender, int seq) {
            this.sender = sender;
            this.seq = seq;
        }

        @Override
        public void run() {
            // Runs even if a response has already arrived for this seq; what onTimeout does then
            // is up to ProtoStatTracker.
            if (sender.connStat != null) {
                sender.connStat.onTimeout(seq);
            }
        }
    }

    /** 收到回应：记下耗时。 */
    public static final class HttpResponseTask implements Runnable {
        private final MarkSender sender;
        private final int seq;

        public HttpResponseTask(MarkSender sender, int seq) {
            this.sender = sender;
            this.seq = seq;
        }

        @Override
        public void run() {
            if (sender.connStat != null) {
                // The return value of onRecv is discarded, so unlike ReqSucceedTask this adds
                // nothing to successStats.
                sender.connStat.onRecv(seq);
            }
        }
    }

    /** 请求成功：记下耗时，并按 uri 累计回包结果码。 */
    public static final class ReqSucceedTask implements Runnable {
        private final MarkSender sender;
        private final int seq;
        private final int resCode;

        public ReqSucceedTask(MarkSender sender, int seq, int resCode) {
            this.sender = sender;
            this.seq = seq;
            this.resCode = resCode;
        }

        @Override
        public void run() {
            if (sender.connStat == null) {
                return;
            }
            // Keyed the same way as in markResponse; a zero return records no result code.
            int uri = sender.connStat.onRecv(seq);
            if (uri != 0) {
                StatReport.ResponseStat responseStat = sender.successStats.get(uri);
                if (responseStat == null) {
                    responseStat = new StatReport.ResponseStat(uri);
                    sender.successStats.put(uri, responseStat);
                }
                // The tally is uploaded and emptied by the next reportTask run.
                responseStat.addSample(resCode);
            }
        }
    }

    /** 请求失败：按超时记。 */
    public static final class ReqFailedTask implements Runnable {
        private final MarkSender sender;
        private final int seq;

        public ReqFailedTask(MarkSender sender, int seq) {
            this.sender = sender;
            this.seq = seq;
        }

        @Override
        public void run() {
            if (sender.connStat != null) {
                // Handled exactly like RequestTimeoutTask: a failure counts as a timeout for its
                // seq.
                sender.connStat.onTimeout(seq);
            }
        }
    }
}
