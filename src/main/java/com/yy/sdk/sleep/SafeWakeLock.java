/*
 * Wraps a PowerManager wake lock so that each acquisition is released at most once and a delayed
 * release cannot end a later acquisition. All three methods synchronize on the instance. A
 * sequence number stamped on each acquire lets the posted release tell whether it still belongs to
 * the current hold. In debug builds a shared static map records held locks and logs them all when
 * two or more are held at once.
 */
package com.yy.sdk.sleep;

import android.os.Handler;
import android.os.PowerManager;

import com.yy.sdk.util.YYDebug;

import java.util.HashMap;

public class SafeWakeLock {
    private PowerManager.WakeLock mLock;
    private String mInfo;
    private boolean mAcquired;
    /**
     * Bumped on each real acquire; a delayed release captured under an older value does nothing.
     */
    private int mAcquireSeq;

    public SafeWakeLock(PowerManager.WakeLock lock, String info) {
        mLock = lock;
        mInfo = info;
        mAcquired = false;
    }

    public synchronized void acquire() {
        if (!mAcquired && !mLock.isHeld()) {
            mLock.acquire();
            mAcquired = true;
            mAcquireSeq++;
            
            // DEBUG ONLY
            if (YYDebug.DEBUG) {
                synchronized (sPendingWakelocks) {
                    int hashCode = System.identityHashCode(mLock);
                    sPendingWakelocks.put(hashCode, mInfo + mLock.toString());

                    if (sPendingWakelocks.size() >= 2) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("dumping wakelocks for suspected leak:\n");
                        for (String info : sPendingWakelocks.values()) {
                            sb.append(info).append("\n");
                        }
                        YYDebug.logfile("wakelock", sb.toString());
                    }
                }
            }
        }
    }

    public synchronized void release() {
        if (mAcquired && mLock.isHeld()) {
            mLock.release();
            mAcquired = false;

            // DEBUG ONLY
            if (YYDebug.DEBUG) {
                synchronized (sPendingWakelocks) {
                    synchronized (sPendingWakelocks) {
                        int hashCode = System.identityHashCode(mLock);
                        sPendingWakelocks.remove(hashCode);
                    }
                }
            }
        }
    }
    
    public synchronized void releaseDelayed(long delayms) {
        if (mAcquired && mLock.isHeld()) {
            final int seq = mAcquireSeq;
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // Looper thread, and the release runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    synchronized (SafeWakeLock.this) {
                        // Example: acquire (seq 1), delayed release posted, manual release,
                        // acquire again (seq 2); the old runnable sees 1 ≠ 2 and leaves the lock
                        // held.
                        if (seq == mAcquireSeq) {
                            release();
                        }
                    }
                }
            }, delayms);
        }
    }
    
    private static HashMap<Integer, String> sPendingWakelocks = new HashMap<Integer, String>();
}
