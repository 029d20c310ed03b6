/*
 * Sends location reports and nearby-user queries to the nearby manager from YYGlobals. Each call
 * wraps the caller's listener before passing it on. When the manager is missing or the remote call
 * throws, it reports failure code 9 to the unwrapped listener through LetUtil instead.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.nearby.GetNearbyUserListListenerWrapper;
import com.yy.sdk.module.nearby.IGetNearbyUserListListener;
import com.yy.sdk.module.nearby.INearbyManager;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.ResultListenerWrapper;

public class NearbyLet {
    private static final String TAG = "NearbyLet";

    public static void reportLocation(int latitude, int longitude, IResultListener listener) {
        INearbyManager nearbyManager = YYGlobals.nearbyManager();
        if (null == nearbyManager) {
            // The same code 9 is used for a missing manager and for a RemoteException, so the
            // listener cannot tell the two apart.
            LetUtil.notifyResult(listener, false, 9);
            return;
        }

        try {
            nearbyManager.reportLocation(latitude, longitude,
                    new ResultListenerWrapper(listener));
        }
        catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    public static void getNearbyUserList(int sex, int ageFrom, int ageTo, int page, int count, IGetNearbyUserListListener listener) {
        INearbyManager nearbyManager = YYGlobals.nearbyManager();
        if (null == nearbyManager) {
            LetUtil.notifyGetNearbyUserListFailed(listener, 9);
            return;
        }

        try {
            // All five query values are forwarded unchanged, and no range check on ages, page or
            // count happens here.
            nearbyManager.getNearbyUserList(sex, ageFrom, ageTo, page, count, new GetNearbyUserListListenerWrapper(listener));
        }
        catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetNearbyUserListFailed(listener, 9);
        }
    }
}
