/*
 * Tracks outgoing request messages that wait for a matching response, and resends them on a tick
 * schedule until the response arrives or the schedule runs out. A background CheckThread calls
 * checkQaMap about every 500 ms. Each call advances every pending entry's tick count, resends
 * through host.mSignaling when an interval expires, and hands an entry whose last interval expires
 * to timeoutErrorHandler, which may notify host.onCallMsgTimeOut. Retry profiles in qaConfigs are
 * keyed by request uri and rebuilt from CallConfig values and the local network type; resToReqMap
 * lets a response uri find its request. All operations share pendingElems, which is also the lock,
 * and the thread stops itself once the queue empties.
 */
package sg.bigo.sdk.call.ip;

import android.util.SparseArray;
import android.util.SparseIntArray;
import sg.bigo.log.Logger;
import sg.bigo.sdk.call.ip.IpCallManager2.CallConfig;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.util.DaemonHandlers;

/**
 * All retry stuff in one place
 */
final class QaRetryManager {

    private static final String TAG = "sdk-call";
    /**
     * Length of one tick in milliseconds: the wait between checks, and the unit of every QaConfig
     * interval.
     */
    static final int CHECK_INTERVAL = 500;

    final CallSession host;

    /**
     * Pending entries keyed by request uri, at most one per uri; the object is also the monitor
     * guarding the queue and the checkThread reference.
     */
    final SparseArray<PendingEntry> pendingElems = new SparseArray<>();
    /**
     * Retry profiles keyed by request uri; putConfig updates existing profiles in place, so
     * pending entries holding them see new intervals on their next tick.
     */
    final SparseArray<QaConfig> qaConfigs = new SparseArray<>();

    /**
     * Maps each configured response uri to its request uri; built once in the constructor, which
     * holds because rebuilds keep each profile's resUri.
     */
    final SparseIntArray resToReqMap = new SparseIntArray();
    /**
     * Besides naming network types, these values serve in rebuildConfigs as indices into the
     * four-slot interval array and as maxRetry values.
     */
    static final int NET_TYPE_ZERO = 0;
    static final int NET_TYPE_WIFI = 1;
    static final int NET_TYPE_OTHER = 2;
    static final int NET_TYPE_DIRECT = 3;

    /**
     * refreshNetworkType accepts only types 1 to 3, so this default stays until a valid type
     * arrives.
     */
    private int localNetType = NET_TYPE_OTHER;
    private int remoteNetType = NET_TYPE_OTHER;

    /**
     * ODD_SEQUENCE[i] is a request uri and EVEN_SEQUENCE[i] is its response uri, so both arrays
     * must keep the same length.
     */
    static final int[] ODD_SEQUENCE = {3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31};

    static final int[] EVEN_SEQUENCE = {4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32};

    CheckThread checkThread;

    /**
     * A Thread can be started only once, so after stopChecking a new instance is needed, which
     * addToQAList creates.
     */
    final class CheckThread extends Thread {
        boolean running = false;
        final Object lock = new Object();
        @Override
        public void run() {
            while (running) {
                synchronized (lock) {
                    try {
                        // Wakes after one tick, or early when stopChecking interrupts; the
                        // interrupt is swallowed and checkQaMap still runs once more before the
                        // loop sees running is false.
                        lock.wait(CHECK_INTERVAL);
                    } catch (InterruptedException e) {
                        // ignored
                    }
                }
                checkQaMap();
            }
        }

        public void startChecking() {
            // Prevents a second start() on the same thread, which would throw.
            if (running) return;
            running = true;
            start();
        }

        public void stopChecking() {
            running = false;
            try {
                interrupt();
            } catch (Exception e) {
                Logger.warn(TAG, "interrupt call qa thread failed", e);
            }
        }
    }

    public QaRetryManager(CallSession host) {
        this.host = host;

        // Profiles must exist before buildResToReqMap reads them, and the thread starts last so
        // its first tick sees a complete configuration.
        checkThread = new CheckThread();
        rebuildConfigs();
        buildResToReqMap();
        checkThread.startChecking();
    }

