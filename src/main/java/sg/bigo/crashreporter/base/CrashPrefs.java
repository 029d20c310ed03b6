/*
 * Reads and writes crash data in a single private SharedPreferences file: the last crash time, a
 * dump path, a crash-during-dump flag and a report message. Writes use apply and are asynchronous,
 * except setReportMsg, which commits synchronously and returns the outcome.
 */
package sg.bigo.crashreporter.base;

import android.content.SharedPreferences;

import java.util.Date;

import sg.bigo.common.PrefsUtils;

public final class CrashPrefs {
    private static final String PREFS_NAME = "jni_crash_sdk";
    private static final String CRASH_WHEN_DUMP_KEY = "crash_when_dump";
    private static final String LAST_CRASH_TIME_KEY = "last_jni_crash_time";
    private static final String LAST_DUMP_PATH_KEY = "crashlytics_last_dmp_file_path";
    private static final String REPORT_MSG_KEY = "crash_statis_report_msg";

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences getPrefs() {
        return PrefsUtils.getSharedPreferences(PREFS_NAME, 0);
    }

    public static void recordCrashTime() {
        long time = new Date().getTime();
        // The stored time only moves forward: if the saved value is later than the current clock,
        // for example after the clock was set back, it is kept.
        if (getLastCrashTime() <= time) {
            PrefsUtils.getSharedPreferences(PREFS_NAME, 0).edit().putLong(LAST_CRASH_TIME_KEY, time).apply();
        }
    }

    public static long getLastCrashTime() {
        // Returns 0 when no crash has been recorded.
        return PrefsUtils.getSharedPreferences(PREFS_NAME, 0).getLong(LAST_CRASH_TIME_KEY, 0);
    }

    private static void setLastDumpPath(String path) {
        PrefsUtils.getSharedPreferences(PREFS_NAME, 0).edit().putString(LAST_DUMP_PATH_KEY, path).apply();
    }

    private static void markCrashWhenDump() {
        PrefsUtils.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(CRASH_WHEN_DUMP_KEY, true).apply();
    }

    private static boolean isCrashWhenDump() {
        return PrefsUtils.getSharedPreferences(PREFS_NAME, 0).getBoolean(CRASH_WHEN_DUMP_KEY, false);
    }

    private static String getLastDumpPath() {
        return PrefsUtils.getSharedPreferences(PREFS_NAME, 0).getString(LAST_DUMP_PATH_KEY, "");
    }

    public static String getReportMsg() {
        return PrefsUtils.getSharedPreferences(PREFS_NAME, 0).getString(REPORT_MSG_KEY, "");
    }

    public static boolean setReportMsg(String msg) {
        try {
            // commit writes synchronously and returns true on success; any exception is reported
            // as false.
            return PrefsUtils.getSharedPreferences(PREFS_NAME, 0).edit().putString(REPORT_MSG_KEY, msg).commit();
        } catch (Exception e) {
            return false;
        }
    }

}
