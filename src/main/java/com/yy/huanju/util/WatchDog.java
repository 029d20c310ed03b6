/*
 * Arms timers when the service is first bound and, if the service process has not connected in
 * time, reports device details as a crash-style log plus a stat event. init supplies the context
 * and handler and must come before onBindServiceCalled, or no timer is posted. onBindServiceCalled
 * posts a 30 s probe that records the service process id and a 90 s check. onServiceConnected
 * cancels both. If the check finds the process missing or changed since the probe, it builds the
 * report, uploads it within a 4-hour rate limit and then calls release.
 */
package com.yy.huanju.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.config.YYConfig;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.AppContext;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.framework.old.config.LogSenderConfig;
import sg.bigo.framework.old.config.LogSender;
import sg.bigo.framework.old.crashlog.CaughtExceptionRecorder;
import sg.bigo.framework.old.crashlog.CrashLogWriter;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.AppConfig;

/**
 * 监控绑定服务后服务进程是否按时连接，超时则上报设备信息。
 */

public class WatchDog {
    public static final String TAG = "WatchDog";
    /**
     * Base delay of 30000 ms for the process-id probe; the other two timeouts are derived from it.
     */
    private static final int WATCH_DOG_PRE_TIMEOUT_MILLIES = 30 * 1000;

    /**
     * 60000 ms: the least uptime since binding before the check may report; below it the check
     * reschedules itself.
     */
    private static final int WATCH_DOG_TIMEOUT_UPTIME_MILLIES = WATCH_DOG_PRE_TIMEOUT_MILLIES * 2;
    /**
     * 90000 ms: the delay of the first check after binding.
     */
    private static final int WATCH_DOG_TIMEOUT_MILLIES = WATCH_DOG_PRE_TIMEOUT_MILLIES * 3;
    private static final int PROCESS_ID_UNKNOWN = -1;
    private static final int PROCESS_ID_NONE = 0;
    /**
     * Uptime at binding; -1 means binding has not been recorded, and a report only includes
     * UP_TIME_PASS when this is positive.
     */
    private long mStartUpTimeMillies = -1;
    /**
     * Counts how often the check rescheduled itself, sent as SLEEP_COUNT in the report.
     */
    private int mSleepCount = 0;
    /**
     * Lets only the first bind after onApplicationCreate arm the timers; onServiceConnected also
     * clears it.
     */
    private boolean mFirstTime = true;

    private long mPreTimeoutUpTimeMillies = -1;
    /**
     * Starts at -1 so that, if the probe never ran, no real pid can match it and the check goes on
     * to report.
     */
    private long mPreTimeoutProcessId = PROCESS_ID_UNKNOWN;//Service 在另一个进程，通过进程Id判断进程是否存在

    /**
     * Volatile so the double-checked creation in getIns publishes a fully built instance.
     */
    private static volatile WatchDog sInstance = null;
    private static Context sContext = null;
    private static Handler sHandler = null;

    public static synchronized void init(Context context, Handler handler) {
        sContext = context;
        sHandler = handler;
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }

    /**
     * Also clears the singleton, so the next getIns builds a fresh one; until init runs again no
     * timers are posted.
     */
    public static synchronized void release() {
        sInstance = null;
        sContext = null;
        sHandler = null;
    }

    public static WatchDog getIns() {
        if (sInstance == null) {
            synchronized (WatchDog.class) {
                if (sInstance == null) {
                    sInstance = new WatchDog();
                }
            }
        }

        return sInstance;
    }

    private WatchDog() {

    }

    /**
     * Re-enables arming so the next onBindServiceCalled posts timers again.
     */
    public void onApplicationCreate() {
        Log.i(TAG, "onApplicationCreate");
        mFirstTime = true;
    }

    public void onBindServiceCalled() {
        if (!mFirstTime) {
            return;
        }
        Log.i(TAG, "onBindServiceCalled");
        mFirstTime = false;
        // Without a handler nothing is scheduled, but the start time is still recorded below.
        if (sHandler != null) {
            sHandler.postDelayed(mPreTimeoutRunnable, WATCH_DOG_PRE_TIMEOUT_MILLIES);
            sHandler.postDelayed(mWatchDogRunnable, WATCH_DOG_TIMEOUT_MILLIES);
        }
        // Recorded after posting; the check subtracts it from the current uptime to get the
        // elapsed time.
        mStartUpTimeMillies = SystemClock.uptimeMillis();
    }

