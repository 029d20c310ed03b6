/*
 * Reorders UDP responses so that, for each key, they reach the callback in the order their seqs
 * were registered, and drops responses whose uri and seq were already seen. Callers register
 * expected seqs with addPendingSeq, pass arriving responses to onUdpRes2 and withdraw seqs with
 * removePendingSeq. Each key's ResQueueItem buffers early arrivals until every earlier seq has
 * arrived or been withdrawn. Released responses go through notifyHandler, which posts to the
 * request handler, and the duplicate check runs there just before deliver. The items map is
 * guarded by its own monitor and the filter by its seqs map, while the two uri sets are static and
 * shared by every instance.
 */
package sg.bigo.sdk.network.linkd;

import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class UdpResQueue {
    /**
     * Per-key ordering state, created on the first addPendingSeq for a key; every read and write
     * happens inside synchronized(items).
     */
    private SparseArray<ResQueueItem> items;
    /**
     * Uris whose responses skip the ordering and are released as soon as they arrive; only
     * setUriLists adds to it.
     */
    private static final Set<Integer> noDelayUris = new HashSet();
    /**
     * Uris that DuplicateFilter never treats as repeats, so every response for them reaches the
     * callback.
     */
    private static final Set<Integer> skipDedupUris = new HashSet();
    private final DuplicateFilter duplicateFilter;
    /**
     * Request handler from DaemonHandlers; every delivery runs on its looper thread, so deliver
     * calls happen one at a time in posting order.
     */
    private Handler handler;
    /**
     * Read again inside the posted Runnable, so setting it to null after a post stops that pending
     * delivery.
     */
    UdpResCallback mCallback;
    public static final String TAG = "UdpResQueue";

    public static abstract interface UdpResCallback {
        public abstract void deliver(ProtoMessage msg, ByteBuffer buffer);
    }

    public UdpResQueue() {
        this.items = new SparseArray();
        this.duplicateFilter = new DuplicateFilter();
        this.handler = DaemonHandlers.getReqHandler();
    }

    /**
     * A zero key or seq is ignored, a repeated seq keeps its first place, and once more than 30
     * seqs wait the oldest are dropped by trim.
     */
    public final void addPendingSeq(int key, int seq) {
        if (key != 0) {
            if (seq != 0) {
                synchronized (this.items) {
                    ResQueueItem item = this.items.get(key);
                    if (item == null) {
                        item = new ResQueueItem(key);
                        this.items.put(key, item);
                    }
                    item.addSeq(seq);
                }
            }
        }
    }

    /**
     * Withdrawing a seq can release buffered responses that were waiting behind it.
     */
    public final void cancelPendingSeq(int key, int seq) {
        removePendingSeq(key, seq);
    }

    /**
     * Forgets the seq and any response buffered for it; if it was the head of the key's queue,
     * responses queued behind it are released at once. Zero key or seq, or an unknown key, does
     * nothing.
     */
    public final void removePendingSeq(int key, int seq) {
        if (key != 0) {
            if (seq != 0) {
                synchronized (this.items) {
                    ResQueueItem item = this.items.get(key);
                    if ((item != null ? 1 : null) != null) {
                        item.removeSeq(seq);
                    }
                }
            }
        }
    }

    /**
     * Responses with a zero uri or seq are dropped here; for a key that has a queue, the item
     * decides whether to buffer, release or drop the response.
     */
    public final void onUdpRes2(int key, final ProtoMessage msg, final ByteBuffer buf) {
        if (msg.uri() != 0) {
            if (msg.seq() != 0) {
                synchronized (this.items) {
                    ResQueueItem ent = this.items.get(key);
                    if (!(ent == null)) {
                        ent.onUdpRes(msg, buf);
                    } else {
                        // no ordering requested for this key: deliver right away
                        notifyHandler(msg, buf);
                    }
                }
            }
        }
    }

    /**
     * Buffered responses are discarded without delivery, and seen seqs are forgotten, so a repeat
     * arriving later is delivered again.
     */
    public final void clear() {
        synchronized (this.items) {
            this.items.clear();
        }
        this.duplicateFilter.clear();
    }

    /**
     * True only when this uri and seq were already recorded; otherwise they are recorded now. When
     * isPlatformA() is true nothing is recorded and the result is always false.
     */
    public final boolean isDuplicate(int uri, int seq) {
        return !AppConfig.getInstance().isPlatformA() ? this.duplicateFilter.checkAndRecord(uri, seq) : false;
    }

    /**
     * Entries accumulate across calls because nothing is removed first; a null array leaves its
     * set unchanged.
     */
    public static void setUriLists(int[] iNoDelayUris, int[] iSkipDedupUris) {
        if (iNoDelayUris != null) {
            for (int n : iNoDelayUris) {
                noDelayUris.add(Integer.valueOf(n));
            }
        }
        if (iSkipDedupUris != null) {
            for (int n2 : iSkipDedupUris) {
                skipDedupUris.add(Integer.valueOf(n2));
            }
        }
    }

    public final void setCallback(UdpResCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Nothing is posted when msg or the callback is null at call time. The duplicate check runs on
     * the handler thread, so of several posted copies of one uri and seq only the first is
     * delivered.
     */
    private void notifyHandler(final ProtoMessage msg, final ByteBuffer buf) {
        if (msg != null) {
            if (this.mCallback != null) {
                this.handler.post(new Runnable() {
                    public final void run() {
                        if (!UdpResQueue.this.isDuplicate(msg.uri(), msg.seq())) {
                            if (UdpResQueue.this.mCallback != null) {
                                UdpResQueue.this.mCallback.deliver(msg, buf);
                            }
                        }
                    }
                });
            }
        }
    }

    // Remembers the most recent seqs per uri to drop repeated responses.
    static final class DuplicateFilter {
        private static final int MAX_SEQS_PER_URI = 50;
        private final SparseArray<ArrayList<Integer>> seqsByUri = new SparseArray<>();

        public final void clear() {
            synchronized (seqsByUri) {
                seqsByUri.clear();
            }
        }

        /**
         * Keeps at most 50 seqs per uri, oldest first: with seqs 1..50 recorded, seq 51 evicts 1,
         * so a later repeat of 1 is no longer caught. Zero uri or seq, and uris in skipDedupUris,
         * always count as new and are not recorded.
         */
        public final boolean checkAndRecord(int uri, int seq) {
            if (uri != 0 && seq != 0) {
                if (skipDedupUris.contains(uri)) {
                    return false;
                }
                synchronized (seqsByUri) {
                    ArrayList<Integer> seqs = seqsByUri.get(uri);
                    if (seqs == null) {
                        ArrayList<Integer> newSeqs = new ArrayList<>();
                        newSeqs.add(Integer.valueOf(seq));
                        seqsByUri.put(uri, newSeqs);
                        return false;
                    }
                    if (seqs.contains(seq)) {
                        return true;
                    }
                    if (seqs.size() >= 50) {
                        seqs.remove(0);
                    }
                    seqs.add(Integer.valueOf(seq));
                    return false;
                }
            }
            return false;
        }
    }

    // Holds responses back until they can be delivered in the order their seqs were added.
    final class ResQueueItem {
        private static final int MAX_PENDING = 30;
        /**
         * Expected seqs in registration order; index 0 is the only one allowed out next.
         */
        public ArrayList<Integer> pendingSeqs = new ArrayList<>();
        /**
         * Responses that arrived ahead of their turn, keyed by seq; filled only for seqs present
         * in pendingSeqs.
         */
        public SparseArray<Pair<ProtoMessage, ByteBuffer>> arrived = new SparseArray<>();
        private int key;

        public ResQueueItem(int key) {
            this.key = key;
        }

        public final void addSeq(int seq) {
            Integer boxedSeq = seq;
            if (!pendingSeqs.contains(boxedSeq)) {
                pendingSeqs.add(boxedSeq);
                trim();
            }
        }

        /**
         * An unknown seq leaves pendingSeqs untouched; only removing the head can unblock
         * anything, so only that case releases responses.
         */
        public final void removeSeq(int seq) {
            int index = pendingSeqs.indexOf(seq);
            if (index != -1) {
                pendingSeqs.remove(index);
            }
            arrived.remove(seq);
            if (index == 0) {
                deliverInOrder();
            }
        }

        /**
         * Responses for noDelayUris are released at once and their seq leaves pendingSeqs.
         * Responses whose seq is not pending (never registered, withdrawn or trimmed) are dropped
         * silently.
         */
        public final void onUdpRes(ProtoMessage msg, ByteBuffer buffer) {
            int seq = msg.seq();
            Integer boxedSeq = seq;
            if (noDelayUris.contains(msg.uri())) {
                pendingSeqs.remove(boxedSeq);
                UdpResQueue.this.notifyHandler(msg, buffer);
                return;
            }
            if (pendingSeqs.contains(boxedSeq)) {
                arrived.put(seq, new Pair<>(msg, buffer));
                deliverInOrder();
            }
        }

        /**
         * Releases from the head while the head's response is present and stops at the first gap.
         * Example: pending [5,6,7] with 6 and 7 arrived releases nothing until 5 arrives, then 5,
         * 6 and 7 go out in that order.
         */
        private void deliverInOrder() {
            while (!pendingSeqs.isEmpty()) {
                int seq = pendingSeqs.get(0).intValue();
                Pair<ProtoMessage, ByteBuffer> pair = arrived.get(seq);
                if (pair == null) {
                    break;
                }
                pendingSeqs.remove(0);
                arrived.remove(seq);
                UdpResQueue.this.notifyHandler(pair.first, pair.second);
            }
            // With no pending seq left, nothing buffered could ever be released, so leftovers are
            // discarded.
            if (pendingSeqs.isEmpty()) {
                arrived.clear();
            }
        }

        // Drops the oldest seqs once more than MAX_PENDING are waiting.
        private void trim() {
            // Example: 31 pending gives excess 1, so the oldest seq and its buffered response are
            // dropped; addSeq adds one seq per call, so excess is at most 1 there.
            int excess = pendingSeqs.size() - 30;
            if (excess <= 0) {
                return;
            }
            List<Integer> dropped = pendingSeqs.subList(0, excess);
            for (Integer seq : dropped) {
                arrived.remove(seq);
            }
            // Clearing the subList view removes those entries from pendingSeqs itself.
            dropped.clear();
        }
    }
}
