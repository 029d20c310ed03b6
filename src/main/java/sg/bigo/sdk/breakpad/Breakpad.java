/*
 * Loads the native crash libraries on first use of the class, passes setup values to native init,
 * and relays crash reports from native code to a single stored listener.
 */
package sg.bigo.sdk.breakpad;

import android.util.Log;

public class Breakpad {
    private static final String TAG = "Breakpad";
    private static BreakListener sBreakListener;
    private static boolean mInitialized = false;

    public interface BreakListener {
        void onBreak2(String dumpPath, String javaCrashMsg);
    }

    static {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("breakpad");
    }

    private static native int init(String appVersion, String appCode, String logFileDir, String appName, int apiPath);

    // Invoked from native code when a crash is caught.
    public static void onBreak(String dumpPath, String javaCrashMsg) {
        // With no listener registered, the report is silently dropped.
        if (sBreakListener != null) {
            sBreakListener.onBreak2(dumpPath, javaCrashMsg);
        }
    }

    public static void init(String appVersion, String appCode, String logFileDir, String appName, int apiPath, BreakListener listener) {
        // Stored before the native call so a crash caught right after setup can reach it; if
        // native init throws, this stays set and the error is only logged.
        sBreakListener = listener;
        try {
            init(appVersion, appCode, logFileDir, appName, apiPath);
        } catch (Throwable e) {
            Log.w(TAG, "init failed", e);
        }
    }
}
