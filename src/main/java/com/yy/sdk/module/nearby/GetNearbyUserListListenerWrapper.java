/*
 * Binder listener that passes each nearby-user-list success or failure, together with the wrapped
 * listener, to LetUtil and then clears its own reference.
 */
package com.yy.sdk.module.nearby;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

import java.util.List;

public class GetNearbyUserListListenerWrapper extends IGetNearbyUserListListener.Stub {
    private IGetNearbyUserListListener mListener;

    public GetNearbyUserListListenerWrapper(IGetNearbyUserListListener listener) {
        this.mListener = listener;
    }

    @Override // com.yy.sdk.module.nearby.IGetNearbyUserListListener
    public void onGetNearbyUserListSuccess(List<NearbyUserInfo> users, int distance_ctx) throws RemoteException {
        LetUtil.notifyGetNearbyUserListSuccess(this.mListener, users, distance_ctx);
        // Clearing after the first callback releases the wrapped listener; any later callback
        // would hand LetUtil null instead.
        this.mListener = null;
    }

    @Override // com.yy.sdk.module.nearby.IGetNearbyUserListListener
    public void onGetNearbyUserListFailed(int res) throws RemoteException {
        LetUtil.notifyGetNearbyUserListFailed(this.mListener, res);
        this.mListener = null;
    }
}
