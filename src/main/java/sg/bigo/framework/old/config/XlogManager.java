/*
 * Sends the app's logging either to Xlog files or to logcat. Initialization loads the native
 * libraries and builds one instance with options picked from the XlogConfigProvider's build flags.
 * It then opens the file appender and makes the instance the delegate of Log2 and Logger. Each
 * level method writes to Xlog only when the switch is on, the native probe succeeded and the level
 * and tag filters pass; otherwise it falls back to logcat if the console is open.
 * setConfigProvider must be called before setXlogEnabled or initWithPrefs builds the instance.
 */
package sg.bigo.framework.old.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.HashSet;

import sg.bigo.common.AppContext;
import com.facebook.nativeload.NativeLoader;
import sg.bigo.common.ProcessUtils;
import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.log.Logger.LogConfig;

/** log control */
public final class XlogManager implements LogConfig {

    /**
     * SharedPreferences file and key read by initWithPrefs; the stored int turns file logging on
     * only when it equals 1.
     */
    public static final String SWITCH_PREF_NAME = "bigo_xlog_switch";
    public static final String SWITCH_CONFIG_KEY = "switch_config";
    public static final String UPLOAD_SWITCH_KEY = "upload_switch_for_net_dia";
    private static final String TAG = "LogConfig";
    private static final String LOG_TAG = "coresdk";
    private static final int DEFAULT_SWITCH_VALUE = 1;
    /**
     * Maps the Android Log priorities VERBOSE (2) through ERROR (6) to 0-based Xlog levels; for
     * example INFO (4) becomes 2.
     */
    private static final SparseIntArray LEVEL_MAP = new SparseIntArray();
    /**
     * When this is null and no instance exists yet, initXlogWithOptions throws
     * IllegalStateException.
     */
    private static XlogConfigProvider configProvider;
    private static XlogManager instance;
    /**
     * Set once the library loads in initXlogWithOptions return, and never reset, not even when
     * logging is disabled.
     */
    private static volatile boolean initialized;
    private static boolean xlogEnabled = false;
    /**
     * Cache for the one-time probe in isNativeReady; once checked is true, nativeAvailable never
     * changes.
     */
    private static volatile boolean checked = false;
    private static volatile boolean nativeAvailable = false;
    private static final Object lock = new Object();
    /**
     * Tags allowed into the file while limitEnabled is true; entries are only ever added.
     */
    private final HashSet<String> limitTags = new HashSet<>();
    private boolean limitEnabled = false;
    /**
     * Threshold as an Android Log priority, VERBOSE (2) until openAppender or setValue changes it.
     */
    private int level = 2;
    private boolean consoleOpen = true;

    static {
        LEVEL_MAP.put(2, 0);
        LEVEL_MAP.put(3, 1);
        LEVEL_MAP.put(4, 2);
        LEVEL_MAP.put(5, 3);
        LEVEL_MAP.put(6, 4);
    }

    public static void setConfigProvider(XlogConfigProvider configProvider) {
        XlogManager.configProvider = configProvider;
    }

    private XlogManager() {

    }

    private static LogOptions createOptions(int level, boolean consoleOpen, String[] tags) {
        return new LogOptions(level, consoleOpen, tags);
    }

    private static void initXlog(Context context) {
        if (context == null) {
            return;
        }
        LogOptions releaseOption = null;
        LogOptions debugOption = null;
        String[] releaseTags = null;
        String[] debugTags = null;
        boolean releaseOpenConsole = false;
        boolean debugOpenConsole = false;
        if (configProvider != null) {
            releaseOpenConsole = configProvider.isReleaseOpenConsole();
            debugOpenConsole = configProvider.isDebugOpenConsole();
            releaseTags = configProvider.getReleaselimitTag();
            debugTags = configProvider.getDebuglimitTag();
        }
        // Release and debug builds both log from INFO up, with console and tags from the provider.
        // The verbose option used for debug builds logs from DEBUG up, with the console on and no
        // tag limit.
        releaseOption = createOptions(Log.INFO, releaseOpenConsole, releaseTags);
        debugOption = createOptions(Log.INFO, debugOpenConsole, debugTags);
        LogOptions verboseOption = createOptions(Log.DEBUG, true, null);
        initXlogWithOptions(context, releaseOption, debugOption, verboseOption);
    }

