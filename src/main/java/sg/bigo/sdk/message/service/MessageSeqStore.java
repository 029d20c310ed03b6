/*
 * Keeps per-user, per-message-type sequence numbers in a private SharedPreferences file, with one
 * shared instance per (uid, msgType) pair handed out by getInstance. The send sequence is read and
 * written straight to storage with commit. The receive sequence and timestamp are mirrored in
 * fields where 0 means not loaded yet, and they are written back with apply. Per-family receive
 * sequences are stored under familySeqKeyPrefix plus a family id and cached in a LongSparseArray,
 * which is filled lazily by scanning every stored key. resetCache and clearCache drop the
 * in-memory copies, so the next read goes back to storage.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.LongSparseArray;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.text.ThreadLocalStringBuilder;
import sg.bigo.log.Log2;

public final class MessageSeqStore {
    private static final String PREFS_NAME = "app_last_msg_prefs";

    /**
     * Maps each "p<uid>_<msgType>" key to its single instance, and getInstance synchronizes on the
     * map itself while using it.
     */
    private static final HashMap<String, MessageSeqStore> INSTANCES = new HashMap<>();

    public static MessageSeqStore getInstance(Context context, int uid, byte msgType) {
        MessageSeqStore messageSeqStore;
        synchronized (INSTANCES) {
            // For example, uid 7 and msgType 2 give the key "p7_2", so each pair shares one
            // instance.
            String key = "p" + uid + '_' + msgType;
            messageSeqStore = INSTANCES.get(key);
            if (messageSeqStore == null) {
                // The application context is stored because the instance stays in the static map
                // for the life of the process.
                messageSeqStore = new MessageSeqStore(context.getApplicationContext(), uid, msgType);
                INSTANCES.put(key, messageSeqStore);
            }
        }
        return messageSeqStore;
    }

    public static final String TAG = "SharePrefManager";

    private final Context appContext;
    private final int uid;

    private final byte msgType;
    private final String successTypeKey;
    final String receiveTypeKey;
    final String receiveTsKey;
    final String sendSeqKey;

    /**
     * A stored value of 0 is the same as "not loaded", so such a value is read from storage again
     * on every get.
     */
    long receiveSeq;
    long receiveTs;

    private final String familySeqKeyPrefix;
    /**
     * Stays null until the first family read or write, and resetCache or clearCache sets it back
     * to null so it is rebuilt from storage.
     */
    private LongSparseArray<Long> familySeqCache;

    private MessageSeqStore(Context context, int uid, byte msgType) {
        appContext = context;
        this.msgType = msgType;
        this.uid = uid;
        successTypeKey = "last_success_msg_type_" + msgType;
        receiveTypeKey = "last_receive_msg_type_" + msgType;
        receiveTsKey = "last_receive_msg_ts_type_" + msgType;
        sendSeqKey = "last_send_seq_type_" + msgType;
        // For example, msgType 1 gives "key_family_last_recv_msg_seq_type_1_sid_", and the family
        // id is appended to it. The type number is followed by "_sid_", so type 1 keys do not
        // match type 12 keys.
        familySeqKeyPrefix = "key_family_last_recv_msg_seq_type_" + msgType + "_sid_";
    }

    private void resetCache() {
        receiveSeq = 0;
        receiveTs = 0;
        familySeqCache = null;
    }

    /**
     * Removes the four per-type keys in one synchronous commit. Keys under familySeqKeyPrefix are
     * left in place, and the in-memory fields are not touched.
     */
    private void clearStoredKeys() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(successTypeKey);
        editor.remove(receiveTypeKey);
        editor.remove(receiveTsKey);
        editor.remove(sendSeqKey);
        editor.commit();
    }

    SharedPreferences getPrefs() {
        // The uid is masked to unsigned so the file name never has a minus sign; for example, uid
        // -1 gives "app_last_msg_prefs_4294967295".
        return appContext.getSharedPreferences(PREFS_NAME + "_" + (uid & 0xffffffffL), Context.MODE_PRIVATE);
    }

    public final long getMaxSendSeq() {
        // Returns 0 when nothing has been stored for this type.
        long max_seq = getPrefs().getLong(sendSeqKey, 0);
        Log2.info("imsdk-message", "SharePrefManager#getMaxSendSeq. maxSendSeq=" + max_seq);
        return max_seq;
    }

    public final void saveMaxSendSeq(long maxSendSeq) {
        Log2.info("imsdk-message", "SharePrefManager#saveMaxSendSeq. maxSendSeq=" + maxSendSeq);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(sendSeqKey, maxSendSeq);
        // commit writes before returning, so a later getMaxSendSeq sees the new value at once.
        editor.commit();
    }

    public final void updateReceiveSeqJustForNewIm(long seq, long noticeTs) {
        // message text is built but not logged
        new StringBuilder("SharePrefManager#updateReceiveSeqJustForNewIm. seqId=").append(seq).append(", time=").append(noticeTs);
        // The fields are set before the write so that getReceiveSeq returns the new value even
        // while apply is still writing to disk.
        receiveSeq = seq;
        receiveTs = noticeTs;
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong(receiveTsKey, noticeTs);
        edit.putLong(receiveTypeKey, seq);
        // Unlike saveMaxSendSeq, apply queues the disk write and returns at once.
        edit.apply();
    }

    public final long getReceiveSeq() {
        // Loads from storage only while the cached value is 0. For example, once 0 is replaced by
        // a stored 500, later calls return 500 without reading storage.
        if (receiveSeq == 0) {
            receiveSeq = loadReceiveSeq();
        }
        return receiveSeq;
    }

    private long loadReceiveSeq() {
        long loadReceiveSeq = getPrefs().getLong(receiveTypeKey, 0);
        Log2.info("imsdk-message", "SharePrefManager#loadReceiveSeq, seq=" + loadReceiveSeq);
        return loadReceiveSeq;
    }

    private long getCachedReceiveTs() {
        if (receiveTs == 0) {
            Log2.info("imsdk-message", "SharePrefManager#loadReceiveTs.");
            receiveTs = getPrefs().getLong(receiveTsKey, 0);
        }
        return receiveTs;
    }

    private long loadReceiveTs() {
        Log2.info("imsdk-message", "SharePrefManager#loadReceiveTs.");
        return getPrefs().getLong(receiveTsKey, 0);
    }

    private void saveFamilyReceiveSeq(long familyId, long seq) {
        // message text is built but not logged
        new StringBuilder("SharePrefManager#updateFamilyReceiveSeq. seqId=").append(seq);
        if (familySeqCache == null) {
            // Loads all stored families first, so the cache holds every persisted entry and not
            // just the one being written.
            familySeqCache = loadFamilyReceiveSeqs();
        }
        familySeqCache.put(familyId, seq);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(familySeqKeyBuilder(familyId), seq);
        editor.apply();
    }

    private long getFamilyReceiveSeq(long familyId) {
        if (familySeqCache == null) {
            familySeqCache = loadFamilyReceiveSeqs();
        }
        // Returns 0 for a family that has never been stored.
        return familySeqCache.get(familyId, 0L);
    }

    private LongSparseArray<Long> loadFamilyReceiveSeqs() {
        LongSparseArray<Long> result = new LongSparseArray<>();
        // getAll returns every key in the file, including the send and receive keys, and only keys
        // with this type's family prefix are kept.
        Map<String, ?> all = getPrefs().getAll();
        for (String key : all.keySet()) {
            if (key.startsWith(familySeqKeyPrefix)) {
                // These values were written with putLong, so they come back as Long. The numeric
                // key suffix becomes the array key.
                result.put(parseSeqFromKey(key), ((Long) all.get(key)));
            }
        }
        return result;
    }

    private String familySeqKeyBuilder(final long familyId) {
        return ThreadLocalStringBuilder.getBuilder().append(familySeqKeyPrefix).append(familyId).toString();
    }

    private long parseSeqFromKey(String key) {
        // Returns the number after the prefix, which familySeqKeyBuilder writes as the family id.
        // A suffix that is not numeric throws NumberFormatException.
        return Long.valueOf(key.substring(familySeqKeyPrefix.length()));
    }

    private void clearCache() {
        receiveSeq = 0;
        receiveTs = 0;
        familySeqCache = null;
    }
}
