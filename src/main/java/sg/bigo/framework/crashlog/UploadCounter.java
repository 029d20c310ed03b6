package sg.bigo.framework.crashlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.ProcessUtils;

/**
 * Counts uploads within a 24-hour cycle and how many times each exception hash
 * has been reported, so uploads can be limited.
 * <p>
 * The counter keys are suffixed with the process name.
 */
public final class UploadCounter {
    private static final String PREFS_NAME = "log_upload_file";

    private static final String KEY_FIRST_UPLOAD_TIME       = "first_upload_time";
    private static final String KEY_UPLOAD_COUNT_SINCE_FIRST = "upload_count_since_first_upload";
    private static final String KEY_VERSION_CODE            = "version_code";
    private static final String KEY_PRE_EXCEPTION_COUNT     = "upload_count_pre_exception";

    /**
     * 24*60*60*1000 = 86,400,000 ms. This fits in int arithmetic before widening to long.
     */
    private static final long CYCLE_DURATION_MS             = 24 * 60 * 60 * 1000;
    private static final int MAX_UPLOADS_PER_CYCLE          = 10;
    private static final int MAX_SAME_EXCEPTION_REPORTS     = 3;

    /**
     * These keys are fixed once per process in the static block below.
     */
    private static String firstUploadTimeKey;
    private static String uploadCountKey;
    private static String preExceptionKey;
    private static String versionCodeKey;
    private static String currentExceptionHash;

    static {
        // The suffix is "_" plus the name after the last ":", so "app:push" gives "_push". A name
        // without ":" gives "_" plus the whole name. An unknown process gets no suffix.
        String processName = ProcessUtils.getProcessName();
        String processSuffix = "";
        if (!ProcessUtils.isUnknownProcess(processName)) {
            processSuffix = '_' + substringAfterLast(processName, ":");
        }

        firstUploadTimeKey = KEY_FIRST_UPLOAD_TIME + processSuffix;
        uploadCountKey = KEY_UPLOAD_COUNT_SINCE_FIRST + processSuffix;
        preExceptionKey = KEY_PRE_EXCEPTION_COUNT + processSuffix;
        versionCodeKey = KEY_VERSION_CODE + processSuffix;

        // A missing version key reads as 0. Any change in version code resets all counters and
        // starts a new cycle.
        int lastVersionCode = readInt(versionCodeKey);
        int currentVersionCode = AppInfo.getVersionCode();
        if (currentVersionCode != lastVersionCode) {
            startNewCycle();
        }
    }

    /** Returns "_" followed by the process name part after the last ":", or "" for an unknown process. */
    private static String getProcessSuffix() {
        String processName = ProcessUtils.getProcessName();
        if (ProcessUtils.isUnknownProcess(processName)) {
            return "";
        }
        return '_' + substringAfterLast(processName, ":");
    }

    /** Starts a new cycle if the stored version code differs from the current one. */
    private static void checkVersion() {
        int lastVersionCode = readInt(versionCodeKey);
        int currentVersionCode = AppInfo.getVersionCode();
        if (currentVersionCode != lastVersionCode) {
            startNewCycle();
        }
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static int readInt(String key) {
        return prefs().getInt(key, 0);
    }

    private static long readLong(String key) {
        return prefs().getLong(key, 0L);
    }

    private static void writeInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void writeLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** Returns the portion of {@code s} after the last occurrence of {@code marker}, or {@code s} itself if nothing follows it. */
    private static String substringAfterLast(String s, String marker) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // With no marker, idx is -1 and the substring from 0 is the whole string. A trailing
        // marker returns s unchanged, so "a:" stays "a:".
        int idx = s.lastIndexOf(marker);
        int length = s.length();
        if (idx + 1 == -1 || idx + 1 >= length) {
            return s;
        }
        return s.substring(idx + 1, length);
    }

    private static int getUploadCount() {
        return readInt(uploadCountKey);
    }

    public static long getFirstUploadTime() {
        return readLong(firstUploadTimeKey);
    }

    /** Persist {@code count} and, if an exception hash is pending, increment its per-hash counter by 1. */
    private static void setUploadCount(int count) {
        writeInt(uploadCountKey, count);
        if (!TextUtils.isEmpty(currentExceptionHash)) {
            // Per-hash counters live in the same preferences, keyed by the hash itself. The
            // pending hash is cleared so one upload is counted once.
            writeInt(currentExceptionHash, readInt(currentExceptionHash) + 1);
            currentExceptionHash = null;
        }
    }

    /** Read the current count, add 1, persist it, and increment the pending exception hash counter. */
    public static void updateUploadCount() {
        int current = getUploadCount() + 1;
        // apply() writes asynchronously. The value read back right away comes from the in-memory
        // preferences.
        writeInt(uploadCountKey, current);
        if (!TextUtils.isEmpty(currentExceptionHash)) {
            writeInt(currentExceptionHash, readInt(currentExceptionHash) + 1);
            currentExceptionHash = null;
        }
    }

    /** Resets all counters and starts a fresh 24-hour window from now. */
    private static void startNewCycle() {
        // All resets go through one editor, so they are applied together. Per-hash counters are
        // keyed by the hash alone, so every key without a known prefix is one of them.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key != null && !key.startsWith(KEY_FIRST_UPLOAD_TIME) && !key.startsWith(KEY_UPLOAD_COUNT_SINCE_FIRST)
                    && !key.startsWith(KEY_VERSION_CODE) && !key.startsWith(KEY_PRE_EXCEPTION_COUNT)) {
                editor.remove(key);
            }
        }
        int versionCode = AppInfo.getVersionCode();
        editor.putInt(versionCodeKey, versionCode);
        editor.putLong(firstUploadTimeKey, System.currentTimeMillis());
        editor.putInt(uploadCountKey, 0);
        editor.putInt(preExceptionKey, 0);
        editor.apply();
    }

    /**
     * Returns false if the per-cycle upload cap has already been reached for
     * the current 24h window; otherwise advances the window if it has expired
     * and returns true.
     */
    public static boolean canUploadNow() {
        long now = System.currentTimeMillis();
        long start = getFirstUploadTime();

        int uploadCount = getUploadCount();
        // At most 10 counted uploads are allowed per window measured from the cycle start. After
        // 86,400,000 ms the counters reset and this returns true. This method does not increment
        // the count itself.
        if (now - start < CYCLE_DURATION_MS) {
            if (uploadCount < MAX_UPLOADS_PER_CYCLE) {
                return true;
            }
            return false;
        }
        //切换到下一个周期
        startNewCycle();
        return true;
    }

    /**
     * Records the pending exception hash; returns false if that hash has
     * already hit the per-hash report cap, true otherwise.
     */
    public static boolean updateCurrentExceptionHash(String hash) {
        // The hash stays pending even when refused, and is cleared only when counted. An empty
        // hash is always allowed. For example, after 3 counted reports of one hash the 4th is
        // refused.
        currentExceptionHash = hash;
        boolean report = true;
        if (TextUtils.isEmpty(hash)) {
            return true;
        }
        if (readInt(hash) >= MAX_SAME_EXCEPTION_REPORTS) {
            report = false;
        }
        return report;
    }

    /** Increments the counter for the pending exception hash, if any. */
    public static void countExceptionHash() {
        // Counting consumes the pending hash. A second call without a new
        // updateCurrentExceptionHash does nothing.
        if (!TextUtils.isEmpty(currentExceptionHash)) { //this currentExceptionHash not null
            writeInt(currentExceptionHash, readInt(currentExceptionHash) + 1);
            currentExceptionHash = null;
        }
    }
}
