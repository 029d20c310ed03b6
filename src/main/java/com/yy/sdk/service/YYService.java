/*
 * Runs the long-lived Android service that hosts the SDK client. Each start command passes
 * push-token registration events to the push registry and the server. It also sends a rate-limited
 * keep-alive packet under a short partial wake lock, resets timeouts and asks for a connection
 * check. Binding hands every caller the shared client object as the binder, and a bind counter
 * lets the last unbind, or one flagged as coming from the globals, clear foreground and in-call
 * state and release IPC and online push. Non-release builds open a file logger in onCreate and
 * close it in onDestroy, which also stops the network runner.
 */
package com.yy.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.huanju.keeplive.KeepLiveManager;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.outlets.YYTimeouts;
import com.yy.huanju.util.FileLogger;
import com.yy.huanju.util.Log;
import com.yy.sdk.client.YYClient;
import com.yy.sdk.util.YYDebug;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.connection.NioRunner;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushRegistry;
import sg.bigo.svcapi.SafeWakeLock;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class YYService extends Service {

    private static final String TAG = "YYService";
    /**
     * Action set by check(); onStartCommand has no branch of its own for it, but the action string
     * is passed on to checkConnection.
     */
    public static final String ACTION_CHECK = "com.drarario.xiaozu.service.CHECK";
    /**
     * Tag for the keep-alive wake lock, also embedded in the lock's info string.
     */
    public static final String WAKELOCK_SERVICE_START = "com.drarario.xiaozu.serviceStart";
    /**
     * Boolean intent extra read in onUnbind; when true, unbinding tears down client state even
     * while other bindings remain.
     */
    public static final String BIND_FROM_YYGLOBAL = "FromYYGlobal";

    /**
     * Elapsed-realtime of the last keep-alive attempt; -1 means none yet, so the first start
     * command always attempts one.
     */
    private long mLastKeepAliveMillies = -1;
    /**
     * Elapsed-realtime of the last connection check that ran; starting at 0 lets the first check
     * through once the device has been up for at least a second.
     */
    private long mLastConnectionCheckTime = 0;
    /**
     * Live binding count: onBind and onRebind add one, onUnbind subtracts one.
     */
    private AtomicInteger mBindCount = new AtomicInteger();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");

        // File logging is set up only in non-release builds; onDestroy closes it under the same
        // condition.
        if (!YYDebug.RELEASE_VERSION) {
            FileLogger.init(this);
            YYDebug.logfile("Hello-app", "###### Hello Service init.");
        }

        KeepLiveManager.raiseServicePriority(this);
    }

    /**
     * Starts the service with ACTION_CHECK, so a start command runs the keep-alive and connection
     * check.
     */
    public static void check(Context context) {
        Intent intent = new Intent(context, YYService.class);
        intent.setAction(YYService.ACTION_CHECK);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            Log.e(TAG, "check: ", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a sticky restart can deliver, leaves the action as an empty string;
        // an intent without an action gives null instead.
        String action = "";
        if (intent != null) {
            action = intent.getAction();
        }
        Log.i(TAG, "onStartCommand:" + action);
        YYClient client = null;
        // If the client cannot be obtained the error is only logged; push handling and keep-alive
        // are then skipped, but timeouts are still reset and the connection check still runs.
        try {
            client = (YYClient) YYGlobals.client();
        } catch (Exception e) {
            Log.i(TAG, "onStartCommand:" + e.toString());
        }
        if (client != null) {
            PushManager2 pushManager = client.pushProcessor();
            client.sdkConfig();
            final String pushAction = intent != null ? intent.getAction() : null;
            // Each registration action stores the token from the extras under its type number and
            // then uploads it; the message actions do nothing here.
            if (!TextUtils.isEmpty(pushAction)) {
                Logger.info("bigo-push", "handlePushIntent:" + pushAction);
                // token types: 1 - FCM, 2 - MiPush, 3 - Huawei push
                if ("com.drarario.xiaozu.sdk.push.fcm.FCM_PUSH_MESSAGE".equals(pushAction)) {
                    // push messages are not handled here
                } else if ("com.drarario.xiaozu.sdk.push.fcm.FCM_REGISTERED".equals(pushAction)) {
                    String regId = intent.getExtras().getString("reg_id");
                    // 更新regId
                    PushRegistry.getInstance().saveToken(regId, 1);
                    pushManager.updateTokenToServer();
                } else if ("com.drarario.xiaozu.sdk.push.fcm.FCM_UNREGISTERED".equals(pushAction)) {
                    intent.getExtras().getString("reg_id");
                    // Unregistering only tells the server the current token is invalid; nothing is
                    // removed from the registry here.
                    pushManager.invalidTokenToServer();
                } else if ("com.drarario.xiaozu.sdk.push.mipush.MIPUSH_REGISTER".equals(pushAction)) {
                    String regId = intent.getExtras().getString("reg_id");
                    // 更新regId
                    PushRegistry.getInstance().saveToken(regId, 2);
                    pushManager.updateTokenToServer();
                } else if ("com.drarario.xiaozu.sdk.push.mipush.MIPUSH_MESSAGE".equals(pushAction)) {
                    // push messages are not handled here
                } else if ("com.drarario.xiaozu.sdk.push.hwpush.HWPUSH_TOKEN".equals(pushAction)) {
                    // This action carries its token under extra_token rather than reg_id.
                    String regId = intent.getExtras().getString("extra_token");
                    // 更新regId
                    PushRegistry.getInstance().saveToken(regId, 3);
                    pushManager.updateTokenToServer();
                } else if ("com.drarario.xiaozu.sdk.push.hwpush.HWPUSH_MESSAGE".equals(pushAction)) {
                    // push messages are not handled here
                }
            }
            // Keep-alive runs at most once per 20 s. Example: last attempt at 100000 ms and now
            // 115000 ms gives 15000 ≤ 20000, so it is skipped; at 121000 ms it runs.
            if (mLastKeepAliveMillies > 0 && SystemClock.elapsedRealtime() - mLastKeepAliveMillies <= 20000) {
                Log.i(TAG, "ACTION_KEEPALIVE ignored: too soon");
            } else {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                // Info has the form [tag@elapsedMillis], which tells one hold of the lock from
                // another in logs.
                String wakelockInfo = "[" + WAKELOCK_SERVICE_START + "@" + SystemClock.elapsedRealtime() + "]";
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_SERVICE_START);
                SafeWakeLock safeWakeLock = new SafeWakeLock(wakeLock, wakelockInfo);
                // The lock is taken before sending and given a 10 s release deadline, so the
                // device stays awake while the packet goes out but not indefinitely.
                safeWakeLock.acquire();
                safeWakeLock.releaseDelayed(TimeUnit.SECONDS.toMillis(10));
                boolean keepAliveScheduled = client.sdkLinkd().sendPacket(safeWakeLock);
                // When sendPacket reports nothing scheduled, the lock is released at once instead
                // of waiting out the 10 s.
                if (!keepAliveScheduled) {
                    safeWakeLock.release();
                }
                // Stamped whether or not the send was scheduled, so an unscheduled send also
                // starts the 20 s quiet period.
                mLastKeepAliveMillies = SystemClock.elapsedRealtime();
            }
        }
        YYTimeouts.reset(this);

        checkConnection(action);

        // START_STICKY asks the system to restart the service after it is killed, possibly with a
        // null intent, which the code above tolerates.
        return START_STICKY;
    }

    /**
     * Runs the global connection check at most once per second. Example: last check at 5000 ms and
     * a call at 5600 ms gives 600 and returns; a call at 6000 ms gives 1000 and runs. A negative
     * difference is not throttled.
     */
    private void checkConnection(String action) {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        long diffMs = currentTimeMillis - mLastConnectionCheckTime;
        if (diffMs >= 0 && diffMs < 1000) {
            return;
        }
        // save latest check time
        mLastConnectionCheckTime = currentTimeMillis;

        YYGlobals.checkConnection(action);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind bindCnt is " + mBindCount.incrementAndGet());
        return (YYClient) YYGlobals.client();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        int bindCount = mBindCount.incrementAndGet();
        PushRegistry pushRegistry = PushRegistry.getInstance();
        // The refresh is considered only while online, with polling enabled and the registry's
        // context and handler set.
        if (SystemInfoUtils.isNetworkConnected(pushRegistry.context) && pushRegistry.pollEnabled
                && pushRegistry.context != null && pushRegistry.handler != null) {
            // A lastRegisterTime of 0 means no earlier registration and skips the refresh; the
            // difference goes through Math.abs, so a stored time later than now also counts toward
            // the hour.
            long now = SystemClock.elapsedRealtime();
            // re-run the token update if the last one is at least an hour old
            if (pushRegistry.lastRegisterTime != 0 && Math.abs(now - pushRegistry.lastRegisterTime) >= TimeUnit.HOURS.toMillis(1)) {
                // Removing first leaves at most one pending registerTask, which runs 3 s later.
                pushRegistry.handler.removeCallbacks(pushRegistry.registerTask);
                pushRegistry.handler.postDelayed(pushRegistry.registerTask, 3000);
            }
        }
        Log.i(TAG, "onRebind bindCnt is " + bindCount);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Example: two bindings and one unbind without the extra leave the count at 1, so nothing
        // is torn down; the extra set to true forces teardown whatever the count.
        int bindCount = mBindCount.decrementAndGet();
        boolean fromYYGlobal = intent.getBooleanExtra(BIND_FROM_YYGLOBAL, false);
        Logger.info("mark", "[YYService]onUnbind bindCnt is " + bindCount + ", from YYGlobal is " + fromYYGlobal);
        YYClient client = (YYClient) YYGlobals.client();
        // Foreground and in-call flags are cleared before IPC and online push are released.
        if (mBindCount.get() <= 0 || fromYYGlobal) {
            client.setForeground(false);
            client.setInCall(false);

            client.releaseIPC();
            client.unRegisterOnlinePush();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: stops the network runner, removes the connection notification and, in
        // non-release builds, closes the file logger.
        NioRunner.getInstance().stop();
        YYDebug.hideConnNotification(this);
        if (!YYDebug.RELEASE_VERSION) {
            FileLogger.deinit();
        }
        Log.i(TAG, "onDestroy");
    }

}