    private static void initXlogWithOptions(Context context, LogOptions releaseOption,
                                            LogOptions debugOption, LogOptions verboseOption) {
        // The libraries load on every call, but only a call that finds no instance goes on to
        // configure.
        NativeLoader.loadLibrary("stlport_shared");
        NativeLoader.loadLibrary("marsxlog");
        initialized = true;
        if (instance != null) {
            return;
        }
        instance = new XlogManager();
        String processName = ProcessUtils.getProcessName();
        LogOptions options = null;
        if (configProvider != null) {
            final boolean realeaseVer = configProvider.isReleaseVer();
            final boolean debugVer = configProvider.isDebugVer();
            // isReleaseVer true picks release, else isDebugVer false picks debug, else verbose.
            // For example, release false and debug true give the verbose option at level DEBUG.
            if (realeaseVer) {
                options = releaseOption;
            } else if (!debugVer) {
                options = debugOption;
            } else {
                options = verboseOption;
            }
        } else {
            throw new IllegalStateException(" IXlogConfigProvider is null,LogConfig need set IXlogConfigProvider");
        }
        if (options == null) {
            return;
        }
        String name = "sampleapp";
        if (configProvider != null) {
            name = configProvider.getLogFileNamePrefix();
        }
        // Logs go under an xlog folder: the internal files dir is passed to openAppender as the
        // cache dir, and the external files dir as the file dir.
        String debugDir = context.getExternalFilesDir(null) + File.separator + "xlog";
        String releaseDir = context.getFilesDir() + File.separator + "xlog";
        // A secondary process gets its name after the first colon appended, so prefix "app" in
        // process "pkg:push" gives "app_push"; the main process keeps the bare prefix.
        if (processName.indexOf(":") != -1) {
            name += "_" + processName.substring(processName.indexOf(":") + 1);
        }
        // LogOptions always holds a non-null set, so limiting turns on exactly when at least one
        // tag was given.
        instance.setLimitEnabled(options.tags != null && !options.tags.isEmpty());
        instance.addLimitTags(options.tags);
        instance.openAppender(options.level, 0, releaseDir,
                debugDir, name);
        instance.setConsoleOpen(options.consoleOpen);
        instance.installLogImpl();
    }

    private static void closeXlog() {

        // Points Log2 back at logcat first, then closes the appender only if the libraries loaded
        // and the probe passed.
        Log2.delegate = new Logger.LogcatConfig();
        if (initialized && isNativeReady()) {
            com.tencent.mars.xlog.Log.appenderClose();
        }
    }

    private void installLogImpl() {
        // Makes Xlog the backend of the xlog Log facade and routes Log2 and Logger through this
        // instance.
        com.tencent.mars.xlog.Log.setLogImp(new Xlog());
        Log2.delegate = this;
        Logger.setLogConfig(this);
    }

    private void setLimitEnabled(boolean limitEnabled) {
        this.limitEnabled = limitEnabled;
    }

    private void addLimitTags(HashSet<String> tags) {
        if (tags != null) {
            limitTags.addAll(tags);
        }
    }

    private void setConsoleOpen(boolean consoleOpen) {
        this.consoleOpen = consoleOpen;
        // Also sets Log2.enabled; the native console switch is changed only once the native
        // library is known to work.
        Log2.enabled = this.consoleOpen;
        if (initialized && isNativeReady()) {
            Xlog.setConsoleLogOpen(this.consoleOpen);
        }
    }

    private void setLogLevel(int level) {
        // Accepts VERBOSE (2) to ERROR (6); any other value is reported through error and leaves
        // the level unchanged.
        if (level < Log.VERBOSE || level > Log.ERROR) {
            error(LOG_TAG, "invalid log level->" + level);
            return;
        }
        Log.i(LOG_TAG, "set log level->" + level);
        this.level = level;
        Xlog.setLogLevel(LEVEL_MAP.get(this.level));
    }

