/*
 * Flushes the app log and the client's xlog, then uploads the xlog with the case id, app id, uid,
 * cookie and package version name.
 */
package com.yy.huanju.util;

import android.content.Context;

import com.yy.huanju.outlets.ClientLet;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.util.Utils;

import sg.bigo.framework.old.config.LogUploader;

public class XlogSender {

    private static final String TAG = "XlogSender";

    public static void sendXlog(final Context context, final int logCaseID) {
        // Passing 0 and null makes the full overload take the uid and cookie from ConfigLet.
        sendXlog(context, logCaseID, 0, null);
    }

    public static void sendXlog(final Context context, final int logCaseID, long sendUid, byte[] sendCookie) {
        Log.i(TAG, "sendXlog() called");
        Log.flush();
        ClientLet.flushXlog();
        final int sendAppId = YYGlobals.APP_ID_GLOBALS;

        if (sendUid == 0) {
            // The mask reads the int uid as unsigned 32-bit, so -1 becomes 4294967295.
            sendUid = ConfigLet.myUid() & 0xFFFFFFFFL;
        }

        if (sendCookie == null) {
            sendCookie = ConfigLet.myCookie();
        }
        LogUploader.uploadXlog(context, logCaseID, String.valueOf(sendUid), sendCookie, sendAppId,
                Utils.getPackageVersionName(context));
    }
}