    // Retry profile of one request uri
    static final class QaConfig {
        int reqUri;
        int resUri;
        int[] intervals;      // in 500ms
        /**
         * Index of the final interval: an entry is resent maxRetry times and times out when that
         * interval expires, so this must be below intervals.length.
         */
        int maxRetry;

        public QaConfig(int reqUri, int resUri, int[] intervals, int maxRetry) {
            this.reqUri = reqUri;
            this.resUri = resUri;
            this.intervals = intervals;
            this.maxRetry = maxRetry;
        }
    }

    static final class PendingEntry {
        ProtoMessage packet;
        QaConfig config;
        /**
         * Checks since the last resend; starts at -1 so the first check only brings it to 0.
         */
        int elapsedTicks;
        int retryIndex;
        /**
         * Advanced only for uri 6088; see checkQaMap.
         */
        int ackCount;
    }

    final void refreshNetworkType(int selfNetWorkType, int remoteNetWorkType) {
        Logger.info(TAG, "refreshNetworkType localNet:" + selfNetWorkType + " remoteNet:" + remoteNetWorkType);
        // Values outside 1 to 3, including NET_TYPE_ZERO, leave the stored type unchanged;
        // profiles are rebuilt either way.
        if (selfNetWorkType == NET_TYPE_DIRECT || selfNetWorkType == NET_TYPE_OTHER || selfNetWorkType == NET_TYPE_WIFI) {
            localNetType = selfNetWorkType;
        }

        if (remoteNetWorkType == NET_TYPE_DIRECT || remoteNetWorkType == NET_TYPE_OTHER || remoteNetWorkType == NET_TYPE_WIFI) {
            remoteNetType = remoteNetWorkType;
        }

        rebuildConfigs();
    }

    private void buildResToReqMap() {
        for (int i = 0; i < qaConfigs.size(); i++) {
            int reqUri = qaConfigs.valueAt(i).reqUri;
            int resUri = qaConfigs.valueAt(i).resUri;
            resToReqMap.put(resUri, reqUri);
        }
    }

    private void rebuildConfigs() {
        int retry;
        // Splits a tick budget chosen by local network type into four intervals, smaller half
        // first: a budget of 5 gives {2, 2, 3, 3}. With maxRetry 3 the entry waits 3 checks
        // (counting the -1 start), then 2, 3 and 3, resending three times and timing out after 11
        // checks, about 5.5 s.
        int[] updatedIntervals = new int[NET_TYPE_DIRECT + 1];
        if (localNetType == NET_TYPE_WIFI) {
            retry = CallConfig.retryCount;
        } else if (localNetType == NET_TYPE_DIRECT) {
            retry = CallConfig.heartbeatSec;
        } else {
            retry = CallConfig.answerTimeoutSec;
        }

        updatedIntervals[NET_TYPE_ZERO] = retry / 2;
        updatedIntervals[NET_TYPE_WIFI] = retry / 2;
        updatedIntervals[NET_TYPE_OTHER] = (retry + 1) / 2;
        updatedIntervals[NET_TYPE_DIRECT] = (retry + 1) / 2;

        // The ring-timeout profiles are refreshed on every rebuild too.
        initQaConfigs();
        putConfig(7112, 8648, updatedIntervals, NET_TYPE_DIRECT);
        putConfig(8648, 8904, updatedIntervals, NET_TYPE_DIRECT);
        putConfig(6600, 7368, updatedIntervals, NET_TYPE_DIRECT);
        putConfig(6344, 9160, updatedIntervals, NET_TYPE_DIRECT);

        putConfig(8136, 8392, updatedIntervals, NET_TYPE_DIRECT);
        // One interval with maxRetry 0, so uri 1 is never resent and times out after
        // dialTimeoutSec converted to ticks; for example, 10 s gives 20 ticks.
        putConfig(1, 2,
                new int[]{CallConfig.dialTimeoutSec * 2}, NET_TYPE_ZERO);
    }

