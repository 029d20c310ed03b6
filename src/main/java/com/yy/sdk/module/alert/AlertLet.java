/*
 * Static helpers that hand alert reports to the process-wide handlers from YYGlobals: the two
 * wrapper reports go to the IAlertManager, and a bare HTTP event goes to the IYYClient. Each
 * helper looks up its handler at call time and returns without reporting when the handler is null.
 * It prints and swallows any RemoteException, so callers never see a failure.
 */
package com.yy.sdk.module.alert;

import android.os.RemoteException;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.client.IYYClient;

public class AlertLet {
    private static final String TAG = "AlertLet";

    public static void reportAlertEvent(ProtocolAlertEventWrapper event) {
        IAlertManager alertManager = YYGlobals.alertManager();
        if (alertManager == null) {
            return;
        }
        try {
            alertManager.reportAlertEvent(event);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void reportHttpAlert(HttpAlertEventWrapper event) {
        IAlertManager alertManager = YYGlobals.alertManager();
        if (alertManager == null) {
            return;
        }
        try {
            alertManager.reportHttpAlert(event);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike the two methods above, sends four raw ints instead of a wrapper object.
     */
    public static void alertHttpEvent(int eventType, int errorType, int uri, int errorCode) {
        IYYClient client = YYGlobals.client();
        if (client == null) {
            return;
        }
        try {
            client.alertHttpEvent(eventType, errorType, uri, errorCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
