/*
 * Throttles per uri. A call is accepted only if its uri has never been accepted or more than 60
 * seconds have passed since that uri's last accepted call; an accepted call builds an extras map
 * of uri, channel and resource and records the time.
 */
package sg.bigo.sdk.network.util;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public final class ReportThrottle {
    public static final String TAG_BASE_LINKD = "BaseLinkdManager";
    public static final String TAG_ENSURE_SEND = "EnsureSend";
    public static final String TAG_IPC_PROTOCOL = "IPCProtocolBaseEntity";
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
    private static final String CONFIG_CODE = "050101074";
    private static final String KEY_URI = "uri";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_RESOURCE = "resource";
    private static SparseArray<Long> lastReportTimes = null;

    public static void reportThrottled(int uri, int throttledType, String tag) {
        if (lastReportTimes == null) {
            lastReportTimes = new SparseArray<>();
        }
        Long lastTime = lastReportTimes.get(uri);
        long nowTime = System.currentTimeMillis();
        // The window counts from the last accepted call, not the last call. With a first call at
        // t=0, calls at 30000 ms and at exactly 60000 ms are skipped, and one at 60001 ms is
        // accepted.
        if (lastTime == null || nowTime - lastTime.longValue() > 60000L) {
            Map<String, String> extras = new HashMap<>();
            extras.put("uri", String.valueOf(uri));
            extras.put("channel", String.valueOf(throttledType));
            extras.put("resource", tag);
            lastReportTimes.put(uri, Long.valueOf(nowTime));
        }
    }
}
