/*
 * Wraps a single IFindNeighborListener in a RemoteCallbackList and forwards neighbor-search events
 * to it. Each event method brackets its loop with beginBroadcast and finishBroadcast, so it
 * iterates a stable snapshot of the registered callbacks. A RemoteException from one callback is
 * printed and the loop continues. unregister removes the listener that was passed to the
 * constructor.
 */
package com.yy.sdk.module.friend;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yy.sdk.protocol.friend.NeighborInfo;

import java.util.List;

public class FindNeighborListenerStub {
    private RemoteCallbackList<IFindNeighborListener> mCallbacks = new RemoteCallbackList();
    private IFindNeighborListener mListener;

    public FindNeighborListenerStub(IFindNeighborListener listener) {
        this.mCallbacks.register(listener);
        this.mListener = listener;
    }

    public void unregister() {
        this.mCallbacks.unregister(this.mListener);
    }

    public void onNeighborFindingStarted(int associateNum) {
        int n = this.mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            IFindNeighborListener cb = this.mCallbacks.getBroadcastItem(i);
            try {
                cb.onNeighborFindingStarted();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // finishBroadcast must follow every beginBroadcast; calling beginBroadcast again before it
        // throws IllegalStateException.
        this.mCallbacks.finishBroadcast();
    }

    public void onNeighborFound(List<NeighborInfo> list) {
        // A null or empty list is forwarded as null rather than as an empty array, so receivers
        // must handle null.
        NeighborInfo[] res = null;
        if (!(list == null || list.isEmpty())) {
            res = list.toArray(new NeighborInfo[list.size()]);
        }
        int n = this.mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            IFindNeighborListener cb = this.mCallbacks.getBroadcastItem(i);
            try {
                cb.onNeighborFound(res);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Releases the snapshot taken by beginBroadcast, even when some callbacks threw
        // RemoteException.
        this.mCallbacks.finishBroadcast();
    }

    public void onNeighborFindingFailed(int code) {
        int n = this.mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            IFindNeighborListener cb = this.mCallbacks.getBroadcastItem(i);
            try {
                cb.onNeighborFindingFailed(code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.mCallbacks.finishBroadcast();
    }
}
