/*
 * Relays one map result or failure code to the wrapped listener through LetUtil, then clears the
 * reference, so a later callback would pass LetUtil a null listener.
 */
package com.yy.sdk.service;

import com.yy.huanju.outlets.LetUtil;

import java.util.Map;

public class MapResultListenerWrapper extends IMapResultListener.Stub {
    private IMapResultListener mListener;

    public MapResultListenerWrapper(IMapResultListener listener) {
        this.mListener = listener;
    }

    public void onGetSuccess(Map mapResult) {
        LetUtil.notifyGetMapSuccess(this.mListener, mapResult);
        this.mListener = null;
    }

    public void onGetFailed(int res) {
        LetUtil.notifyGetMapFail(this.mListener, res);
        this.mListener = null;
    }
}
