/*
 * Writes a handled exception into a report file in the app cache directory and then asks the
 * shared CrashLogSender to configure itself and resend, but only when a per-tag timestamp kept in
 * SharedPreferences passes a rate limit. The report body is the tag plus optional extra text,
 * written by CrashReportFiles under a name from its buildLogFileName.
 */
package sg.bigo.framework.crashanalyze;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

import sg.bigo.crashreporter.base.CrashPrefs;
import sg.bigo.crashreporter.config.CrashReport2;
import sg.bigo.framework.crashlog.CrashLogSender;

public final class CaughtExceptionSaver {
    private static final String prefsName = "SAVED_CAUGHT_EXCEPTION";
    private static final String prefsVersionKey = "SAVED_CAUGHT_EXCEPTION_VERSION";

    /**
     * Save caught exception
     * @param skipDuration -1 for acquire once limit, 0 for unlimited
     */
    private static void saveCaughtException(final Context context, final String groupTag, final Throwable throwable, final String extra, final long skipDuration) {
        if (context == null || groupTag == null) {
            return;
        }
        if (!isRateLimitPassed(context, groupTag, skipDuration)) {
            return;
        }
        String description = groupTag;
        if (!TextUtils.isEmpty(extra)) {
            description += "\n\n" + extra + "\n";
        }
        final String desc = description;
        // A null throwable becomes Exception("default"), so the report always carries a stack
        // trace.
        final Throwable reported = throwable == null ? new Exception("default") : throwable;
        CrashReport2 callback = CrashLogSender.SenderHolder.INSTANCE.callback;
        // The callback's getTime() value fills the uid slot of the file name; it is 0 when no
        // callback is set.
        long uid = callback != null ? callback.getTime() : 0;
        String fileName = CrashReportFiles.buildLogFileName("exception", uid);
        final File crashFile = new File(context.getCacheDir().getPath(), fileName);

        CrashReportFiles.writeCrashReport(crashFile, reported, desc);

        CrashLogSender.SenderHolder.INSTANCE.ensureConfigured();
        CrashLogSender.SenderHolder.INSTANCE.resend(CrashPrefs.getReportMsg());
    }

    /**
     * @return true if pass
     */
    private static boolean isRateLimitPassed(Context context, final String tag, long skipDuration) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            long interval = prefs.getLong(tag, 0);
            long now = System.currentTimeMillis();
            // The timestamp is stored before deciding, so a blocked call also restarts the window:
            // with skipDuration 60000, calls at 0 s, 50 s and 100 s let only the first through.
            prefs.edit().putLong(tag, now).apply();

            if (skipDuration < 0) {
                return interval == 0; // one time record
            }
            // Math.abs makes a clock moved backwards count as elapsed time; with skipDuration 0,
            // only a repeat within the same millisecond is blocked.
            return interval == 0 || Math.abs(System.currentTimeMillis() - interval) > skipDuration;
        } catch (Exception e) {
            e.printStackTrace();
            // Any preference failure suppresses the report.
            return false;
        }
    }
}
