/*
 * Tracks one HTTP stat record per request key and hands finished records to HttpStatCollector. A
 * key first needs a stat type from putStatString. getRecord then creates the key's record on
 * demand. The marker methods each set one flag on the record. The report methods stamp a status
 * code and duration, pass started, valid records to the collector and drop the key. Records live
 * in concurrent maps shared across threads. An insertion-order queue, guarded by a lock, caps live
 * records at MAX_TRACKED_KEYS by evicting the oldest.
 */
package sg.bigo.sdk.network.stat.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.stat.httpstat.HttpStatController;
import sg.bigo.svcapi.stat.httpstat.HttpStatListener;
import sg.bigo.svcapi.stat.httpstat.HttpStatRecord;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * A singleton class that manages the main logic of stat reports.
 * Used to keep track of the life cycles of stat records by event
 * key. A big concern of this singleton class is its memory use.
 * To limit it, we keep no more than 100 records.
 * */
public final class HttpStatManager implements HttpStatController {
    /** Maximum number of live stat records to track. */
    private static final int MAX_TRACKED_KEYS = 100;

    /**
     * Tag passed to every Logger call in this class.
     */
    private String TAG = "HttpStatManager";

    /**
     * Live records by key. An entry exists only from getRecord creating it until removeRecord,
     * eviction or putStatExtra moving it.
     */
    private ConcurrentHashMap<String, HttpStatRecord> stats;

    /** Stat type per key */
    private ConcurrentHashMap<String, String> aliases;

    /** Use counts per key; a key's stat type is dropped when its count reaches zero */
    private ConcurrentHashMap<String, Integer> refCounts;

    /** Queue of recently added keys */
    private LinkedList<String> recentKeys;

    /** To ensure recentKeys ops are atomic */
    private Object lock = new Object();

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on first access to this
     * nested class, under class-initialization locking.
     */
    private static class InstanceHolder {
        private static HttpStatManager INSTANCE = new HttpStatManager();
    }

    private HttpStatManager() {
        stats = new ConcurrentHashMap<>();
        aliases = new ConcurrentHashMap<>();
        refCounts = new ConcurrentHashMap<>();
        recentKeys = new LinkedList<>();
    }

