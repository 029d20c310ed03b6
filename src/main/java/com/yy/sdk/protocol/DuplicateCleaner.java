/*
 * Detects repeated messages in two separate ways. Per-uri recorders are switched on by
 * addDuplicateCheck and removed by removeDuplicateCheck; each keeps a bounded first-in-first-out
 * list of recent seqs that isDuplicateMsg checks against. For a uri that was never registered,
 * isDuplicateMsg returns false and records nothing. Separately, addSeqByUid keeps the last seq for
 * each uid and rejects a seq that falls slightly behind it. Each path locks only its own map, so
 * the two paths never block each other.
 */
package com.yy.sdk.protocol;

import com.yy.huanju.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 专门用于消息去重的工具类
 */
public class DuplicateCleaner {

    /**
     * Per-uri state: the int list serves isDuplicateMsg(uri, seq) and the long list serves the
     * timestamped overload, and each list drops its oldest entry once it reaches mMaxlimit.
     */
    static class SeqRecorder {

        int mMaxlimit = 100;

        // 最多记录 mMaxlimit 个 seq
        Vector<Integer> mSeqVector = new Vector<>();

        Vector<Long> mLongSeqVector = new Vector<>();

        int mUri;
    }

    // key - uri, value - SeqRecorder
    Map<Integer, SeqRecorder> mSeqRecorder = new HashMap<>();

    //key - uid, value - seq
    Map<Integer, Integer> mMaxSeqByUids = new HashMap<>();

    // 需要添加去重处理的uri, 最大消息数为maxLimit
    public void addDuplicateCheck(int uri, int maxLimit) {
        synchronized (mSeqRecorder) {
            // Registering a uri that already exists keeps its recorded seqs and only updates the
            // limit.
            SeqRecorder recoder = mSeqRecorder.get(uri);
            if (recoder == null) {
                recoder = new SeqRecorder();
                recoder.mMaxlimit = maxLimit;
                recoder.mUri = uri;

                mSeqRecorder.put(recoder.mUri, recoder);
            }
            // 强制 裁减缓存大小
            int vecSize = recoder.mSeqVector.size();
            recoder.mMaxlimit = maxLimit;
            if (vecSize > maxLimit) {
                // Drops the oldest entries; for example, 120 recorded seqs with a new limit of 100
                // leaves the newest 100.
                for (int i = 0; i < (vecSize - maxLimit); i++) {
                    recoder.mSeqVector.remove(0);
                }
            }
        }
    }

    // 注消去重处理 removeDuplicateCheck
    public void removeDuplicateCheck(int uri) {
        synchronized (mSeqRecorder) {
            mSeqRecorder.remove(uri);
        }
    }

    /*
        如果消息重复时返回false
    */
    public boolean addSeqByUid(int uid, int seq) {
        // Returns true and stores seq as the uid's latest unless seq is 1 to 9 below the stored
        // value. Example: with 100 stored, seq 95 returns false, while seq 85 or 105 returns true
        // and replaces the stored value, even when it is lower.
        synchronized (mMaxSeqByUids) {
            if (mMaxSeqByUids.containsKey(uid)) {
                int localMaxSeq = mMaxSeqByUids.get(uid);
				// Once more than 50 uids are tracked, the whole map is cleared. The current check
				// still uses the value read before clearing, and an accepted seq is then stored as
				// the only entry.
				if (mMaxSeqByUids.size() > 50) {
					mMaxSeqByUids.clear();
				}
				
				if (localMaxSeq - seq > 0 && Math.abs(localMaxSeq - seq) < 10) {
                    Log.e("huanju-message", "addSeqByUid recv uid = " + uid + ", curMaxSeq = " + localMaxSeq + ", seq = " + seq);
                    return false;
                }
            }
            mMaxSeqByUids.put(uid, seq);
            return true;
        }
    }

    public int getMaxSeqByUid(int uid) {
        synchronized (mMaxSeqByUids) {
            // A result of 0 means no seq is recorded, which cannot be told apart from a stored 0.
            return mMaxSeqByUids.containsKey(uid) ? mMaxSeqByUids.get(uid) : 0;
        }
    }

    public void resetMaxSeqByUid(int uid) {
        synchronized (mMaxSeqByUids) {
            if (mMaxSeqByUids.containsKey(uid)) {
                mMaxSeqByUids.remove(uid);
            }
        }
    }

    // 检测消息是否重复， 如果消息重复返回ture
    public boolean isDuplicateMsg(int uri, int seq) {
        synchronized (mSeqRecorder) {
            SeqRecorder recoder = mSeqRecorder.get(uri);
            if (recoder != null) {
                // Vector.contains scans the list one entry at a time, up to mMaxlimit entries.
                if (recoder.mSeqVector.contains(seq)) {
                    return true;
                } else {
                    // Drops the oldest seq so the list never grows past the limit.
                    if (recoder.mSeqVector.size() >= recoder.mMaxlimit) {
                        recoder.mSeqVector.remove(0);
                    }

                    recoder.mSeqVector.add(seq);
                }
            }
        }

        return false;
    }
    
    public boolean isDuplicateMsg(int uri, int seq, int timeStamp) {
        synchronized (mSeqRecorder) {
        	// The seq fills the low 32 bits as an unsigned value and the timestamp fills the high
        	// 32, so the same seq with a different timestamp counts as a new message. Example: seq
        	// -1 with timestamp 2 gives 0x00000002FFFFFFFF.
        	long seqN = ((long)seq & 0xFFFFFFFFL)|(((long)timeStamp<<32));
            
        	SeqRecorder recoder = mSeqRecorder.get(uri);
            if (recoder != null) {
                if (recoder.mLongSeqVector.contains(seqN)) {
                    return true;
                } else {
                    if (recoder.mLongSeqVector.size() >= recoder.mMaxlimit) {
                        recoder.mLongSeqVector.remove(0);
                    }

                    recoder.mLongSeqVector.add(seqN);
                }
            }
        }

        return false;
    }
}