    /**
     * Removing both runnables stops a pending probe and check, so no report follows a successful
     * connection.
     */
    public void onServiceConnected() {
        mFirstTime = false;
        Log.i(TAG, "onServiceConnected");
        final Handler handler = sHandler;
        if (handler != null) {
            handler.removeCallbacks(mPreTimeoutRunnable);
            handler.removeCallbacks(mWatchDogRunnable);
        }
    }


    /**
     * At the 30 s mark, stores the service pid (0 if absent) for the later check to compare
     * against.
     */
    public Runnable mPreTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            final Context context = sContext;
            if (context == null) {
                return;
            }
            mPreTimeoutProcessId = getServiceProcessId(context);
            mPreTimeoutUpTimeMillies = SystemClock.uptimeMillis();
            if (mPreTimeoutProcessId == PROCESS_ID_NONE) {
                Log.w(TAG, "danger, after 30 secs, service process id is still not alive");
            }
        }
    };

    /**
     * Rechecks elapsed uptime, then reports only if the service process is gone or is a different
     * process from the one seen by the probe.
     */
    public Runnable mWatchDogRunnable = new Runnable() {
        @Override
        public void run() {
            final long upTime = SystemClock.uptimeMillis() - mStartUpTimeMillies;
            // Rescheduled for max(5000, 90000 - upTime); for example upTime 40000 gives a 50000 ms
            // delay. Each reschedule bumps mSleepCount.
            if (upTime < WATCH_DOG_TIMEOUT_UPTIME_MILLIES) {
                // 距离绑定服务的时间还不够，延后再检查
                long delayInterval = Math.max(5 * 1000, WATCH_DOG_TIMEOUT_MILLIES - upTime);
                sHandler.postDelayed(WatchDog.this.mWatchDogRunnable, delayInterval);
                mSleepCount++;
                return;
            }

            final Context context = sContext;
            if (context == null) {
                Log.e(TAG, "watch dog error context is null !!!");
                return;
            }
            final boolean soLoginSuc = SharePrefManager.isSoLoginSuc(context);
            final int curServiceProcessId = getServiceProcessId(context);
            // Same positive pid as at 30 s means the process is alive and unchanged, so the delay
            // is treated as system lag and nothing is reported.
            if (curServiceProcessId > PROCESS_ID_NONE && curServiceProcessId == mPreTimeoutProcessId) {
                //当前service仍然存在
                Log.e(TAG, "service process is alive! might just been system delay");
                return;
            }

            Log.e(TAG, "watch dog error get executed !!!");
            //收集设备信息
            final StringBuilder stringBuilder = new StringBuilder();

            // When the start time was never recorded, the elapsed value is meaningless and is left
            // out.
            if (mStartUpTimeMillies > 0) {
                stringBuilder.append("UP_TIME_PASS:").append(upTime).append("\n");
            }

            stringBuilder.append("SLEEP_COUNT:").append(mSleepCount).append("\n")
                    .append("HAS_SO_LOGIN_SUC:").append(soLoginSuc).append("\n")
                    .append("CPU_ABI:").append(Build.CPU_ABI).append("\n")
                    .append("CPU_ABI2:").append(Build.CPU_ABI2).append("\n")
                    .append("ANDROID_ID:").append(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID)).append("\n")
                    .append("KEY_TYPE:").append(AppConfig.getInstance().mode).append("\n")
                    .append("APP_VERSION_CODE:").append(YYConfig.getAppVersionCode(context)).append("\n")
                    .append("APP_VERSION_NAME:").append(YYConfig.getCurVersionName(context)).append("\n")
                    .append("ANDROID_VERSION:").append(Build.VERSION.SDK_INT).append("\n")
                    .append("MANUFACTURER:").append(Build.MANUFACTURER).append("\n")
                    .append("MODEL:").append(Build.MODEL).append("FINGERPRINT:").append(Build.FINGERPRINT).append("\n")
                    .append("DISPLAY:").append(Build.DISPLAY).append("\n");

            // Reset so a stale start time does not carry into later checks.
            mStartUpTimeMillies = -1;

            String title = "watch_dog_timeout";
            String msg = stringBuilder.toString();
            long reportInterval = TimeUnit.HOURS.toMillis(4);
            if (context != null) {
                // The rate limit, keyed by title over 4 hours, gates only the log file and upload;
                // the stat event below is sent either way.
                boolean isRateLimitPass = CaughtExceptionRecorder.isRateLimitPassed(context, title, reportInterval);
                if (isRateLimitPass) {
                    String content = null;
                    if (TextUtils.isEmpty(msg)) {
                        content = title;
                    } else {
                        content = new StringBuilder(title)
                                .append("\n\n").append(msg).append("\n")
                                .toString();
                    }
                    Exception throwable = new Exception("default");
                    LogSenderConfig logConfig = LogSender.getInstance().config;
                    // The log file name is built from the uid in the sender config, or 0 when
                    // there is no config.
                    File logFile = new File(context.getCacheDir().getPath(), CrashLogWriter.buildLogFileName("exception",
                            logConfig != null ? logConfig.getUid() : 0));
                    CrashLogWriter.writeCrashReport(logFile, throwable, content);

                    // 补全日志上传配置
                    LogSender configSender = LogSender.getInstance();
                    // Copies the upload identity from the config when it is incomplete. No
                    // reportUrl is built here when appId is 0.
                    if ((configSender.uid == 0 || configSender.appId == 0 || configSender.cookie == null)
                            && configSender.config != null) {
                        configSender.context = AppContext.getContext();
                        configSender.appId = configSender.config.getAppid();
                        configSender.uid = configSender.config.getUid();
                        configSender.cookie = configSender.config.getCookie();
                        configSender.reportUrlPrefix = configSender.getReportUrlPrefix();
                        // With appId 0 the report URL is left as it was, so the upload below may
                        // still be skipped.
                        if (configSender.appId != 0) {
                            if (configSender.cookie != null) {
                                configSender.reportUrl = configSender.reportUrlPrefix + "cookie="
                                        + Base64.encodeToString(configSender.cookie, Base64.NO_WRAP)
                                        + "&appId=" + configSender.appId;
                            } else {
                                configSender.reportUrl = configSender.reportUrlPrefix + "cookie=null&appId=" + configSender.appId;
                            }
                        }
                        new StringBuilder("setConfigInfo appId:").append(configSender.appId).append(",uid:")
                                .append(configSender.uid).append("url:").append(configSender.reportUrl);
                    }

                    // 延时发送日志，已有的发送任务先取消
                    LogSender logSender = LogSender.getInstance();
                    // Only with a report URL is any pending send task cancelled and a new upload
                    // scheduled on a background task after 3210 ms.
                    if (logSender.reportUrl != null) {
                        if (logSender.sendTask != null) {
                            TaskExecutor.cancel(logSender.sendTask);
                        }
                        logSender.sendTask = TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 3210L,
                                logSender.uploadRunnable);
                    }
                }
            }

            // The stat event carries only the key type, not the full device report.
            final Map<String, String> map = new HashMap<>();
            map.put("EXCHANGE_KEY_TYPE", String.valueOf(AppConfig.getInstance().mode));
            BLiveStatSdk.getInstance().reportEvent("0301016", map);
            Log.e(TAG, "reportException " + stringBuilder.toString());
            // Clears the handler and context, so this instance cannot post further timers.
            release();
        }
    };

    /**
     * Finds the running process named package name plus ":service" and returns its pid.
     */
    private int getServiceProcessId(Context context) {
        final String servicePostFix = ":service";
        final String serviceProcessName = context.getPackageName() + servicePostFix;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (TextUtils.equals(info.processName, serviceProcessName)) {
                        Log.i(TAG, "### got service pid:" + info.pid + ",pkgs:" + Arrays.toString(info.pkgList));
                        return info.pid;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 covers a missing process, a null process list and any exception from the lookup.
        return 0;
    }
}