    private static HttpStatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registers the stat type for a key, and ignores the call unless both are non-empty. Without
     * it, getRecord returns null for the key, so every marker and report call for that key does
     * nothing.
     */
    @Override
    public final void putStatString(String key, String value) {
        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
            aliases.put(key, value);
        }
    }

    /**
     * Returns the live record for key, creating one on first call when the key has a stat type. A
     * new record gets a wall-clock start and an elapsedRealtime start, is appended to recentKeys
     * and takes one reference on the key. Example: with 100 keys queued, a 101st new key evicts
     * the oldest key, drops its record and releases its reference, which at a count of 1 also
     * removes that key's stat type.
     */
    @Override
    public final HttpStatRecord getRecord(String key) {
        if (TextUtils.isEmpty(key))
            return null;

        String value = aliases.get(key);

        if (TextUtils.isEmpty(value))
            return null;

        HttpStatRecord record = stats.get(key);
        if (record == null) {
            record = new HttpStatRecord();
            record.statType = value;
            record.startUtcTs = System.currentTimeMillis();
            record.elapsedStart = SystemClock.elapsedRealtime();

            synchronized (lock) {
                // Eviction follows creation order, not last use. The size check and the add share
                // one lock, so the queue stays at or below the cap.
                if (recentKeys.size() >= MAX_TRACKED_KEYS) {
                    String removedKey = recentKeys.remove(0);
                    if (!TextUtils.isEmpty(removedKey)) {
                        stats.remove(removedKey);
                        releaseKey(removedKey);
                    }
                }
                recentKeys.add(key);
            }

            stats.put(key, record);
            acquireKey(key);
        }
        return record;
    }

    /**
     * Forgets a key: its record, its queue slot and one reference. Once the count reaches zero the
     * stat type goes too, so reusing the key needs another putStatString. Example: count 1 drops
     * to 0 and the alias is removed.
     */
    @Override
    public final void removeRecord(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        stats.remove(key);
        synchronized (lock) {
            recentKeys.remove(key);
        }
        releaseKey(key);
        return;
    }

    /**
     * Marks the record started and restarts its elapsed clock, so durations measure from here
     * rather than from creation. Only the first call has effect, because later calls see
     * hasStarted and return. Report methods skip reporting for records that never reached this
     * point.
     */
    @Override
    public final void putRecord(String keyId, HttpStatRecord record) {
        if (record == null)
            record = getRecord(keyId);
        if ((record == null) || (record.hasStarted)) {
            return;
        }

        Logger.info(TAG, "mark->onStart->statType:" + record.statType);
        record.elapsedStart = SystemClock.elapsedRealtime();
        record.hasStarted = true;
    }

    /**
     * Like the other markers, a null record is looked up by key, and created if needed. The flag
     * is set without checking hasStarted.
     */
    @Override
    public final void startRecord(String keyId, HttpStatRecord record) {
        if (record == null)
            record = getRecord(keyId);

        if (record == null) {
            return;
        }
        Logger.info(TAG, "mark->onRetry->statType:" + record.statType);
        record.hasRetry = true;
    }

    /**
     * Sets hasUpdateToken on the record found or created for keyId.
     */
    @Override
    public final void finishRecord(String keyId, HttpStatRecord record) {
        if (record == null)
            record = getRecord(keyId);

        if (record == null) {
            return;
        }
        Logger.info(TAG, "mark->onUpdateToken->statType:" + record.statType);
        record.hasUpdateToken = true;
    }

    /**
     * Sets hasConnected on the record found or created for keyId.
     */
    @Override
    public final void updateRecord(String keyId, HttpStatRecord record) {
        if (record == null)
            record = getRecord(keyId);
        if (record == null)
            return;

        Logger.info(TAG, "mark->onUpdateTokenResponse->statType:" + record.statType);
        record.hasConnected = true;
    }

    /**
     * Reports with status code 1004 when refreshed and 1005 otherwise, and clears hasConnected and
     * bodyReadFinished. Unlike the other report methods, it neither checks nor sets reported. When
     * the record is unstarted or invalid, it returns without removing the record, so the key stays
     * tracked until it is evicted or removed.
     */
    @Override
    public final void reportResult(Context context, String keyId, HttpStatRecord record,
                                   boolean refreshed) {
        if (record == null)
            record = getRecord(keyId);
        if (record == null)
            return;

        record.hasConnected = false;
        record.bodyReadFinished = false;
        if (refreshed)
            record.statusCode = 1004;
        else
            record.statusCode = 1005;
        // Duration is elapsedRealtime minus elapsedStart, which putRecord reset. elapsedRealtime
        // is monotonic, so wall-clock changes do not skew it.
        record.duration = (SystemClock.elapsedRealtime() - record.elapsedStart);

        // An offline device flags the record invalid before isValid is read below.
        if (!(SystemInfoUtils.isNetworkConnectedOrConnecting(context)))
            record.isInvalid = true;

        Logger.error(TAG, "mark->onUpdateTokenFailure->statType:"
                + record.statType
                + ", vaild:"
                + record.isValid());
        if (!record.hasStarted || !record.isValid()) {
            return;
        }
        HttpStatCollector.SingletonHolder.INSTANCE.addStat(context, record);
        removeRecord(keyId);
    }

    /**
     * Reports a response with the given status code and clears protoErrCode and
     * isJsonProtoInvalid. A record that is unstarted, invalid or already reported is dropped
     * without being reported. Otherwise reported is set before addStat, so a later report on the
     * same record object stops at the check.
     */
    @Override
    public final void reportReply(Context context, String keyId, HttpStatRecord record,
                                  int statusCode) {
        if (record == null)
            record = getRecord(keyId);
        if (record == null)
            return;

        if (!(SystemInfoUtils.isNetworkConnectedOrConnecting(context)))
            record.isInvalid = true;

        if ((!record.hasStarted) || (!record.isValid()) || (record.reported)) {
            removeRecord(keyId);
            return;
        }
        record.bodyReadFinished = true;
        record.statusCode = statusCode;
        record.duration = (SystemClock.elapsedRealtime() - record.elapsedStart);
        record.protoErrCode = 0;
        record.isJsonProtoInvalid = false;
        Logger.info(TAG, "mark->onRespone->statType:"
                + record.statType
                + ", statusCode:"
                + record.statusCode
                + ", errCode:"
                + record.protoErrCode
                + ", hostName:"
                + record.hostName
                + ", vaild:"
                + record.isValid());
        if ((!(record.hasStarted)) || (!(record.isValid())) || (record.reported)) {
            removeRecord(keyId);
            return;
        }
        record.reported = true;
        HttpStatCollector.SingletonHolder.INSTANCE.addStat(context, record);
        removeRecord(keyId);
    }

    /**
     * Maps the throwable to a status code by instanceof, in this order: UnknownHostException gives
     * 1001, SocketTimeoutException gives 1002, SSLException or any subclass gives 1003, and
     * anything else, including null, gives 1000. Example: an SSLHandshakeException yields 1003 and
     * logs "SSLException", while exceptionClassName keeps the simple name SSLHandshakeException.
     */
    @Override
    public final void reportException(Context context, String keyId, HttpStatRecord record,
                                      Throwable throwable) {
        if (record == null)
            record = getRecord(keyId);
        if (record == null)
            return;

        if (!(SystemInfoUtils.isNetworkConnectedOrConnecting(context)))
            record.isInvalid = true;

        if ((!record.hasStarted) || (!record.isValid()) || (record.reported)) {
            removeRecord(keyId);
            return;
        }
        record.bodyReadFinished = false;
        String name = "UnknownException";

        // A null throwable leaves exceptionClassName as it was.
        if (throwable != null)
            try {
                record.exceptionClassName = throwable.getClass().getSimpleName();
            } catch (Exception e) {
                throwable.printStackTrace();
            }
        if (throwable instanceof UnknownHostException) {
            record.statusCode = 1001;
            name = "UnknownHostException";
        } else if (throwable instanceof SocketTimeoutException) {
            record.statusCode = 1002;
            name = "SocketTimeoutException";
        } else if (throwable instanceof SSLException) {
            record.statusCode = 1003;
            name = "SSLException";
        } else {
            record.statusCode = 1000;
        }
        record.duration = (SystemClock.elapsedRealtime() - record.elapsedStart);
        Logger.error(TAG, "mark->onFailure->statType:"
                + record.statType + ", exception:"
                + name + ", vaild:"
                + record.isValid());
        record.reported = true;
        HttpStatCollector.SingletonHolder.INSTANCE.addStat(context, record);
        removeRecord(keyId);
    }

    /**
     * Follows the same checks, field updates and hand-off as reportReply.
     */
    @Override
    public final void reportReplyWithCode(Context context, String keyId,
                                          HttpStatRecord record, int statusCode, int errCode,
                                          boolean clRedirect) {
        if (record == null)
            record = getRecord(keyId);
        if (record == null)
            return;

        if (!(SystemInfoUtils.isNetworkConnectedOrConnecting(context)))
            record.isInvalid = true;

        if ((!record.hasStarted) || (!record.isValid()) || (record.reported)) {
            removeRecord(keyId);
            return;
        }
        record.bodyReadFinished = true;
        record.statusCode = statusCode;
        record.duration = (SystemClock.elapsedRealtime() - record.elapsedStart);
        record.protoErrCode = 0;
        record.isJsonProtoInvalid = false;
        Logger.info(TAG, "mark->onRespone->statType:"
                + record.statType + ", statusCode:"
                + record.statusCode + ", errCode:"
                + record.protoErrCode + ", hostName:"
                + record.hostName + ", vaild:"
                + record.isValid());
        if ((!(record.hasStarted)) || (!(record.isValid())) || (record.reported)) {
            removeRecord(keyId);
            return;
        }
        record.reported = true;
        HttpStatCollector.SingletonHolder.INSTANCE.addStat(context, record);
        removeRecord(keyId);
    }

    /**
     * Follows the same checks, status-code mapping and hand-off as reportException.
     */
    @Override
    public final void reportExceptionWithRetry(Context context, String keyId,
                                               HttpStatRecord record, Throwable throwable, boolean clRedirect) {
        if (record == null)
            record = getRecord(keyId);
        if (record == null)
            return;

        if (!(SystemInfoUtils.isNetworkConnectedOrConnecting(context)))
            record.isInvalid = true;

        if ((!record.hasStarted) || (!record.isValid()) || (record.reported)) {
            removeRecord(keyId);
            return;
        }
        record.bodyReadFinished = false;
        String name = "UnknownException";

        if (throwable != null)
            try {
                record.exceptionClassName = throwable.getClass().getSimpleName();
            } catch (Exception e) {
                throwable.printStackTrace();
            }
        if (throwable instanceof UnknownHostException) {
            record.statusCode = 1001;
            name = "UnknownHostException";
        } else if (throwable instanceof SocketTimeoutException) {
            record.statusCode = 1002;
            name = "SocketTimeoutException";
        } else if (throwable instanceof SSLException) {
            record.statusCode = 1003;
            name = "SSLException";
        } else {
            record.statusCode = 1000;
        }
        record.duration = (SystemClock.elapsedRealtime() - record.elapsedStart);
        Logger.error(TAG, "mark->onFailure->statType:"
                + record.statType + ", exception:"
                + name + ", vaild:"
                + record.isValid());
        record.reported = true;
        HttpStatCollector.SingletonHolder.INSTANCE.addStat(context, record);
        removeRecord(keyId);
    }

    /**
     * Moves everything tracked under keyId to path: the stat type, any record, the queue slot and
     * the reference count. The slot is re-added at the tail, so path now counts as newest for
     * eviction. Nothing happens unless both arguments are non-empty and keyId has a stat type. If
     * path is already tracked, its stat type, record and count are overwritten, and it gains a
     * second queue entry.
     */
    @Override
    public final void putStatExtra(String keyId, String path) {
        if ((TextUtils.isEmpty(keyId)) || (TextUtils.isEmpty(path))) {
            return;
        }

        String value = this.aliases.get(keyId);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.aliases.remove(keyId);

        HttpStatRecord record = this.stats.remove(keyId);
        synchronized (lock) {
            recentKeys.remove(keyId);
            recentKeys.add(path);
        }
        this.aliases.put(path, value);
        if (record != null) {
            this.stats.put(path, record);
        }

        Integer refCount = refCounts.remove(keyId);
        // Example: a keyId with count 2 gives path count 2, and a keyId with no count gives path
        // count 1.
        int nextValue = (refCount != null) ? refCount.intValue() : 1;
        refCounts.put(path, nextValue);
    }

    /**
     * Drops one reference. At zero or below, which includes a key with no count, both the count
     * and the stat type are removed. Example: count 2 becomes 1 and is kept, while count 1 becomes
     * 0 and the alias goes.
     */
    private void releaseKey(String key) {
        Integer count = refCounts.get(key);
        int nextValue = ((count != null) ? count.intValue() : 0) - 1;
        if (nextValue <= 0) {
            refCounts.remove(key);
            aliases.remove(key);
        } else {
            refCounts.put(key, nextValue);
        }
    }

    /**
     * Adds one reference, starting from 0 when the key has none. getRecord calls this once per
     * record it creates.
     */
    private void acquireKey(String key) {
        Integer count = refCounts.get(key);
        int nextValue = ((count != null) ? count.intValue() : 0) + 1;
        refCounts.put(key, nextValue);
    }

    /**
     * Passes the flag to the collector as its foreground state. When disabling with stats pending,
     * any scheduled flushTask is cancelled first, so the task is queued once, now, on the daemon
     * handler.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        HttpStatCollector collector = HttpStatCollector.SingletonHolder.INSTANCE;
        collector.foreground = enabled;
        // Post the report task right away when stats are pending
        if (!enabled && collector.statUnits.size() > 0) {
            if (collector.flushScheduled) {
                DaemonHandlers.getDaemonHandler().removeCallbacks(collector.flushTask);
            }
            DaemonHandlers.getDaemonHandler().post(collector.flushTask);
            collector.flushScheduled = true;
        }
    }

    /**
     * The collector holds a single reporter, so a later call replaces the earlier listener.
     */
    @Override
    public final void addListener(HttpStatListener listener) {
        HttpStatCollector.SingletonHolder.INSTANCE.reporter = listener;
    }
}
