/*
 * Keeps the service process alive in two independent ways. keepLive registers a repeating wake-up
 * alarm whose PendingIntent starts YYService with ACTION_CHECK. raiseServicePriority puts a given
 * Service into the foreground on old platform versions. The two static helpers share only the
 * constants.
 */
package com.yy.huanju.keeplive;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.yy.huanju.util.Log;
import com.yy.sdk.service.YYService;

/**
 * 服务进程保活：定时唤起 YYService 检查连接，并在系统允许时提升服务优先级。
 */
public class KeepLiveManager {

    private static final String TAG = "KeepLiveManager";

    /**
     * Five minutes in milliseconds (300000), used both as the delay before the first alarm and as
     * the repeat period.
     */
    private static final long KEEP_LIVE_INTERVAL = 5 * 60 * 1000L;
    private static final int KEEP_LIVE_REQUEST_CODE = 1001;
    private static final int KEEP_LIVE_NOTIFY_ID = 1010;

    /**
     * 每隔 5 分钟向 YYService 发送一次 CHECK，服务被杀后也会由此重新拉起。
     */
    public static void keepLive(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        Intent intent = new Intent(context, YYService.class);
        intent.setAction(YYService.ACTION_CHECK);
        // FLAG_IMMUTABLE only exists from API 23, hence the version check; FLAG_UPDATE_CURRENT
        // reuses the PendingIntent for the same request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pi = PendingIntent.getService(context, KEEP_LIVE_REQUEST_CODE, intent, flags);
        // Cancelling first makes a repeated call restart the schedule from now instead of keeping
        // the old timing.
        am.cancel(pi);
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + KEEP_LIVE_INTERVAL, KEEP_LIVE_INTERVAL, pi);
        Log.i(TAG, "keepLive scheduled, interval=" + KEEP_LIVE_INTERVAL);
    }

    /**
     * 低版本系统上以无内容的前台通知提升服务优先级；新系统要求可见通知，不做处理。
     */
    public static void raiseServicePriority(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.i(TAG, "raiseServicePriority skipped, sdk=" + Build.VERSION.SDK_INT);
            return;
        }
        try {
            service.startForeground(KEEP_LIVE_NOTIFY_ID, new Notification());
        } catch (Exception e) {
            Log.w(TAG, "raiseServicePriority failed", e);
        }
    }
}
