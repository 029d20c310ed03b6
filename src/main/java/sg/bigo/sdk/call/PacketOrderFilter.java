/*
 * Two per-uid checks on incoming packets, each under its own lock. checkDuplicate keeps, for
 * registered uids only, a window of the last 100 sequence numbers, built from two 32-bit halves,
 * and reports repeats. isOutOfOrder compares a sequence number with the last one kept for that uid
 * and flags small backward steps.
 */
package sg.bigo.sdk.call;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.Logger;

public final class PacketOrderFilter {
    private static final int DEFAULT_WINDOW_SIZE = 100;
    final SparseIntArray maxSeqByUid = new SparseIntArray();
    final SparseArray<SeqWindow> windows = new SparseArray<>();

    /**
     * FIFO of recent sequence numbers; contains and remove scan the list linearly.
     */
    static final class SeqWindow {
        int maxSize = 100;
        List<Long> seqs = new ArrayList<>();
    }

    public final void registerUid(int uid) {
        synchronized (this.windows) {
            if (((SeqWindow) this.windows.get(uid)) == null) {
                SeqWindow w = new SeqWindow();
                w.maxSize = 100;
                this.windows.put(uid, w);
            }
        }
    }

    /**
     * An unregistered uid always gives false and records nothing. Once the window is full the
     * oldest entry is evicted, so a repeat more than 100 distinct packets old is not caught.
     */
    public final boolean checkDuplicate(int uid, int seqL, int seqH) {
        boolean z = false;
        synchronized (this.windows) {
            // Both halves are packed into one key
            long seq = (((long) seqH) << 32) | (((long) seqL) & 0xFFFFFFFFL);
            SeqWindow w = (SeqWindow) this.windows.get(uid);
            if (w != null) {
                if (w.seqs.contains(Long.valueOf(seq))) {
                    z = true;
                } else {
                    if (w.seqs.size() >= w.maxSize) {
                        w.seqs.remove(0);
                    }
                    w.seqs.add(Long.valueOf(seq));
                }
            }
        }
        return z;
    }

    public final void removeSeq(int uid, int seqL, int seqH) {
        synchronized (this.windows) {
            SeqWindow w = (SeqWindow) this.windows.get(uid);
            if (w == null) {
                return;
            }
            // Boxing to Long makes this remove by value rather than by list index.
            w.seqs.remove(Long.valueOf((((long) seqH) << 32) | (((long) seqL) & 0xFFFFFFFFL)));
        }
    }

    /**
     * Example: with a stored 100, seq 95 returns true and keeps 100; seq 80 returns false and
     * stores 80, so a gap of 10 or more resets the baseline. The map is cleared once it holds more
     * than 50 uids, after this uid's value has been read.
     */
    public final boolean isOutOfOrder(int uid, int seq) {
        synchronized (this.maxSeqByUid) {
            if (this.maxSeqByUid.indexOfKey(uid) >= 0) {
                int curMax = this.maxSeqByUid.get(uid);
                if (this.maxSeqByUid.size() > 50) {
                    this.maxSeqByUid.clear();
                }
                int abs = curMax - seq;
                if (abs > 0 && Math.abs(abs) < 10) {
                    StringBuilder sb = new StringBuilder("isPacketDisOrder recv uid = ");
                    sb.append(uid);
                    sb.append(", curMaxSeq = ");
                    sb.append(curMax);
                    sb.append(", seq = ");
                    sb.append(seq);
                    Logger.error("sdk-call", sb.toString());
                    return true;
                }
            }
            this.maxSeqByUid.put(uid, seq);
            return false;
        }
    }

    /**
     * Clears only the ordering state; the duplicate window for this uid stays.
     */
    private void removeUid(int uid) {
        synchronized (this.maxSeqByUid) {
            this.maxSeqByUid.delete(uid);
        }
    }
}
