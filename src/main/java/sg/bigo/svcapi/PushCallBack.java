/*
 * Base for push handlers: subclasses implement onPush for decoded messages and may override
 * needRawPush and the raw onPush, which default to false and a no-op. Each instance takes its hash
 * code from a shared counter, and equals compares those codes, so every callback acts as a
 * separate key in hash-based collections.
 */
package sg.bigo.svcapi;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.log.Log2;

public abstract class PushCallBack<E extends ProtoMessage> extends ProtocolInstanceHolder<E> {
    private static HashSet<Integer> sCollisionSet = new HashSet();
    /**
     * Seeded with elapsed realtime and shared by all instances; addAndGet gives each new callback
     * the next value, which stays distinct until the int wraps.
     */
    private static AtomicInteger sHashCodeGenerator = new AtomicInteger((int) SystemClock.elapsedRealtime());
    private int mHashCode;

    public void onPush(ByteBuffer buffer, int remainRuri, int seqId, String from) {
    }

    public boolean needRawPush() {
        return false;
    }

    public PushCallBack() {
        this.mHashCode = sHashCodeGenerator.addAndGet(1);
        int objectHashCode = System.identityHashCode(this);
        // The static HashSet is changed here under its own lock. Entries are only added, and a
        // repeated identity hash is just logged.
        synchronized (sCollisionSet) {
            if (sCollisionSet.contains(objectHashCode)) {
                String str = "IPC";
                Log2.error(str, "PushCallback met Object.hashcode collision, value is " + objectHashCode + ", setCnt is " + sCollisionSet.size() + ", this proto is " + getResClzName());
                return;
            }
            sCollisionSet.add(objectHashCode);
        }
    }

    @Override
    public int hashCode() {
        return this.mHashCode;
    }

    @Override
    public boolean equals(Object o) {
        // Two PushCallBack objects are equal only when their counter codes match; any other
        // argument falls back to Object.equals.
        if (o != null && (o instanceof PushCallBack)) {
            if (this.mHashCode == ((PushCallBack) o).mHashCode) {
                return true;
            }
            return false;
        }
        return super.equals(o);
    }

    public abstract void onPush(E protocol);
}
