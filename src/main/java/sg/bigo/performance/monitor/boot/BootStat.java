/*
 * Collects one boot measurement: timestamps t0 to t2, end point, first activity, end type, and
 * logs of startup messages and visited pages. end converts the raw timestamps to offsets from the
 * boot origin, consumes the persisted first-start flag and moves both log builders into strings,
 * so toMap is meant to follow end. createFailStat builds a short failure record without an
 * instance and consumes the same flag. For a timeout or a move to background, toMap also snapshots
 * the main thread's current state and stack as a likely block.
 */
package sg.bigo.performance.monitor.boot;

import android.os.Looper;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.performance.util.PerfUtils;
import sg.bigo.performance.base.MonitorEvent;
import sg.bigo.performance.monitor.block.BlockStat;

public class BootStat extends MonitorEvent {

    public static final String IS_FIRST_START = "is_first_start";

    /**
     * This process-wide flag is copied into the instance only when end runs.
     */
    public static volatile boolean sIsColdBoot = true;

    public long processStart; //启动起点时间

    public long t0;
    public long t1;
    public long t2;

    public long appStartTime;

    public String endPoint;
    public String firstActivity;

    public boolean isColdBoot = false;

    public boolean isFirstBoot = true;

    public static volatile boolean sBootCompleted;

    public int endType; // 1 正常结束 2超时结束 3 java 崩溃打断 4 native 崩溃打断 5ANR打点 6被系统杀进程

    public String layout = "";

    //启动message记录
    public String message;
    public StringBuilder messageStat = new StringBuilder(512);
    public StringBuilder activityStat = new StringBuilder(64);
    private long pageStartTime = 0;

    public static final int END_TYPE_NORMAL = 1;
    public static final int END_TYPE_TIMEOUT = 2;
    public static final int END_TYPE_JAVA_CRASH = 3;
    public static final int END_TYPE_NATIVE_CRASH = 4;
    public static final int END_TYPE_ANR = 5;
    public static final int END_TYPE_KILL = 6;
    public static final int END_TYPE_SERVICE_BIND_FAILED = 7;
    public static final int END_TYPE_ENTER_BACKGROUND = 8;

    public void appendMessage(String message) {
        // Entries are separated by ';' and kept until end moves them into message.
        messageStat.append(message).append(";");
    }

    public void appendPage(String page, String specialMessage) {
        // The first page sets the clock origin, so its offset is 0, e.g. pages at 0 and 350 ms
        // give "A,0,x;B,350,y;".
        if (pageStartTime == 0) {
            pageStartTime = SystemClock.elapsedRealtime();
        }
        activityStat.append(page)
                .append(",")
                .append(SystemClock.elapsedRealtime() - pageStartTime)
                .append(",")
                .append(specialMessage)
                .append(";");
    }

    public void end() {
        // Cold boot measures from appStartTime, otherwise from t0, which makes t0 zero. end should
        // run once per measurement because it rewrites t0 to t2 in place.
        processStart = sIsColdBoot ? appStartTime : t0;

        t0 -= processStart;
        t1 -= processStart;
        t2 -= processStart;

        isColdBoot = sIsColdBoot;
        // The flag defaults to true and is stored as false after the first read, so only the first
        // reported boot sees true.
        isFirstBoot = PerfUtils.getFlag(IS_FIRST_START, true);
        if (isFirstBoot) {
            PerfUtils.putFlag(IS_FIRST_START, false);
        }

        message = messageStat.toString();
        // Clearing the builders lets the next measurement start empty.
        messageStat.setLength(0);

        activities = activityStat.toString();
        activityStat.setLength(0);
    }

    public static Map<String, String> createFailStat(int bootEndType) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("status", "fail");
        p.put("boot_end_type", String.valueOf(bootEndType));

        // This reads and clears the same flag as end, so whichever runs first reports true.
        final boolean isFirstBoot = PerfUtils.getFlag(IS_FIRST_START, true);
        if (isFirstBoot) {
            PerfUtils.putFlag(IS_FIRST_START, false);
        }

        p.put("boot_is_first", Boolean.toString(isFirstBoot));
        p.put("boot_cold_boot", Boolean.toString(sIsColdBoot));
        return p;
    }

    public String activities;

    public Map<String, String> toMap() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("boot_process_start", Long.toString(processStart));
        p.put("boot_t0", Long.toString(t0));
        p.put("boot_t1", Long.toString(t1));
        p.put("boot_t2", Long.toString(t2));

        p.put("boot_endpoint", endPoint);
        p.put("boot_cold_boot", Boolean.toString(isColdBoot));
        p.put("boot_is_first", Boolean.toString(isFirstBoot));

        p.put("boot_end_type", String.valueOf(endType));

        p.put("message", message);
        p.put("pages", activities);

        //存在卡顿风险
        if (endType == END_TYPE_TIMEOUT || endType == END_TYPE_ENTER_BACKGROUND) {
            p.put("status", "fail");

            // The state and stack are captured when toMap runs, not when the timeout or background
            // event happened.
            Thread mainThread = Looper.getMainLooper().getThread();
            p.put("thread_state", mainThread.getState().name());

            StackTraceElement[] stackTraceElements = mainThread.getStackTrace();
            p.put("block_stack", BlockStat.getStackTrace(stackTraceElements));
            p.put("block_tag", BlockStat.getHashTag(stackTraceElements));

            // is_bg is true when no first activity was recorded during boot.
            boolean isBackground = firstActivity == null;
            p.put("is_bg", String.valueOf(isBackground));
        } else {
            p.put("status", "suc");
        }
        return p;
    }

    // 日志组名"Boot"
    @Override
    protected String getTitle() {
        return "Boot";
    }
}
