/*
 * Gates the SDK's diagnostic messages behind a static flag, off by default. When enabled, info
 * writes each message to Logcat and to RemoteLog at level 4 under the same tag.
 */
package sg.bigo.sdk.blivestat.device;

import android.util.Log;

import sg.bigo.log.RemoteLog;

public final class StatisLogger {
    private static final String TAG = "BLiveStatisSDK";
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        StatisLogger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(String msg) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, msg);
        RemoteLog.log(4, TAG, msg);
    }
}
