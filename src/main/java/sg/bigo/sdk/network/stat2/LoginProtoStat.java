/*
 * Times login-related requests and reports their cost through a listener. markRequest stores the
 * current uptime under a key built from the request type and the request object's identity hash.
 * markResponse, markFailed or markCanceled later remove that entry using the same type and object,
 * and a response or failure then posts a StatReport on a shared handler. Nothing is recorded until
 * setListener sets enabled. Both maps are ConcurrentHashMaps.
 */
package sg.bigo.sdk.network.stat2;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class LoginProtoStat {
    private static final String TAG = "LoginProtoStat";

    public static final int PROTO_TYPE_A = 132;
    public static final int PROTO_TYPE_B = 133;
    public static final int PROTO_TYPE_C = 134;
    public static final int PROTO_TYPE_D = 135;
    public static final int PROTO_TYPE_E = 136;

    /**
     * Wraps a request so that the timing key comes from its key field rather than from the
     * wrapper. Its type is reported as resCode when the request finishes.
     */
    public static final class PendingRequest {
        public Object key;
        public int type;

        public PendingRequest(Object key, int type) {
            this.key = key;
            this.type = type;
        }
    }

    public interface StatListener {
        public void send(StatReport stat);
    }

    public static final class StatReport {
        public int appId;
        public String tag;
        public int retryCount;
        public String host;
        public int type;
        public int costMs;
        public boolean success;
        public int resCode;
    }

    private static final LoginProtoStat INSTANCE = new LoginProtoStat();

    public static LoginProtoStat getInstance() {
        return INSTANCE;
    }

    public boolean enabled;
    private StatListener listener;
    /**
     * Start uptimes in ms, keyed by keyOf(type, request).
     */
    public ConcurrentHashMap<Long, Long> startTimes = new ConcurrentHashMap<>();
    /**
     * Wrappers passed to markRequest, stored under the same key so the finishing call can read
     * back their type.
     */
    public ConcurrentHashMap<Long, PendingRequest> pendingRequests = new ConcurrentHashMap<>();

    public final void setListener(StatListener listener) {
        this.listener = listener;
        enabled = true;
    }

    /**
     * Puts type in the high 32 bits and the identity hash in the low bits; for example, type 132
     * and hash 5 give (132 << 32) | 5. Identity is used rather than equals, so the finishing call
     * must pass the very same object instance.
     */
    public static long keyOf(int type, Object request) {
        return (((long) type << 32)) | System.identityHashCode(request);
    }

    public final void markRequest(int type, Object req) {
        if (!enabled) return;

        long key;
        // For a wrapper, the key is built from the wrapped object, so the later mark calls must
        // pass that object, not the wrapper.
        if (req instanceof PendingRequest) {
            PendingRequest pendingReq = (PendingRequest) req;
            key = keyOf(type, pendingReq.key);
            pendingRequests.put(key, pendingReq);
        } else {
            key = keyOf(type, req);
        }

        new StringBuilder()
                .append("markRequest:")
                .append(type)
                .append(",key:")
                .append(key);

        startTimes.put(key, SystemClock.uptimeMillis());
    }

    public final void markResponse(int type, Object req) {
        if (!enabled) return;
        long key = keyOf(type, req);
        int reqType = -1;

        // If a wrapper was registered, its type is what reportStat receives as resCode; otherwise
        // -1 is sent.
        PendingRequest stat = pendingRequests.remove(key);
        if (stat != null) {
            reqType = stat.type;
        }
        new StringBuilder()
                .append("markResponse:")
                .append(type)
                .append(",key:")
                .append(key);

        // Nothing is reported unless markRequest recorded this key and no other mark call has
        // removed it yet.
        Long startTime = startTimes.remove(key);
        if (startTime != null) {
            long costMs = SystemClock.uptimeMillis() - startTime;
            // A zero cost is raised to 1 ms, which leaves 0 to stand for the failures reported by
            // markFailed.
            costMs = costMs == 0 ? 1L : costMs;
            Logger.info(TAG, "response time:" + type + "->" + costMs);
            reportStat(type, (int) costMs, reqType);
        }
    }

    public final void markFailed(int type, Object req) {
        if (!enabled) return;
        long key = keyOf(type, req);
        int reqType = -1;

        PendingRequest stat = pendingRequests.remove(key);
        if (stat != null) {
            reqType = stat.type;
        }
        new StringBuilder()
                .append("markFailed:")
                .append(type)
                .append(",key:")
                .append(key);

        Long startTime = startTimes.remove(key);
        if (startTime != null) {
            Logger.error(TAG, "timeout time:" + type + "->" + (SystemClock.uptimeMillis() - startTime));
            // Failures are reported with a cost of 0.
            reportStat(type, 0, reqType);
        }
    }

    public final void markCanceled(int type, Object req) {
        if (!enabled) return;
        long key = keyOf(type, req);

        // A cancellation drops both entries without reporting anything.
        pendingRequests.remove(key);

        new StringBuilder()
                .append("markCanceled:")
                .append(type)
                .append(",key:")
                .append(key);

        startTimes.remove(key);
    }

    public final void reset() {
        if (!enabled) return;
        new StringBuilder()
                .append("reset current map:")
                .append(startTimes.size());
        // Only start times are cleared; wrappers left in pendingRequests stay until a matching
        // mark call removes them.
        startTimes.clear();
    }

    private void reportStat(final int type, final int costMs, final int resCode) {
        // the report is built and sent on the shared worker handler
        DaemonHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public final void run() {
                // Only type, costMs and resCode are filled in; the other StatReport fields keep
                // their defaults. listener is read when the task runs, not when it is posted.
                StatReport stat = new StatReport();
                stat.type = type;
                stat.costMs = costMs;
                stat.resCode = resCode;
                if (listener != null) {
                    listener.send(stat);
                }
            }
        });
    }
}
