/*
 * Puts the service into the foreground with the notification from NotifyUtil, then asks it to stop
 * at once. onDestroy removes that notification again.
 */
package com.yy.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yy.huanju.util.Log;

public class InnerService extends Service {
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        try {
            NotifyUtil.startForegroundNotification(this);
        } catch (Exception e) {
            Log.e("lorlator-svc", "startForeground exception: " + e);
            e.printStackTrace();
        }
        stopSelf();
    }

    public void onDestroy() {
        try {
            stopForeground(true);
        } catch (Exception e) {
            Log.e("lorlator-svc", "stopForeground exception: " + e);
        }
        super.onDestroy();
    }
}
