/*
 * Holds process-wide statistics state (the session id, the app key and a disabled switch) and
 * passes events into BLiveStatisReporter. reportEvent drops every event while disabled is true,
 * and otherwise hands the info and its sticky flag to addInfo. reloadConfig restarts the
 * reporter's flush task on TaskScheduler.
 */
package sg.bigo.sdk.blivestat.base;

import android.content.Context;

import java.security.MessageDigest;
import java.util.UUID;

import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.BLiveStatisReporter;
import sg.bigo.sdk.blivestat.TaskScheduler;
import sg.bigo.sdk.blivestat.info.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.device.CryptoUtils;
import sg.bigo.sdk.blivestat.device.StatisLogger;

public final class UploadApi {
    private static final String TAG = "UploadApi";
    private static String sessionId;
    private static String appKey;
    public static boolean disabled;

    /**
     * The session id is the hex form of an MD5 digest of a random UUID, cut to its first 20
     * characters. If hashing fails, the previous session id is kept.
     */
    public static void generateSession() {
        try {
            sessionId = CryptoUtils.toHex(MessageDigest.getInstance("MD5").digest(UUID.randomUUID().toString().getBytes("UTF-8"))).substring(0, 20);
            new StringBuilder("generate new session:%s").append(sessionId);
        } catch (Exception e) {
            Logger.error(TAG, "generateSession exception:%s", e);
        }
    }

    public static void clearSession() {
        sessionId = null;
    }

    public static String getSession() {
        return sessionId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        UploadApi.appKey = appKey;
    }

    /**
     * The work runs on TaskScheduler. It cancels any pending flush and schedules flushTask again,
     * so only one flush future is held afterwards.
     */
    public static void reloadConfig() {
        TaskScheduler.schedule(new Runnable() {
            @Override
            public final void run() {
                BLiveStatisReporter instance = BLiveStatisReporter.getInstance();
                TaskScheduler.cancel(instance.flushFuture);
                instance.flushFuture = null;
                instance.flushFuture = TaskScheduler.schedule(instance.flushTask);
            }
        });
    }

    /**
     * When sticky is false, reportEventDefault is the usual caller. Every base event in
     * BaseEventApi passes true.
     */
    public static void reportEvent(BaseStaticsInfo info, boolean sticky) {
        if (disabled) {
            StatisLogger.info("UploadApi reportEvent but disabled");
            return;
        }
        if (StatisLogger.isEnabled()) {
            StatisLogger.info("ReportEvent -> " + info.getClass().getSimpleName() + ", " + info);
        }
        BLiveStatisReporter.getInstance().addInfo(info, sticky);
    }

    /**
     * The context is not used, and the event is always sent as non-sticky.
     */
    public static void reportEventDefault(Context context, BaseStaticsInfo info) {
        reportEvent(info, false);
    }
}