    private void openAppender(int level, int mode, String cacheDir, String filedir, String loggerPrefix) {
        // The appender is also skipped when the libraries were not loaded or the probe failed, and
        // this.level then stays as it was.
        if (level < Log.VERBOSE || level > Log.ERROR || !initialized || !isNativeReady()) {
            error(LOG_TAG, "invalid log level->" + level);
            return;
        }
        Log.i(LOG_TAG, "set log level->" + level);
        this.level = level;
        Xlog.appenderOpen(LEVEL_MAP.get(this.level), mode, cacheDir, filedir,
                loggerPrefix);
    }

    /**
     * Enabling calls initXlog, which creates the instance if none exists. Disabling points Log2 back
     * at logcat, closes the appender if one can be open and drops the instance.
     */
    public static void setXlogEnabled(int enabled) {
        // Only the value 1 turns file logging on; 0, 2 or a negative value turns it off.
        xlogEnabled = enabled == DEFAULT_SWITCH_VALUE;
        if (xlogEnabled) {
            initXlog(AppContext.getContext());
        } else {
            Log2.delegate = new Logger.LogcatConfig();
            if (initialized && isNativeReady()) {
                com.tencent.mars.xlog.Log.appenderClose();
            }
            // Dropping the instance lets the next enable build a fresh one from the current
            // provider, while initialized stays true.
            instance = null;
        }
    }

    public static void initWithPrefs(Context context) {
        SharedPreferences preferences = null;
        if (configProvider != null) {
            preferences = configProvider.getSharedPreferencesBySPFileName(SWITCH_PREF_NAME);
        }
        // Without preferences, initialization runs whatever the stored switch says and uses
        // AppContext's context, not the argument. xlogEnabled is left as it was.
        if (preferences == null) {
            initXlog(AppContext.getContext());
            return;
        }
        // A missing key counts as 1, so file logging is on by default; when the switch is off,
        // initialization is skipped entirely.
        int enabled = preferences.getInt(SWITCH_CONFIG_KEY, DEFAULT_SWITCH_VALUE);
        xlogEnabled = enabled == DEFAULT_SWITCH_VALUE;
        if (xlogEnabled) {
            initXlog(context);
        }
    }

    @Override
    public Object getValue(String key) {
        // Only "level" (an Integer) and "limit" (a Boolean) are known keys; any other key yields
        // null.
        if (TextUtils.equals("level", key)) {
            return level;
        }
        if (TextUtils.equals("limit", key)) {
            return limitEnabled;
        }
        return null;
    }

    @Override
    public void setValue(String key, Object value) {
        if (TextUtils.equals("level", key)) {
            // A value of the wrong type is ignored silently, while an out-of-range level is
            // reported through error and ignored.
            if (value == null || !(value instanceof Integer)) {
                return;
            }
            int lvl = (int) value;
            if (lvl < Log.VERBOSE || lvl > Log.ERROR) {
                error(LOG_TAG, "invalid log level->" + lvl);
                return;
            }
            Log.i(LOG_TAG, "set log level->" + lvl);
            level = lvl;
            Xlog.setLogLevel(LEVEL_MAP.get(level));
        } else if (TextUtils.equals("limit", key)) {
            if (value == null || !(value instanceof Boolean)) {
                return;
            }
            boolean enabled = (boolean) value;
            limitEnabled = enabled;
        }
    }

    @Override
    public void flush() {
        if (initialized && isNativeReady()) {
            com.tencent.mars.xlog.Log.appenderFlush(true);
        }
    }

    @Override
    public int verbose(String tag, String msg) {
        // A file write needs the threshold to allow this level, the tag limit off or the tag
        // listed, the switch on and native ready, and returns 1. Otherwise the message goes to
        // logcat when the console is open, with a null tag printed as "null". A result of 0 means
        // the message was dropped.
        if (level <= Log.VERBOSE && (!limitEnabled || limitTags.contains(tag))
                && xlogEnabled && initialized && isNativeReady()) {
            com.tencent.mars.xlog.Log.v(tag, msg);
            return 1;
        }
        if (consoleOpen) {
            return android.util.Log.v("" + tag, msg);
        }
        return 0;
    }

