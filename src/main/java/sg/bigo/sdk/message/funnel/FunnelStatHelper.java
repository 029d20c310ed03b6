/*
 * Tracks per-message funnel statistics and per-request session statistics, then reports each one
 * through BLiveStatSdk when it ends or goes stale. Message stats live in pendingStats, keyed by
 * sender uid and from-seq id. Session stats live in sessionStats, keyed by a nonzero reqKey, with
 * seqToReqKey letting callers find a session by seq alone. Public mutators log on the caller's
 * thread, then post their work to the ImHandlers.ui() handler, so the shared maps are touched only
 * from tasks queued on that handler. The singleton schedules itself as a periodic sweep that
 * reports and drops entries whose uptime is five or more minutes old.
 */
package sg.bigo.sdk.message.funnel;

import android.content.ContentValues;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.dbutil.ImHandlers;
import sg.bigo.sdk.message.params.MessageQueryParams;

/**
 * Acts as its own sweep task: the constructor queues the first run and every run queues the next,
 * so sweeps repeat for as long as the handler processes them.
 */
public final class FunnelStatHelper implements Runnable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface FunnelMarker {}

    public static final String TAG = "StatHelper";

    public static final String FUNNEL_EVENT_ID = "050101055";

    /**
     * The sweep period; with a five-minute expiry, an entry can stay pending for up to about seven
     * minutes before a sweep catches it.
     */
    private static final long CHECK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2);
    private static final long EXPIRE_MS = TimeUnit.MINUTES.toMillis(5);

    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;


    public static final String KEY_MSG_SENDER = "key_funnel_msg_sender";
    public static final String KEY_MSG_FROMSEQ = "key_funnel_msg_fromseq";
    public static final String KEY_STEP = "key_funnel_step";
    public static final String KEY_NEXTSTEP = "key_funnel_nextstep";
    public static final String KEY_UPTIME = "key_funnel_uptime";

    /**
     * Keys pair the signed sender uid with the from-seq id; addFunnelStat, markStep, markEnd and
     * markCancel must build the same pair to reach an entry.
     */
    final Map<Pair<Integer, Long>, FunnelStat> pendingStats = new HashMap<>();

    private static final class InstanceHolder {
        private static final FunnelStatHelper INSTANCE = new FunnelStatHelper();
    }

    public static FunnelStatHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private so that only the holder's single instance exists and the periodic sweep is started
     * exactly once.
     */
    private FunnelStatHelper() {
        ImHandlers.ui().postDelayed(this, CHECK_INTERVAL_MS);
    }

    @Override
    public final void run() {
        // Uptime clock, the same base the stats' uptime fields are compared against; it does not
        // advance during deep sleep.
        final long now = SystemClock.uptimeMillis();

        // Keys are collected first and removed in a second pass, because removing from a HashMap
        // while iterating its entry set throws ConcurrentModificationException.
        List<Pair<Integer, Long>> expireKeys = new ArrayList<>();
        for (Map.Entry<Pair<Integer, Long>, FunnelStat> entry : pendingStats.entrySet()) {
            FunnelStat stat = entry.getValue();
            // Example: uptime 1000 and now 301000 give a 300000 ms gap, exactly EXPIRE_MS, so this
            // stat expires; the session check below uses a strict greater-than, so the same gap
            // keeps a session.
            if (Math.abs(now - stat.uptime) >= EXPIRE_MS) {
                expireKeys.add(entry.getKey());
            }
        }
        for (Pair<Integer, Long> key : expireKeys) {
            FunnelStat stat = pendingStats.remove(key);
            if (stat == null) {
                continue;
            }
            // A null map from toMap means the stat cannot be reported; it is still removed, so it
            // is never retried.
            Map<String, String> dataMap = stat.toMap();
            if (dataMap != null) {
                BLiveStatSdk.getInstance().reportEvent("050101058", dataMap);
                Logger.info(TAG, "check report stat data --> " + stat);
            } else {
                Logger.error(TAG, "check report stat data invalid --> " + stat);
            }
        }

        // Expire stale session stats and drop seq mappings that no longer point to one
        List<Long> expireReqKeys = new ArrayList<>();
        // Indexes are walked into a separate list first, because removing from a LongSparseArray
        // during an index loop would shift the later entries.
        for (int i = 0, n = sessionStats.size(); i < n; i++) {
            SessionFunnelStat stat = sessionStats.valueAt(i);
            if (Math.abs(now - stat.uptime) > EXPIRE_MS) {
                expireReqKeys.add(stat.reqKey);
            }
        }
        for (Long expireReqKey : expireReqKeys) {
            // The lookup uses the stat's own reqKey field, so this relies on each session being
            // stored under the same key it carries.
            SessionFunnelStat stat = sessionStats.get(expireReqKey);
            sessionStats.remove(expireReqKey);
            Map<String, String> dataMap = stat.toMap();
            if (dataMap != null) {
                BLiveStatSdk.getInstance().reportEvent("050101058", dataMap);
                Logger.info(TAG, "markSessionEnd, report stat data --> " + stat);
            } else {
                Logger.error(TAG, "markSessionEnd, report stat data invalid --> " + stat);
            }
        }
        // After sessions expire, any seq whose reqKey no longer has a session is dropped, so a
        // later seq-only lookup cannot resolve to a missing entry.
        List<Integer> expireSeqs = new ArrayList<>();
        for (int i = 0, n = seqToReqKey.size(); i < n; i++) {
            Integer seq = seqToReqKey.keyAt(i);
            Long reqKey = seqToReqKey.get(seq);
            if (sessionStats.get(reqKey) == null) {
                expireSeqs.add(seq);
            }
        }
        for (Integer seq : expireSeqs) {
            seqToReqKey.remove(seq);
        }

        // Rescheduled only after the sweep finishes, so the two minutes count from the end of each
        // run.
        ImHandlers.ui().postDelayed(this, CHECK_INTERVAL_MS);
    }

    /**
     * Registers a message stat; if an entry already exists for the same sender and seq, the first
     * one is kept and the new one is ignored.
     */
    public final void addFunnelStat(final FunnelStat stat) {
        Logger.info(TAG, "addFunnelStat, stat=" + stat);
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, Long> key = Pair.create(stat.sender, stat.fromSeqId);
                if (pendingStats.containsKey(key)) {
                    Logger.error(TAG, "addFlowItem error, stat is exist, key=" + key);
                    return;
                }
                pendingStats.put(key, stat);
            }
        });
    }

    /**
     * Forwards a step transition to an existing stat; the stat itself decides whether to accept
     * it, and its boolean result is only logged.
     */
    public final void markStep(final int senderUid, final long fromSeqId, final @FunnelMarker int step, final @FunnelMarker int nextStep, final long uptime) {
        // Masking with 0xFFFFFFFFL prints the uid as unsigned, so -1 appears as 4294967295.
        Logger.info(TAG, "markStep, senderUid=" + (senderUid & 0xFFFFFFFFL) + ", fromSeqId=" + fromSeqId + ", step=" + step + ", nextStep=" + nextStep + ", uptime=" + uptime);
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, Long> key = Pair.create(senderUid, fromSeqId);
                FunnelStat stat = pendingStats.get(key);
                if (stat == null) {
                    Logger.error(TAG, "markStep error, stat is not exist, key=" + key);
                    return;
                }

                boolean ok = stat.markStep(step,  nextStep, uptime);
                Logger.info(TAG, "markStep, result --> " + ok);
            }
        });
    }

    /**
     * Batch form of markStep: null keys and keys with no pending stat are skipped, so one bad key
     * never stops the rest of the batch.
     */
    public final void markStepAll(final Collection<Pair<Integer, Long>> keys, final @FunnelMarker int step, final @FunnelMarker int nextStep, final long uptime) {
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                for (Pair<Integer, Long> key : keys) {
                    Logger.info(TAG, "markStep, key=" + key);
                    if (key == null) {
                        continue;
                    }
                    FunnelStat stat = pendingStats.get(key);
                    if (stat == null) {
                        Logger.error(TAG, "markStep error, stat is not exist, key=" + key);
                        continue;
                    }

                    boolean ok = stat.markStep(step,  nextStep, uptime);
                    Logger.info(TAG, "markStep, result --> " + ok);
                }
            }
        });
    }

    /**
     * Applies step transitions packed by toContentValues; empty or null input returns before
     * anything is posted.
     */
    public final void markStepFromValues(final ContentValues[] valuesArray) {
        if (valuesArray == null || valuesArray.length == 0) {
            return;
        }

        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                for (ContentValues values : valuesArray) {
                    if (values == null) {
                        Logger.error("imsdk-db", "markStep fail, values is null.");
                        continue;
                    }

                    // getAsInteger and getAsLong return null when a key is missing or cannot be
                    // converted, so a row missing any of the five fields is skipped with a log
                    // line.
                    Integer senderUid = values.getAsInteger(KEY_MSG_SENDER);
                    if (senderUid == null) {
                        Logger.error("imsdk-db", "markStep fail, senderUid is null.");
                        continue;
                    }
                    Long fromSeqId = values.getAsLong(KEY_MSG_FROMSEQ);
                    if (fromSeqId == null) {
                        Logger.error("imsdk-db", "markStep fail, fromSeq is null.");
                        continue;
                    }
                    Integer step = values.getAsInteger(KEY_STEP);
                    if (step == null) {
                        Logger.error("imsdk-db", "markStep fail, step is null.");
                        continue;
                    }
                    Integer nextStep = values.getAsInteger(KEY_NEXTSTEP);
                    if (nextStep == null) {
                        Logger.error("imsdk-db", "markStep fail, nextStep is null.");
                        continue;
                    }
                    Long uptime = values.getAsLong(KEY_UPTIME);
                    if (uptime == null) {
                        Logger.error("imsdk-db", "markStep fail, uptime is null.");
                        continue;
                    }

                    Pair<Integer, Long> key = Pair.create(senderUid, fromSeqId);
                    FunnelStat stat = pendingStats.get(key);
                    if (stat == null) {
                        Logger.error(TAG, "markStep error, stat is not exist, key=" + key);
                        continue;
                    }

                    boolean ok = stat.markStep(step,  nextStep, uptime);
                    Logger.info(TAG, "markStep, result --> " + ok);
                }
            }
        });
    }

    /**
     * Ends a message funnel: the stat is removed first and then reported, so a second markEnd for
     * the same key only logs an error.
     */
    public final void markEnd(final int senderUid, final long fromSeqId) {
        Logger.info(TAG, "markEnd, senderUid=" + (senderUid & 0xFFFFFFFFL) + ", fromSeqId=" + fromSeqId);
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, Long> key = Pair.create(senderUid, fromSeqId);
                FunnelStat stat = pendingStats.remove(key);
                if (stat == null) {
                    Logger.error(TAG, "markEnd error, stat is not exist, key=" + key);
                    return;
                }

                Map<String, String> dataMap = stat.toMap();
                if (dataMap != null) {
                    BLiveStatSdk.getInstance().reportEvent("050101058", dataMap);
                    Logger.info(TAG, "markEnd, report stat data --> " + stat);
                } else {
                    Logger.error(TAG, "markEnd, report stat data invalid --> " + stat);
                }
            }
        });
    }

    /**
     * Batch form of markEnd with the same removal and reporting, skipping null or unknown keys one
     * by one.
     */
    public final void markEndAll(final Collection<Pair<Integer, Long>> keys) {
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                for (Pair<Integer, Long> key : keys) {
                    Logger.info(TAG, "markEnd, key=" + key);
                    if (key == null) {
                        continue;
                    }
                    FunnelStat stat = pendingStats.remove(key);
                    if (stat == null) {
                        Logger.error(TAG, "markEnd error, stat is not exist, key=" + key);
                        continue;
                    }

                    Map<String, String> dataMap = stat.toMap();
                    if (dataMap != null) {
                        BLiveStatSdk.getInstance().reportEvent("050101058", dataMap);
                        Logger.info(TAG, "markEnd, report stat data --> " + stat);
                    } else {
                        Logger.error(TAG, "markEnd, report stat data invalid --> " + stat);
                    }
                }
            }
        });
    }

    /**
     * Drops a pending stat without reporting it; an unknown key is ignored silently.
     */
    public final void markCancel(final int senderUid, final long fromSeqId) {
        Logger.info(TAG, "markCancel, senderUid=" + (senderUid & 0xFFFFFFFFL) + ", fromSeqId=" + fromSeqId);
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, Long> key = Pair.create(senderUid, fromSeqId);
                pendingStats.remove(key);
            }
        });
    }

    /**
     * Copies routing fields from the message into query parameters; a null message yields a fresh,
     * unfilled params object. putType is stored in the myUid field.
     */
    public static MessageQueryParams buildStat(BigoMessage bigoMessage, int putType) {
        final MessageQueryParams params = new MessageQueryParams();
        if (bigoMessage == null) {
            return params;
        }
        params.myUid = putType;
        params.chatId = bigoMessage.chatId;
        params.chatType = bigoMessage.chatType;
        params.uid = bigoMessage.uid;
        params.fromSeqId = bigoMessage.sendSeq;
        params.toSeqId = bigoMessage.serverSeq;

        return params;
    }

    /**
     * Packs one step transition under the KEY_ constants; markStepFromValues reads the same keys
     * back, so the key names and the value types must stay in step between the two methods.
     */
    public static ContentValues toContentValues(int senderUid, long fromSeqId, @FunnelMarker int step, @FunnelMarker int nextStep, long uptime) {
        ContentValues values = new ContentValues();
        values.put(KEY_MSG_SENDER, senderUid);
        values.put(KEY_MSG_FROMSEQ, fromSeqId);
        values.put(KEY_STEP, step);
        values.put(KEY_NEXTSTEP, nextStep);
        values.put(KEY_UPTIME, uptime);
        return values;
    }

    /**
     * Secondary index from seq to reqKey, filled by addSessionFunnelStat and used only when a
     * caller passes reqKey 0.
     */
    private final SparseArray<Long> seqToReqKey = new SparseArray<>();
    final LongSparseArray<SessionFunnelStat> sessionStats = new LongSparseArray<>();

    public final void addSessionFunnelStat(final long reqKey, final int seq, final SessionFunnelStat sessionStat) {
        // Zero is the "unknown" reqKey meaning in resolveReqKey, so a session stored under 0 could
        // never be told apart from a failed lookup; it is rejected before anything is posted.
        if (reqKey == 0) {
            Log2.error("imsdk-message", "StatHelper#addSessionFunnelStat error: reqkey is 0.");
            return;
        }

        Logger.info(TAG, "addSessionFunnelStat, reqkey = " + reqKey + ", seq = " + (seq & 0xFFFFFFFFL) + ", sessionStat = " + sessionStat);
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                // A duplicate reqKey keeps the existing session and also leaves seqToReqKey
                // untouched, so the new seq is not indexed.
                if (sessionStats.indexOfKey(reqKey) >= 0) {
                    Logger.error(TAG, "addSessionFunnelStat error, sessionStat is exist, reqkey=" + sessionStat.reqKey);
                    return;
                }
                seqToReqKey.put(seq, reqKey);
                sessionStats.put(reqKey, sessionStat);
            }
        });
    }

    /**
     * Discards a session without reporting it; the seq mapping for the given seq is removed even
     * when a nonzero reqKey was passed directly.
     */
    public final void removeSessionFunnelStat(final long reqKey, final int seq) {
        Logger.info(TAG, "removeSessionFunnelStat, reqkey = " + reqKey + ", seq = " + (seq & 0xFFFFFFFFL));
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                long key = resolveReqKey(reqKey, seq);
                if (key == 0) {
                    Logger.error(TAG, "removeSessionFunnelStat error: reqkey is null");
                    return;
                }
                seqToReqKey.remove(seq);
                sessionStats.remove(key);
            }
        });
    }

    /**
     * Returns reqKey unchanged when it is nonzero; otherwise falls back to the seq index, giving 0
     * when the seq is unknown. Example: (0, 7) returns whatever reqKey seq 7 maps to, and (42, 7)
     * returns 42 without consulting the index.
     */
    final long resolveReqKey(long reqKey, int seq) {
        if (reqKey == 0) {
            reqKey = findReqKeyBySeq(seq);
        }
        return reqKey;
    }

    /**
     * SparseArray.get returns null for a missing seq, which is turned into the 0 sentinel here.
     */
    private long findReqKeyBySeq(int seq) {
        Long reqKey = seqToReqKey.get(seq);
        return reqKey == null ? 0 : reqKey;
    }

    /**
     * Ends a session funnel: the session and its seq mapping are removed before reporting, so it
     * cannot be reported a second time by this method or by the sweep.
     */
    public final void markSessionEnd(final long reqKey, final int seq) {
        Logger.info(TAG, "markSessionEnd, reqkey = " + reqKey + ", seq = " + (seq & 0xFFFFFFFFL));
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                SessionFunnelStat sessionStat = takeSessionFunnelStat(reqKey, seq);
                if (sessionStat == null) {
                    Logger.error(TAG, "markSessionEnd error: sessionFunnelStat is null");
                    return;
                }

                Map<String, String> dataMap = sessionStat.toMap();
                if (dataMap != null) {
                    BLiveStatSdk.getInstance().reportEvent("050101058", dataMap);
                    Logger.info(TAG, "markSessionEnd, report stat data --> " + sessionStat);
                } else {
                    Logger.error(TAG, "markSessionEnd, report stat data invalid --> " + sessionStat);
                }
            }
        });
    }

    /**
     * Stores the response code and time as string attributes on a live session without ending it;
     * they go out with the session when it is later reported.
     */
    public final void markSessionResStat(final long reqKey, final int seq, final int resCode, final long resTime) {
        Logger.info(TAG, "markSessionResStat, reqkey = " + reqKey + ", seq = " + (seq & 0xFFFFFFFFL) + ", resCode = " + resCode + ", resTime = " + resTime);
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                SessionFunnelStat sessionStat = getSessionFunnelStat(reqKey, seq);
                if (sessionStat == null) {
                    Logger.error(TAG, "markSessionResStat error: sessionFunnelStat is null");
                    return;
                }

                // A fresh map per call; what setAttrs does with keys that are already present is
                // left to SessionFunnelStat.
                Map<String, String> extMap = new ArrayMap<>();
                extMap.put("rescode", String.valueOf(resCode));
                extMap.put("restime", String.valueOf(resTime));
                sessionStat.setAttrs(extMap);
            }
        });
    }

    /**
     * Same lookup as markSessionResStat, but attaches caller-supplied attributes as they are,
     * including whatever map instance the caller passed.
     */
    public final void markSessionResAttr(final long reqKey, final int seq, final Map<String, String> attr) {
        Logger.info(TAG, "markSessionResStat, reqkey = " + reqKey + ", seq = " + (seq & 0xFFFFFFFFL) + ", attr  = " + attr);
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                SessionFunnelStat sessionStat = getSessionFunnelStat(reqKey, seq);
                if (sessionStat == null) {
                    Logger.error(TAG, "markSessionResStat error: sessionFunnelStat is null");
                    return;
                }
                sessionStat.setAttrs(attr);
            }
        });
    }

    /**
     * Copies session data into the given message stat; it runs later on the handler, so the stat
     * receives the data only after this task executes.
     */
    public final void copySessionFunnelStat(final long reqKey, final int seq, final FunnelStat stat) {
        Logger.info(TAG, "sessionFunnelStatCopy, reqkey = " + reqKey + ", seq = " + (seq & 0xFFFFFFFFL));
        ImHandlers.ui().post(new Runnable() {
            @Override
            public void run() {
                SessionFunnelStat sessionStat = getSessionFunnelStat(reqKey, seq);
                if (sessionStat == null) {
                    Logger.error(TAG, "sessionFunnelStatCopy error: sessionFunnelStat is null");
                    return;
                }
                stat.copyFrom(sessionStat);
            }
        });
    }

    /**
     * Read-only lookup shared by the attribute and copy methods; it leaves both maps unchanged.
     */
    private SessionFunnelStat getSessionFunnelStat(final long reqKey, final int seq) {
        long key = resolveReqKey(reqKey, seq);
        if (key == 0) {
            Logger.error(TAG, "getSessionFunnelStat error: reqkey is null");
            return null;
        }
        return sessionStats.get(key);
    }

    /**
     * Removing variant used by markSessionEnd: the seq mapping is dropped even when no session
     * exists under the resolved key, so a stale mapping cannot linger.
     */
    private SessionFunnelStat takeSessionFunnelStat(final long reqKey, final int seq) {
        long key = resolveReqKey(reqKey, seq);
        if (key == 0) {
            Logger.error(TAG, "getSessionFunnelStat error: reqkey is null");
            return null;
        }
        seqToReqKey.remove(seq);
        SessionFunnelStat sessionStat = sessionStats.get(key);
        // The presence check keeps the return value null for a missing key while still clearing
        // the seq mapping above.
        if (sessionStat != null) {
            sessionStats.remove(key);
        }
        return sessionStat;
    }
}