    private void initQaConfigs() {
        // Splits the ring timeout evenly into intervals, counted in 500 ms ticks
        int[] intervals = new int[(CallConfig.ringTimeoutSec - 1) / 8 + 1 << 1];
        // For ringTimeoutSec 30 the array has ((29 / 8) + 1) << 1 = 8 slots. Each slot takes the
        // remaining seconds divided by the remaining slots, doubled into ticks: 6, 6, 8, 8, 8, 8,
        // 8, 8. acc ends at 30 s, so the whole ring timeout is used.
        for (int i = 0, acc = 0; i < intervals.length; i++) {
            intervals[i] = (CallConfig.ringTimeoutSec - acc) / (intervals.length - i) << 1;
            acc += intervals[i] >> 1;
        }
        // The last slot is the timeout wait, so resends equal the slot count minus one.
        int maxRetry = intervals.length - 1;
        putConfig(6088, 7112, intervals, maxRetry);
        for (int i = 0; i < ODD_SEQUENCE.length; i++) {
            putConfig(ODD_SEQUENCE[i], EVEN_SEQUENCE[i], intervals, maxRetry);
        }

    }

    /**
     * Ignores the message when its uri has no profile or already has a pending entry, so the first
     * entry keeps its schedule; restarts the check thread after a stop.
     */
    final void addToQAList(int reqUri, ProtoMessage msg) {
        Logger.info(TAG, "addToQAList reqUri:" + reqUri);
        PendingEntry cachedElem = null;
        synchronized (pendingElems) {
            QaConfig qaConfig = findConfig(reqUri);
            if (qaConfig == null) {
                Logger.info(TAG, "addToQAList fail:qaConfig == null");
                return;
            }
            cachedElem = new PendingEntry();
            cachedElem.packet = msg;
            cachedElem.elapsedTicks = -1;
            cachedElem.retryIndex = 0;
            cachedElem.ackCount = 0;
            cachedElem.config = qaConfig;

            pendingElems.put(reqUri, cachedElem);
            if (checkThread == null) {
                checkThread = new CheckThread();
                checkThread.startChecking();
            }
        }
    }

    /**
     * A reqUri of 0 means the request is found through resToReqMap. The thread is not stopped
     * here; the next check sees an empty queue and stops it.
     */
    final void removeFromQAList(final int resUri, int reqUri) {
        Logger.info(TAG, "removeDataFromQAList resUri:" + resUri + " reqUri:" + reqUri);
        PendingEntry cachedElem = null;
        synchronized (pendingElems) {
            if (pendingElems.size() == 0) {
                return;
            }
            cachedElem = findElemByResUri(resUri, reqUri);
            if (cachedElem == null) {
                Logger.error(TAG, "removeStringDataFromQAList not find:cachedElem == null");
                return;
            }
            pendingElems.remove(cachedElem.config.reqUri);
        }
    }

    /**
     * Zeroes the ackCount of the pending 6088 entry, which checkQaMap compares with 3.
     */
    final void resetAckCheckTimes(int reqUri) {
        Logger.info(TAG, "resetAckCheckTimesFromQAList reqUri:" + 6088);
        PendingEntry cachedElem = null;
        synchronized (pendingElems) {
            if (pendingElems.size() == 0) {
                return;
            }
            cachedElem = findElemByReqUri(6088);
            if (cachedElem == null) {
                Logger.error(TAG, "resetAckCheckTimesFromQAList not find:cachedElem == null");
                return;
            }
            cachedElem.ackCount = 0;
        }

    }