    @Override
    public int debug(String tag, String msg) {
        // Same rule at DEBUG: with threshold INFO (4), the check 4 <= 3 fails and the message goes
        // to logcat or is dropped.
        if (level <= Log.DEBUG && (!limitEnabled || limitTags.contains(tag))
                && xlogEnabled && initialized && isNativeReady()) {
            com.tencent.mars.xlog.Log.d(tag, msg);
            return 1;
        }
        if (consoleOpen) {
            return android.util.Log.d("" + tag, msg);
        }
        return 0;
    }

    @Override
    public int info(String tag, String msg) {
        if (level <= Log.INFO && (!limitEnabled || limitTags.contains(tag))
                && xlogEnabled && initialized && isNativeReady()) {
            com.tencent.mars.xlog.Log.i(tag, msg);
            return 1;
        }
        if (consoleOpen) {
            return android.util.Log.i("" + tag, msg);
        }
        return 0;
    }

    @Override
    public int warn(String tag, String msg) {
        if (level <= Log.WARN && (!limitEnabled || limitTags.contains(tag))
                && xlogEnabled && initialized && isNativeReady()) {
            com.tencent.mars.xlog.Log.w(tag, msg);
            return 1;
        }
        if (consoleOpen) {
            return android.util.Log.w("" + tag, msg);
        }
        return 0;
    }

    @Override
    public int error(String tag, String msg) {
        // Errors skip both the level threshold and the tag limit, so any tag reaches the file
        // while the switch is on and native is ready.
        if (xlogEnabled && initialized && isNativeReady()) {
            com.tencent.mars.xlog.Log.e(tag, msg);
            return 1;
        }
        if (consoleOpen) {
            return android.util.Log.e("" + tag, msg);
        }
        return 0;
    }

    @Override
    public boolean isLoggable(int level) {
        // ERROR always passes and other levels pass at or above the threshold, but only while the
        // switch is on. With threshold 4, isLoggable(3) is false and isLoggable(6) is true.
        return (this.level <= level || level == Log.ERROR) && xlogEnabled;
    }

    private static boolean isNativeReady() {
        // Double-checked locking on the volatile flag runs the probe once per process. checked is
        // set in finally, so a failed result is cached too and never retried.
        if (!checked) {
            synchronized (lock) {
                if (!checked) {
                    try {
                        // Calls every level once; any Throwable, such as UnsatisfiedLinkError,
                        // sends control to tryLoadNative.
                        com.tencent.mars.xlog.Log.i("t", "t");
                        com.tencent.mars.xlog.Log.v("t", "t");
                        com.tencent.mars.xlog.Log.w("t", "t");
                        com.tencent.mars.xlog.Log.e("t", "t");
                        com.tencent.mars.xlog.Log.d("t", "t");
                        com.tencent.mars.xlog.Log.f("t", "t");
                        nativeAvailable = true;
                    } catch (Throwable t) {
                        if (tryLoadNative()) {
                            nativeAvailable = true;
                        }
                    } finally {
                        checked = true;
                    }
                }
            }
        }
        return nativeAvailable;
    }

    private static boolean tryLoadNative() {
        try {
            // Loads both libraries and repeats the probe; any Throwable is swallowed and reported
            // as false.
            NativeLoader.loadLibrary("stlport_shared");
            NativeLoader.loadLibrary("marsxlog");
            com.tencent.mars.xlog.Log.i("t", "t");
            com.tencent.mars.xlog.Log.v("t", "t");
            com.tencent.mars.xlog.Log.w("t", "t");
            com.tencent.mars.xlog.Log.e("t", "t");
            com.tencent.mars.xlog.Log.d("t", "t");
            com.tencent.mars.xlog.Log.f("t", "t");
            return true;
        } catch (Throwable t) {

        }
        return false;
    }

    /**
     * <p> options for log level,console log open or not,tags of those need to limit
     */
    public final static class LogOptions {
        final int level;
        final boolean consoleOpen;
        /**
         * Filled from the tag array: a null array gives an empty set, and duplicate tags collapse.
         */
        final HashSet<String> tags = new HashSet<>();

        private LogOptions(int level, boolean consoleOpen, String[] tags) {
            this.level = level;
            this.consoleOpen = consoleOpen;
            if (tags != null) {
                for (String tag : tags) {
                    this.tags.add(tag);
                }
            }
        }
    }
}
