/*
 * Forwards invite, home-page and switch requests to the IExpandManager from YYGlobals and turns
 * the manager's replies into calls on the caller's listener through LetUtil. When the manager is
 * missing or a call throws RemoteException, each method logs or prints the problem and reports
 * failure code 9 instead. Reply listeners are either small anonymous stubs defined inline or the
 * module's wrapper classes.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.huanju.util.Log;
import com.yy.sdk.module.expand.GetHomePageRuleInfoListenerWrapper;
import com.yy.sdk.module.expand.GetUserUrlInviteGiftInfoListenerWrapper;
import com.yy.sdk.module.expand.IExpandManager;
import com.yy.sdk.module.expand.IGetHomePageRuleInfoListener;
import com.yy.sdk.module.expand.IGetUserUrlInviteGiftInfoListener;
import com.yy.sdk.service.IIntResultListener;
import com.yy.sdk.service.IResultListener;

import java.util.Map;

public class ExpandLet {
    private static final String TAG = "ExpandLet";

    /**
     * extra is handed to the manager as a raw Map, with no copying or checking here.
     */
    public static void reportUrlInvite(int getType, long masterUid,  Map extra, final IResultListener listener) {
        IExpandManager mgr = YYGlobals.expandManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportUrlInvite");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }

        try {
            // The anonymous stub maps onOpSuccess to a success notification with code 0, and
            // onOpFailed to a failure that carries the manager's rescode and reason.
            mgr.reportUrlInvite(getType, masterUid, extra, new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);

                }

                @Override
                public final void onOpFailed(int rescode, String reason) throws RemoteException {
                    LetUtil.notifyResult(listener, false, rescode, reason);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // The local failure paths use the three-argument notifyResult form, so no reason
            // string accompanies code 9.
            LetUtil.notifyResult(listener, false, 9);
        }

    }

    public static void getHomePageRuleInfo(int type, final IGetHomePageRuleInfoListener listener) {
        IExpandManager mgr = YYGlobals.expandManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in getHomePageRuleInfo");
            LetUtil.notifyGetHomePageRuleInfoFail(listener, 9);
            return;
        }

        try {
            // GetHomePageRuleInfoListenerWrapper adapts the caller's listener for the manager;
            // failures before or during the call go through notifyGetHomePageRuleInfoFail instead.
            mgr.getHomePageRuleInfo(type, new GetHomePageRuleInfoListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetHomePageRuleInfoFail(listener, 9);
        }
    }

    /**
     * uid is passed through unchanged, and the result arrives via
     * GetUserUrlInviteGiftInfoListenerWrapper.
     */
    public static void getUserUrlInviteGiftInfo(int uid, final IGetUserUrlInviteGiftInfoListener listener) {
        IExpandManager mgr = YYGlobals.expandManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in getUserUrlInviteGiftInfo");
            LetUtil.notifyGetUserUrlInviteGiftInfoFail(listener, 9);
            return;
        }

        try {
            mgr.getUserUrlInviteGiftInfo(uid, new GetUserUrlInviteGiftInfoListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetUserUrlInviteGiftInfoFail(listener, 9);
        }
    }

    /**
     * Same success and failure mapping as reportUrlInvite, applied to the data string.
     */
    public static void setHomePageInfo(String data, final IResultListener listener) {
        IExpandManager mgr = YYGlobals.expandManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportUrlInvite");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }

        try {
            mgr.setHomePageInfo(data, new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public final void onOpFailed(int rescode, String reason) throws RemoteException {
                    LetUtil.notifyResult(listener, false, rescode, reason);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }

    }

    public static void getInviteUserSwichInfo(final IIntResultListener listener) {
        IExpandManager mgr = YYGlobals.expandManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in getInviteUserSwichInfo");
            LetUtil.notifyIntFail(listener, 9);
            return;
        }

        try {
            // Success forwards the manager's int to notifyIntSuccess; failure forwards its rescode
            // to notifyIntFail, the same helper the local failure paths call with 9.
            mgr.getInviteUserSwichInfo(new IIntResultListener.Stub() {
                @Override
                public final void onGetIntSuccess(int msg) throws RemoteException {
                    LetUtil.notifyIntSuccess(listener, msg);
                }

                @Override
                public final void onGetIntFailed(int rescode) throws RemoteException {
                    LetUtil.notifyIntFail(listener, rescode);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyIntFail(listener, 9);
        }

    }
}