    final void checkQaMap() {
        // Runs on the check thread while holding the pendingElems lock.
        synchronized (pendingElems) {

            if (pendingElems.size() == 0) return;

            PendingEntry timedOutEntry = null;

            // 1. msg resend
            for (int i = 0; i < pendingElems.size(); i++) {
                PendingEntry entry = pendingElems.valueAt(i);
                QaConfig qaConfig = entry.config;
                entry.elapsedTicks++;
                // Due: either the final interval has expired, or the entry moves to its next
                // interval and is resent below.
                if (entry.elapsedTicks >= qaConfig.intervals[entry.retryIndex]) {
                    if (entry.retryIndex == qaConfig.maxRetry) {
                        timedOutEntry = entry;
                        // Stops at the first timed-out entry, so entries after it are not ticked
                        // this round and at most one timeout is handled per check; removal waits
                        // until after the loop so the array is not changed mid-walk.
                        break;
                    }
                    entry.retryIndex++;
                    entry.elapsedTicks = 0;
                    if (qaConfig.reqUri == 6088) {
                        entry.ackCount++;
                    }
                } else {
                    // Between resends of 6088, once three resends have added up, timeoutAckHandler
                    // only zeroes the count.
                    if (qaConfig.reqUri == 6088 && entry.ackCount >= 3) {
                        timeoutAckHandler(entry);
                    }
                    continue;
                }
                onCheckQaMap(entry);
            }

            // 2. msg timeout
            if (timedOutEntry != null) {
                timeoutErrorHandler(timedOutEntry);
            }

            // 3. queue empty
            if (pendingElems.size() == 0) {
                // Also reached after removeFromQAList empties the queue, so the thread ends within
                // one tick.
                stop();
            }
        }
    }

    /**
     * A nonzero reqUri is used directly and resUri only feeds the log; with 0, an unmapped
     * response uri returns null.
     */
    private PendingEntry findElemByResUri(int resUri, int reqUri) {
        PendingEntry cachedElem = null;
        if (reqUri == 0) {
            if (resToReqMap.indexOfKey(resUri) >= 0) {
                reqUri = resToReqMap.get(resUri);
            } else {
                Logger.info(TAG, "checkRemoveValid mQaRes2ReqConfig not find for res uri =" + resUri);
                return cachedElem;
            }
        }

        cachedElem = pendingElems.get(reqUri);
        if (cachedElem == null) {
            Logger.info(TAG, "checkRemoveValid mQAElemMap not find for res uri =" + resUri);
        }
        return cachedElem;
    }

    private PendingEntry findElemByReqUri(int reqUri) {
        PendingEntry cachedElem = null;
        cachedElem = pendingElems.get(reqUri);
        if (cachedElem == null) {
            Logger.info(TAG, "checkResetValid mQAElemMap not find for req uri =" + reqUri);
        }
        return cachedElem;
    }


    /**
     * Returns null both for unknown uris and for uris already pending, which is how addToQAList
     * rejects duplicates.
     */
    private QaConfig findConfig(int reqUri) {
        QaConfig qaConfig = qaConfigs.get(reqUri);
        if (qaConfig == null) {
            Logger.info(TAG, "checkAddValid mQAConfigMap no contains reqUri:" + reqUri);
            return null;
        }
        if (pendingElems.indexOfKey(reqUri) >= 0) {
            Logger.info(TAG, "checkAddValid mQAElemMap contains reqUri:" + reqUri);
            return null;
        }
        return qaConfig;
    }


    /**
     * An existing profile keeps its resUri and only receives new intervals and retry limit.
     */
    private void putConfig(int reqUri, int resUri, int[] intervals, int maxRetry) {
        QaConfig config = qaConfigs.get(reqUri);
        if (config != null) {
            config.intervals = intervals;
            config.maxRetry = maxRetry;
        } else {
            qaConfigs.put(reqUri, new QaConfig(reqUri, resUri, intervals, maxRetry));
        }
    }

    /**
     * Not locked here; the shown callers, stop and onFinalTimeout from checkQaMap, already hold
     * the pendingElems monitor.
     */
    final void clearPendingElems() {
        if (pendingElems != null) {
            pendingElems.clear();
        }
    }

