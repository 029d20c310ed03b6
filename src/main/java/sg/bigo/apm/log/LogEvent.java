/*
 * Pooled log record: obtain reuses one of up to 64 released events or allocates a new one, and
 * recycle returns the event to the shared synchronized pool.
 */
package sg.bigo.apm.log;

import sg.bigo.apm.common.ObjectPools;

public final class LogEvent {
    private static ObjectPools.Pool<LogEvent> POOL = new ObjectPools.SynchronizedPool<>(64);

    public long timestamp;

    public String category;

    public String message;

    public static LogEvent obtain() {
        LogEvent l = POOL.acquire();
        if (null == l) {
            l = new LogEvent();
        }
        return l;
    }

    public final void recycle() {
        POOL.release(this);
    }
}
