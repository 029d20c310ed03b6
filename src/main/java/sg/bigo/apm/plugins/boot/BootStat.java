/*
 * Holds one startup measurement and its serialization. BootMonitor records page events and looper
 * messages into bounded buffers, along with elapsedRealtime stamps t0, t1 and t2. It then calls
 * end(), which rebases the times, reads and updates persisted first-start and version data, and
 * moves the buffers into strings. toMap turns the result into string pairs and adds main-thread
 * state for timeout and background endings, while createFailStat builds a failure map without
 * timings. The static flags are shared by the whole process.
 */
package sg.bigo.apm.plugins.boot;

import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.apm.base.MapSerializable;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.common.AppUtils;
import sg.bigo.apm.common.StackTraceUtilsKt;
import sg.bigo.common.AppInfo;

public class BootStat extends MonitorEvent implements MapSerializable {

    public static final String IS_FIRST_START = "is_first_start";

    public static final int END_TYPE_NORMAL = 1;
    public static final int END_TYPE_TIMEOUT = 2;
    public static final int END_TYPE_JAVA_CRASH = 3;
    public static final int END_TYPE_NATIVE_CRASH = 4;
    public static final int END_TYPE_ANR = 5;
    public static final int END_TYPE_KILL = 6;
    public static final int END_TYPE_SERVICE_BIND_FAILED = 7;
    public static final int END_TYPE_ENTER_BACKGROUND = 8;

    /**
     * A buffer longer than this loses its oldest half: past 1,048,576 chars, the first 524,288 are
     * deleted.
     */
    private static final int STAT_MAX_LEN = 1024 * 1024;
    /**
     * Defaults to true, and BootMonitor rewrites it during message classification and after each
     * report.
     */
    public static volatile boolean sIsColdBoot = true;
    public static boolean isLaunchedFromActivity = false;
    public static volatile boolean sBootCompleted = false;

    public long processStart;
    public long appStartTime;

    // time from app start
    public long t0;
    public long t1;
    public long t2;

    // info
    public String endPoint;
    public boolean isColdBoot = false;
    public boolean isFirstBoot = true;
    public boolean isOverlayInstall = false;
    public boolean isNewInstall = false;

    public String layout = "";
    public StringBuilder messageStat = new StringBuilder(512);
    public String message;

    public StringBuilder activityStat = new StringBuilder(64);
    public String activities;
    public String firstActivity;

    // 结束类型
    public int endType;

    /**
     * Zero means no page has been recorded yet; the first appendPage sets it, so offsets start at
     * 0, for example "Main,0,c;Main,40,s;".
     */
    private long pageStartTime = 0;

    public BootStat() {
    }

    public void appendMessage(String msg) {
        messageStat.append(msg).append(";");
        if (messageStat.length() > STAT_MAX_LEN) {
            messageStat.delete(0, STAT_MAX_LEN / 2);
        }
    }

    /**
     * 记录页面事件，时间相对于第一次记录的时间
     */
    public void appendPage(String page, String event) {
        if (pageStartTime == 0) {
            pageStartTime = SystemClock.elapsedRealtime();
        }

        activityStat.append(page).append(",").append(SystemClock.elapsedRealtime() - pageStartTime).append(",").append(event).append(";");
        if (activityStat.length() > STAT_MAX_LEN) {
            activityStat.delete(0, STAT_MAX_LEN / 2);
        }
    }

    public void end() {
        // The base time is appStartTime for a cold boot and t0 otherwise, which makes t0 become 0.
        // Cold example: appStartTime 1000, t0 1500, t1 1600 and t2 1800 become 500, 600 and 800.
        if (sIsColdBoot) {
            processStart = appStartTime;
        } else {
            processStart = t0;
        }

        t0 -= processStart;
        t1 -= processStart;
        t2 -= processStart;

        isColdBoot = sIsColdBoot;

        // The stored flag is read before it is cleared, so only the first end() or createFailStat
        // call after install sees true.
        isFirstBoot = AppUtils.getBoolean(IS_FIRST_START, true);
        if (isFirstBoot) {
            AppUtils.putBoolean(IS_FIRST_START, false);
        }
        int version = AppInfo.getVersionCode();
        isNewInstall = AppInfo.isNewInstall(AppUtils.getContext()) && isFirstBoot;
        // It counts as an overlay install when it is not new and there is either no stored version
        // code or the current one is greater; the stored code is then updated for the next boot.
        isOverlayInstall = !isNewInstall && !(AppUtils.hasVersionCode() && version <= AppUtils.getVersionCode());
        AppUtils.setVersionCode(version);

        // The buffers are moved into strings and emptied before serialization.
        message = messageStat.toString();
        messageStat.setLength(0);

        activities = activityStat.toString();
        activityStat.setLength(0);
    }

    public static Map<String, String> createFailStat(int endType) {
        Map<String, String> infos = new LinkedHashMap<>();
        infos.put("status", "fail");
        infos.put("boot_end_type", String.valueOf(endType));

        // This repeats end()'s install bookkeeping, so calling it also clears the first-start flag
        // and updates the stored version code.
        boolean isFirstBoot = AppUtils.getBoolean(IS_FIRST_START, true);
        if (isFirstBoot) {
            AppUtils.putBoolean(IS_FIRST_START, false);
        }
        int version = AppInfo.getVersionCode();
        boolean isNewInstall = AppInfo.isNewInstall(AppUtils.getContext()) && isFirstBoot;
        boolean isOverlayInstall = !isNewInstall && !(AppUtils.hasVersionCode() && version <= AppUtils.getVersionCode());
        AppUtils.setVersionCode(version);
        infos.put("boot_is_new_install", Boolean.toString(isNewInstall));
        infos.put("boot_is_overlay_install", Boolean.toString(isOverlayInstall));
        infos.put("boot_is_first", Boolean.toString(isFirstBoot));
        infos.put("boot_cold_boot", Boolean.toString(sIsColdBoot));
        return infos;
    }

    @Override
    public String getTitle() {
        return "Boot";
    }

    @NonNull
    @Override
    public Map<String, String> toMap() {
        Map<String, String> infos = new LinkedHashMap<>();

        infos.put("boot_process_start", Long.toString(processStart));
        infos.put("boot_t0", Long.toString(t0));
        infos.put("boot_t1", Long.toString(t1));
        infos.put("boot_t2", Long.toString(t2));

        infos.put("boot_endpoint", endPoint);
        infos.put("boot_cold_boot", Boolean.toString(isColdBoot));
        infos.put("boot_is_first", Boolean.toString(isFirstBoot));
        infos.put("boot_is_new_install", Boolean.toString(isNewInstall));
        infos.put("boot_is_overlay_install", Boolean.toString(isOverlayInstall));
        infos.put("boot_end_type", String.valueOf(endType));

        infos.put("message", message);
        infos.put("pages", activities);

        // Thread state and stack are read when toMap runs, not when boot ended; is_bg is true when
        // no activity creation was recorded.
        if (endType == END_TYPE_TIMEOUT || endType == END_TYPE_ENTER_BACKGROUND) {
            infos.put("status", "fail");
            Thread thread = Looper.getMainLooper().getThread();
            infos.put("thread_state", thread.getState().name());

            StackTraceElement[] stackTraces = thread.getStackTrace();
            infos.put("block_stack", StackTraceUtilsKt.getStackTrace(stackTraces));
            infos.put("block_tag", StackTraceUtilsKt.getHashTag(stackTraces));

            infos.put("is_bg", String.valueOf(firstActivity == null));
        } else {
            infos.put("status", "suc");
        }
        return infos;
    }
}
