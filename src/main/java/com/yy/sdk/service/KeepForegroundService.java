/*
 * Runs as a started service and promotes itself to the foreground with NotifyUtil's chat room
 * calling notification when asked. startKeepRoomForeground starts it with the matching action, and
 * onStartCommand checks that action before calling startForeground. cancelKeepRoomForeground stops
 * the service.
 */
package com.yy.sdk.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yy.huanju.util.Log;

public class KeepForegroundService extends Service {
    public static final String START_KEEP_FOREGROUND_ACTION = "com.drarario.xiaozu.startKeepForegroundNotify";
    private static final String TAG = "KeepForegroundService";

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        processRoomHideAction(intent);
        // 1 is Service.START_STICKY, so the system may recreate the service after killing it. A
        // restart with a null intent then does nothing in processRoomHideAction.
        return 1;
    }

    protected boolean processRoomHideAction(Intent intent) {
        // Intents with any other action, or with none, leave the service running without a
        // foreground notification.
        if (intent == null || !START_KEEP_FOREGROUND_ACTION.equals(intent.getAction())) {
            return false;
        }
        startForegroundForKeepAlive();
        return true;
    }

    private void startForegroundForKeepAlive() {
        Notification notification = NotifyUtil.createChatRoomCallingNotify(this);
        Log.i(TAG, "startForegroundForKeepAlive. notification:" + (notification == null ? "null" : "not null"));
        // With no notification, startForeground is skipped and the service stays in the
        // background.
        if (notification != null) {
            startForeground(1009, notification);
        }
    }

    public static void startKeepRoomForeground(Context context) {
        Log.i(TAG, "startKeepRoomForeground for keep room alive when device no displaying main chatroom ui");
        try {
            Intent intent = new Intent(context, KeepForegroundService.class);
            intent.setAction(START_KEEP_FOREGROUND_ACTION);
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "startKeepRoomForeground: e", e);
        }
    }

    public static void cancelKeepRoomForeground(Context context) {
        Log.i(TAG, "cancelKeepRoomForeground. stop keep room alive when ui come back room or room session ended");
        try {
            context.stopService(new Intent(context, KeepForegroundService.class));
        } catch (Exception e) {
            Log.e(TAG, "cancelKeepRoomForeground: e", e);
        }
    }
}
