/*
 * Static wrappers around the remote ILinkd interface from YYGlobals.linkd(). A missing interface
 * or a RemoteException becomes state 0, false, or failure code 9, and listener registration is
 * handed to the LinkdClient held by YYGlobals.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.service.IResultListener;

import sg.bigo.svcapi.linkd.LinkdConnListener;

public class LinkdLet {
    public static boolean isConnected() {
        // State 2 is the only value treated as connected.
        return connectState() == 2;
    }

    public static int connectState() {
        ILinkd linkd = YYGlobals.linkd();
        // 0 is returned both when no interface is available and when the remote call throws.
        int i = 0;
        if (linkd == null) {
            return 0;
        }
        try {
            i = linkd.connectState();
            return i;
        } catch (RemoteException e) {
            e.printStackTrace();
            return i;
        }
    }

    public static void connect(IResultListener listener) {
        ILinkd linkd = YYGlobals.linkd();
        if (linkd == null) {
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            linkd.connect(new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    // Success is reported with code 0. Failures pass on the remote code and
                    // message.
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public final void onOpFailed(int res, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, res, msg);
                }
            });
        } catch (RemoteException e) {
            LetUtil.notifyResult(listener, false, 9);
            e.printStackTrace();
        }
    }

    /**
     * True only means the disconnect request went out without a RemoteException.
     */
    public static boolean disconnect() {
        ILinkd linkd = YYGlobals.linkd();
        if (linkd == null) {
            return false;
        }
        try {
            linkd.disconnect();
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void addConnStatListener(LinkdConnListener listener) {
        YYGlobals.linkdClient().addConnStatListener(listener);
    }

    public static void removeConnStatListener(LinkdConnListener listener) {
        YYGlobals.linkdClient().removeConnStatListener(listener);
    }
}
