/*
 * Binder-side implementation of IAlertManager that passes each incoming report straight to an
 * EventListener: protocol events go to onEvent and HTTP reports go to onReport. The event may be
 * null when the caller sent null, and it is handed on unchanged.
 */
package com.yy.sdk.module.alert;

import android.os.RemoteException;

import sg.bigo.svcapi.alert.EventListener;

public class AlertManagerWrapper extends IAlertManager.Stub {
    private static final String TAG = "AlertManagerWrapper";

    private EventListener mIAlertManager;

    public AlertManagerWrapper(EventListener iAlertManager) {
        mIAlertManager = iAlertManager;
    }

    @Override
    public void reportAlertEvent(ProtocolAlertEventWrapper event) {
        mIAlertManager.onEvent(event);
    }

    @Override
    public void reportHttpAlert(HttpAlertEventWrapper event) throws RemoteException {
        mIAlertManager.onReport(event);
    }
}
