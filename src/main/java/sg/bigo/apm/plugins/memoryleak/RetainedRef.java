/*
 * Weak reference to a tracked object that also records its lookup key, class name, description and
 * creation time on Clock's uptime. Registering it with a ReferenceQueue lets the owner learn when
 * the object has been collected.
 */
package sg.bigo.apm.plugins.memoryleak;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import sg.bigo.apm.common.Clock;

public final class RetainedRef extends WeakReference<Object> {
    /**
     * Stays -1 until a check task reports this ref. It is volatile because it is written on a
     * different thread from the one that created the ref.
     */
    public volatile long checkedTime = -1;
    public final long createTime;
    public final String key;
    public final String className;
    public final String description;

    private RetainedRef(Object weakRef, final String key, final String className,
                    final String description, long createTime,
                    ReferenceQueue<Object> refQueue) {
        super(weakRef, refQueue);
        this.key = key;
        this.className = className;
        this.description = description;
        this.createTime = createTime;
    }

    RetainedRef(final Object weakRef, final String key, final String className,
                    final String description, ReferenceQueue<Object> refQueue) {
        this(weakRef, key, className, description, Clock.uptimeMillis(), refQueue);
    }
}