    private void onCheckQaMap(PendingEntry entry) {
        String dumpName = "onCheckQaMap msg resend req uri:" + entry.config.reqUri +
                " res uri:" + entry.config.resUri +
                " retry times:" + entry.retryIndex +
                " ack times:" + entry.ackCount;
        // Resend step: the stored packet is passed to host.mSignaling.setServiceListener each time
        // an interval expires.
        host.mSignaling.setServiceListener(entry.packet);
    }

    /**
     * Drops every pending entry, not only this one, and calls host.onCallMsgTimeOut directly on
     * the check thread while the lock is held.
     */
    private void onFinalTimeout(PendingEntry entry) {
        clearPendingElems();
        host.onCallMsgTimeOut(entry.config.reqUri);
    }

    private void timeoutAckHandler(PendingEntry entry) {
        String dumpName = "timeoutAckHandler msg timeout req uri:" + entry.config.reqUri +
                " res uri:" + entry.config.resUri +
                " retry times:" + entry.retryIndex +
                " ack times:" + entry.ackCount;
        entry.ackCount = 0;
    }

    private void timeoutErrorHandler(PendingEntry entry) {
        String dumpName = "timeoutErrorHandler msg timeout req uri:" + entry.config.reqUri +
                " res uri:" + entry.config.resUri +
                " retry times:" + entry.retryIndex;
        // 1, 6088 and 7112 notify the host through the daemon handler, so the callback runs later
        // on that handler rather than under this lock; 8136, 8648 and 6600 are dropped silently;
        // 6344 ends the whole queue.
        switch (entry.config.reqUri) {
            case 1:
            case 6088:
            case 7112:
                pendingElems.remove(entry.config.reqUri);
                DaemonHandlers.getDaemonHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        host.onCallMsgTimeOut(entry.config.reqUri);
                    }
                });
                break;
            case 8136:
            case 8648:
                pendingElems.remove(entry.config.reqUri);
                break;
            case 6600:
                pendingElems.remove(entry.config.reqUri);
                break;
            case 6344:
                onFinalTimeout(entry);
                // After this, the empty-queue stop in checkQaMap does nothing because checkThread
                // is already null.
                stop();
                break;
            default:
                pendingElems.remove(entry.config.reqUri);
                // Among configured uris only the odd request uris 3 to 31 reach this branch, so
                // each of them notifies the host.
                if (entry.config.reqUri >= QaRetryManager.ODD_SEQUENCE[0] &&
                        entry.config.reqUri <= QaRetryManager.ODD_SEQUENCE[QaRetryManager.ODD_SEQUENCE.length - 1]) {
                    DaemonHandlers.getDaemonHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            host.onCallMsgTimeOut(entry.config.reqUri);
                        }
                    });
                }
                break;
        }
    }

    public final void stop() {
        // A second call does nothing since checkThread is null. Holding the lock makes the
        // stopping thread's last checkQaMap wait and then find an empty queue.
        synchronized (pendingElems) {
            if (checkThread != null) {
                checkThread.stopChecking();
                checkThread = null;
                clearPendingElems();
            }
        }
    }

    /**
     * True only for the odd request uris, not for their even responses.
     */
    public static boolean isQaUri(int uri) {
        for (int oddUri : ODD_SEQUENCE) {
            if (uri == oddUri)
                return true;
        }
        return false;
    }

    // Returns -1 for uris without a mapping
    public static int mapQaUri(int uri, boolean offline) {
        int qaUri = -1;
        // Each mapped uri yields one code offline and another online; uri 2 has only an online
        // code and returns -1 offline.
        switch (uri) {
            case 1:
                qaUri = offline ? 3072 : 5632;
                break;
            case 2:
                if (!offline) {
                    qaUri = 8192;
                }
                break;
            case 6088:
                qaUri = offline ? 2560 : 7680;
                break;
            case 7112:
                qaUri = offline ? 2816 : 7936;
                break;
        }
        return qaUri;
    }
}
