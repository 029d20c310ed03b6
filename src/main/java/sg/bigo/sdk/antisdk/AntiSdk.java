/*
 * Keeps the SDK's process-wide state in static fields: the application context, the active
 * Config2, the task scheduler and a preferences store that is opened on first use. init fills
 * these, starts the activity and broadcast collectors, and turns on the optional checks that
 * GuardOptions asks for. getAppContext and getExecutor return null until init has run. The
 * identity getters fall back to "" or 0 when no Identity is configured, and the stored-number
 * getters fall back to 0 when their key is absent.
 */
package sg.bigo.sdk.antisdk;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.sdk.antisdk.config.Config2;
import sg.bigo.sdk.antisdk.config.GuardOptions;
import sg.bigo.sdk.antisdk.config.Identity;
import sg.bigo.sdk.antisdk.bio.collectors.ActivityCollector;
import sg.bigo.sdk.antisdk.bio.collectors.BroadcastCollector;
import sg.bigo.sdk.antisdk.common.HackChecker;
import sg.bigo.sdk.antisdk.common.TaskScheduler;
import sg.bigo.sdk.antisdk.prefs.PrefsEditor;
import sg.bigo.sdk.antisdk.prefs.SharedPrefs;

public final class AntiSdk {
    public static final String BUILD_DATE = "20200913";
    public static final int LOG_LEVEL = 2;
    /**
     * Null until init runs. Each later init shuts down the executor inside the previous scheduler
     * and replaces the scheduler.
     */
    private static TaskScheduler executor;
    public static final String ROB_KEY = "rob";
    public static final int SCHEMA_VERSION = 6;
    public static final String SIG_KEY = "sig";
    private static final String TAG = AntiSdk.class.getSimpleName();
    public static final String UIDS_KEY = "uids";
    private static PrefsEditor prefs;
    /**
     * Wall-clock milliseconds of the most recent init call, or 0 if init has never run.
     */
    private static long lastInitTime = 0L;
    private static Context appContext = null;
    /**
     * Starts as an empty built config with every option null and enabled true. init replaces it
     * only with a non-null argument, so getConfig never returns null.
     */
    private static Config2 config = new Config2.Builder().build();
    public static final String PREFS_NAME = "event_collector";
    public static final String EMU_KEY = "emu";
    public static final String BOX_KEY = "box";
    public static final String UNIQUE_ID_KEY = "unique_id";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String SCORE_KEY = "score";
    public static final String JWS_KEY = "jws";
    public static final String CTS_KEY = "cts";
    public static final String INTEGRITY_KEY = "integrity";
    public static final String LAST_ATTEST_TS_KEY = "last_attest_timestamp";
    public static final String LAST_SUBMIT_JWS_TS_KEY = "last_submit_jws_timestamp";
    public static final String LAST_DAILY_SUBMIT_KEY = "last_daily_submit";

    /**
     * Delay passed to the pre-scan check in init. The other two checks are given literal delays of
     * 1000 and 2000 ms.
     */
    public static final long PRE_SCAN_DELAY_MS = 500L;

    private AntiSdk() {
    }

    public static Context getAppContext() {
        return appContext;
    }


    public static Config2 getConfig() {
        return config;
    }

    /**
     * Returns "" when no Identity is set. Otherwise it returns whatever uid() gives back,
     * unchanged.
     */
    public static String getUid() {
        Identity identity = getConfig().getIdentity();
        if (identity != null) {
            return identity.uid();
        }
        return "";
    }

    public static int getType() {
        Identity identity = getConfig().getIdentity();
        if (identity != null) {
            return identity.type();
        }
        return 0;
    }

    /**
     * Gives callers an empty HashSet instead of null when nothing is stored under the uids key.
     */
    public static Set<String> getUids() {
        Set<String> set = getPrefs().getStringSet(UIDS_KEY, null);
        if (set == null) {
            return new HashSet<>();
        }
        return set;
    }

    public static String getToken() {
        Identity identity = getConfig().getIdentity();
        if (identity != null) {
            return identity.token();
        }
        return "";
    }

    private static boolean isInitialized() {
        return appContext != null;
    }

    /**
     * The class lock ensures that concurrent first callers share one opened store instead of each
     * opening their own.
     */
    public static PrefsEditor getPrefs() {
        synchronized (AntiSdk.class) {
            if (prefs == null) {
                prefs = SharedPrefs.open(PREFS_NAME);
            }
        }
        return prefs;
    }

    public static TaskScheduler getExecutor() {
        return executor;
    }

    /**
     * An absent key and a stored 0 both come back as 0, so callers cannot tell the two apart.
     */
    public static int getScore() {
        PrefsEditor prefs = getPrefs();
        if (prefs.contains(SCORE_KEY)) {
            return prefs.getInt(SCORE_KEY, 0);
        }
        return 0;
    }

    public static int getRob() {
        PrefsEditor prefs = getPrefs();
        if (prefs.contains(ROB_KEY)) {
            return prefs.getInt(ROB_KEY, 0);
        }
        return 0;
    }

    public static final String PRE_SUBMIT_COUNT_KEY = "pre_submit_count";

    public static int getPreSubmitCount() {
        PrefsEditor prefs = getPrefs();
        if (prefs.contains(PRE_SUBMIT_COUNT_KEY)) {
            return prefs.getInt(PRE_SUBMIT_COUNT_KEY, 0);
        }
        return 0;
    }

    /**
     * The order matters. The config is replaced before the scheduler is built, so the new
     * scheduler uses the new config's Scheduler. Passing a null config keeps the previous config.
     * Collectors and checks are started again on every call, including repeated ones.
     */
    static void init(Context context, Config2 config) {
        lastInitTime = System.currentTimeMillis();
        // An Application is stored as is. Any other context is swapped for its application
        // context, so the static field never holds an Activity or another short-lived context.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        if (config != null) {
            AntiSdk.config = config;
        }
        // The old executor is shut down only when it exists and is not already shut down, so
        // calling init repeatedly does not fail at this step.
        if (executor != null) {
            if (executor.executor != null && !executor.executor.isShutdown()) {
                executor.executor.shutdown();
            }
        }

        // On the default config getScheduler() is null, and that null is what TaskScheduler
        // receives.
        executor = new TaskScheduler(getConfig().getScheduler());

        ActivityCollector.getInstance().startCollecting(-1L);
        BroadcastCollector.getInstance().startCollecting(-1L);

        // When GuardOptions is null, no check is enabled. Otherwise each flag independently
        // enables its own check, with delays of 500, 1000 and 2000 ms.
        GuardOptions guardOptions = AntiSdk.getConfig().getGuardOptions();
        if (guardOptions != null) {
            if (guardOptions.enablePreScan()) {
                HackChecker.enablePsCheck(AntiSdk.PRE_SCAN_DELAY_MS);
            }
            if (guardOptions.enableGenuineGuard()) {
                HackChecker.enableGgCheck(1000L);
            }
            if (guardOptions.enableProcessGuard()) {
                HackChecker.enablePgCheck(2000L);
            }
        }
    }

    /**
     * Lets callers measure how long ago the SDK was last initialised; the value is 0 before the
     * first init.
     */
    public static long getLastInitTime() {
        return lastInitTime;
    }

    private static String getMarker() {
        return "A*#06#A*#*#2846579#*#*A";
    }
}
