/*
 * Pulls server-side configuration through the server config manager from YYGlobals. Each method
 * reports code 9 to its listener when the manager is missing or the call throws RemoteException.
 * pullAppModuleEntry and pullAppConfig pass the listener to the manager directly, while
 * pullBackupDomain wraps it in ListResultListenerWrapper.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.huanju.util.Log;
import com.yy.sdk.module.serverconfig.IServerConfigManager;
import com.yy.sdk.service.IListResultListener;
import com.yy.sdk.service.IMapResultListener;
import com.yy.sdk.service.IStringResultListener;
import com.yy.sdk.service.ListResultListenerWrapper;

import java.util.List;

public class ServerConfigLet {
    private static final String TAG = "ServerConfigLet";

    public static void pullAppModuleEntry(List keyList, String name, IMapResultListener listener) {
        IServerConfigManager mgr = YYGlobals.serverConfigManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in replyRoomAddMeReq");
            LetUtil.notifyGetMapFail(listener, 9);
            return ;
        }
        try {
            mgr.pullAppModuleEntry(keyList, name, listener);
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetMapFail(listener, 9);
        }
    }

    /**
     * Failure here calls listener.onGetFailed directly on the calling thread rather than through
     * LetUtil, so that call's own RemoteException needs a separate catch.
     */
    public static void pullAppConfig(List keyList, IStringResultListener listener) {
        IServerConfigManager mgr = YYGlobals.serverConfigManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in replyRoomAddMeReq");
            try {
                listener.onGetFailed(9);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ;
        }

        try {
            mgr.pullAppConfig(keyList, listener);
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                listener.onGetFailed(9);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void pullBackupDomain(String localZone, IListResultListener listener) {
        IServerConfigManager mgr = YYGlobals.serverConfigManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in pullBackupDomain");
            LetUtil.notifyGetListFailed(listener, 9);
            return;
        }

        try {
            mgr.pullBackupDomain(localZone, new ListResultListenerWrapper(listener));
        } catch (RemoteException e) {
            // Logs the exception through Log.w instead of printing the stack trace, then reports
            // the failure.
            Log.w(TAG, "RemoteException in pullBackupDomain", e);
            LetUtil.notifyGetListFailed(listener, 9);
        }
    }
}
