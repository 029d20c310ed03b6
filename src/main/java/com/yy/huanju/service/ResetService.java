/*
 * Keeps a started, unbindable service running so that removing the app's task triggers
 * MyApplication.exit and then stops the service; start and stop wrap the platform calls.
 */
package com.yy.huanju.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yy.huanju.MyApplication;
import com.yy.huanju.util.Log;

public class ResetService extends Service {
    private static final String TAG = "ResetService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, and that restart
        // delivers a null intent, which is why null is logged as a likely crash.
        if (intent == null) {
            Log.w(TAG, "maybe crashed.");
        }
        return START_STICKY;
    }

    public static void start(Context context) {
        Intent service = new Intent(context, ResetService.class);
        try {
            context.startService(service);
        } catch (Exception e) {
            Log.e(TAG, "start service error", e);
        }
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        Log.i(TAG, "swipe app");
        try {
            // Any exception from exit is swallowed so the super call and stopSelf still run.
            MyApplication.exit();
        } catch (Exception e) {
        }
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ResetService.class));
    }
}
