/*
 * Adapts map-shaped fetch results into the array form that IAppUserInfoListener carries across
 * Binder, and forwards search and failure results unchanged. Each method does nothing when the
 * listener is null. Each also catches and prints a RemoteException instead of passing it to the
 * caller.
 */
package com.yy.sdk.module.userinfo;

import android.os.RemoteException;

import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is used for wrapper the HashMap/Map server info listener for AIDL calling!
 * 
 */
public class IAppUserInfoListenerStub {
    private IAppUserInfoListener mListener;

    public IAppUserInfoListenerStub(IAppUserInfoListener listener) {
        mListener = listener;
    }

    /**
     * The map is read before the listener check, so a null map throws NullPointerException even
     * when there is no listener. The code relies on keySet and values of the same unmodified map
     * iterating in matching order to pair uidlist[i] with userinfolist[i]. For example, a map of 7
     * to A and 9 to B yields the uids and the maps in the same shared order. An empty map sends
     * two zero-length arrays.
     */
    public void onFetchSucceed(HashMap<Integer, AppUserInfoMap> hashmap) {

        // convert hashmap to uid & userinfo list
        int len = hashmap.size();
        Set<Integer> uidSet = hashmap.keySet();
        Collection<AppUserInfoMap> userinfoSet = hashmap.values();
        int[] uidlist = new int[len];
        AppUserInfoMap[] userinfolist = null;

        if (mListener != null) {
            int index = 0;
            Iterator<Integer> iter = uidSet.iterator();
            while (iter.hasNext()) {
                // Unboxes each key, so a null key would throw NullPointerException here.
                uidlist[index] = iter.next();
                index++;
            }

            try {
                userinfolist = new AppUserInfoMap[len];
                // The presized array is filled in place and returned, so the reassignment keeps
                // the same array.
                userinfolist = userinfoSet.toArray(userinfolist);
                mListener.onFetchSucceed(uidlist, userinfolist);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards to onSearchByHelloIdSucceed, and extraInfo may be null, in which case it is sent as
     * absent.
     */
    public void onFetchSucceed(final int helloId, UserExtraInfo extraInfo) {
        if (null != mListener) {
            try {
                mListener.onSearchByHelloIdSucceed(helloId, extraInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onFetchFailed(int errCode) {
        if (mListener != null) {
            try {
                mListener.onFetchFailed(errCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
