/*
 * Rate-limited recording of handled exceptions, like the crashanalyze saver, but it reports
 * through LogSender and CrashLogWriter and takes an int uid from LogSenderConfig. One
 * SAVED_CAUGHT_EXCEPTION preferences file holds both the per-tag timestamps used by
 * isRateLimitPassed and the version code that scheduleVersionCheck compares.
 */
package sg.bigo.framework.old.crashlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

import sg.bigo.common.AppInfo;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.framework.old.config.LogSenderConfig;
import sg.bigo.framework.old.config.LogSender;

public final class CaughtExceptionRecorder {
    private static final String prefsName = "SAVED_CAUGHT_EXCEPTION";
    private static final String prefsVersionKey = "SAVED_CAUGHT_EXCEPTION_VERSION";

    /**
     * Runs as a background task after 4321 ms. When the app's version code differs from the saved
     * one and is not 0, it clears every stored tag timestamp and saves the new version, so rate
     * limits restart after a version change.
     */
    private static void scheduleVersionCheck(final Context context) {
        TaskType taskType = TaskType.BACKGROUND;
        Runnable r = new Runnable() {
            public final void run() {
                try {
                    SharedPreferences prefs = context.getSharedPreferences("SAVED_CAUGHT_EXCEPTION", 0);
                    int savedVersion = prefs.getInt("SAVED_CAUGHT_EXCEPTION_VERSION", 0);
                    int curVersion = AppInfo.getVersionCode();
                    if (savedVersion != curVersion && curVersion != 0) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.clear();
                        editor.putInt("SAVED_CAUGHT_EXCEPTION_VERSION", curVersion);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        TaskExecutor.getInstance().executeDelayed(taskType, 4321L, r);
    }

    /**
     * Save caught exception
     * @param skipDuration -1 for acquire once limit, 0 for unlimited
     */
    public static void saveCaughtException(Context context, String groupTag, Throwable throwable, String extra, long skipDuration) {
        if (context == null) {
            return;
        }
        // Checked before any file is written; a blocked tag returns with no effect except the
        // refreshed timestamp.
        if (!isRateLimitPassed(context, groupTag, skipDuration)) {
            return;
        }
        String description = groupTag;
        if (!TextUtils.isEmpty(extra)) {
            description += "\n\n" + extra + "\n";
        }
        final String desc = description;
        Throwable reported = throwable == null ? new Exception("default") : throwable;
        LogSenderConfig config = LogSender.getInstance().config;
        // Fills the uid slot of the file name; it is 0 while LogSender has no config.
        int uid = config != null ? config.getUid() : 0;
        String fileName = CrashLogWriter.buildLogFileName("exception", uid);
        final File crashFile = new File(context.getCacheDir().getPath(), fileName);
        CrashLogWriter.writeCrashReport(crashFile, reported, desc);
        // The config is ensured before scheduleSend is called.
        LogSender.getInstance().ensureConfig();
        LogSender.getInstance().scheduleSend();
    }

    /**
     * @return true if pass
     */
    public static boolean isRateLimitPassed(Context context, final String tag, long skipDuration) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("SAVED_CAUGHT_EXCEPTION", Context.MODE_PRIVATE);
            long interval = prefs.getLong(tag, 0);
            long now = System.currentTimeMillis();
            // Stored on every call, passing or not, so repeated blocked calls keep pushing the
            // next allowed time back.
            prefs.edit().putLong(tag, now).apply();
            if (skipDuration < 0) {
                return interval == 0; // one time record
            }
            // With skipDuration -1, only the first call for a tag ever passes; with 0, any call in
            // a later millisecond passes.
            return interval == 0 || Math.abs(System.currentTimeMillis() - interval) > skipDuration;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
