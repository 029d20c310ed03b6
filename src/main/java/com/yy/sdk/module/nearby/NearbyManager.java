/*
 * Service-side implementation of the nearby calls: each client request becomes a protocol packet
 * sent through the ServiceClient, and the reply or timeout is relayed to the client's listener
 * from a RequestCallback. The Binder method itself returns once sendRequest has been called, not
 * when the reply comes. Server replies are split by resCode, with 200 meaning success and any
 * other code forwarded to the listener as the failure reason.
 */
package com.yy.sdk.module.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.nearby.PCS_QueryNearbyReq;
import com.yy.sdk.protocol.nearby.PCS_QueryNearbyRes;
import com.yy.sdk.protocol.nearby.PCS_UpdateLocationReq;
import com.yy.sdk.protocol.nearby.PCS_UpdateLocationRes;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.util.Daemon;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;

public class NearbyManager extends INearbyManager.Stub {
    private static final String TAG = "NearbyManager";
    private Context mContext;
    private YYConfig mConfig;
    private ServiceClient mDataSource;
    private EventListener mAlertManager;
    private Handler mReqHandler;

    public NearbyManager(Context service, YYConfig config, ServiceClient manger, EventListener alertManager) {
        this.mContext = service;
        this.mConfig = config;
        this.mDataSource = manger;
        this.mReqHandler = Daemon.reqHandler();
        this.mAlertManager = alertManager;
    }

    @Override // com.yy.sdk.module.nearby.INearbyManager
    public void reportLocation(int logitude, int latitude, final IResultListener listener) throws RemoteException {
        PCS_UpdateLocationReq req = new PCS_UpdateLocationReq();
        // Each request takes its own sequence id from the ServiceClient.
        req.seqId = this.mDataSource.nextSeqId();
        req.logitude = logitude;
        req.latitude = latitude;
        // The callback captures the listener, which is why the parameter is final; onResponse and
        // onTimeout both report to it.
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_UpdateLocationRes>() {
            @Override // sg.bigo.svcapi.RequestCallback
            public void onResponse(PCS_UpdateLocationRes res) {
                NearbyManager.this.handleUpdateLocation(res, listener);
            }

            @Override // sg.bigo.svcapi.RequestCallback
            public void onTimeout() {
                // A timeout reports YYError.TIMEOUT with a null second argument; a
                // RemoteException, for example when the client process has died, is only logged.
                try {
                    if (listener != null) {
                        listener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override // com.yy.sdk.module.nearby.INearbyManager
    public void getNearbyUserList(int logitude, int latitude, int gender, int distance_ctx, int fetch_count, final IGetNearbyUserListListener listener) throws RemoteException {
        PCS_QueryNearbyReq req = new PCS_QueryNearbyReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.logitude = logitude;
        req.latitude = latitude;
        req.gender = gender;
        req.distance_ctx = distance_ctx;
        req.fetch_count = fetch_count;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_QueryNearbyRes>() {
            @Override // sg.bigo.svcapi.RequestCallback
            public void onResponse(PCS_QueryNearbyRes res) {
                NearbyManager.this.handleGetNearbyUserList(res, listener);
            }

            @Override // sg.bigo.svcapi.RequestCallback
            public void onTimeout() {
                try {
                    if (listener != null) {
                        // Timeouts reuse the failure callback, so the client sees YYError.TIMEOUT
                        // where it would otherwise see a server resCode.
                        listener.onGetNearbyUserListFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Relays a query reply to the listener; a null reply or a null listener is dropped without any
     * callback, so the client then hears nothing.
     */
    private void handleGetNearbyUserList(PCS_QueryNearbyRes res, IGetNearbyUserListListener listener) {
        if (res == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        try {
            // Any code other than 200 is passed through unchanged as the failure reason; for
            // example resCode 500 calls onGetNearbyUserListFailed(500).
            if (res.resCode != 200) {
                listener.onGetNearbyUserListFailed(res.resCode);
            } else {
                // On success the list and the reply's distance_ctx are handed over as received.
                listener.onGetNearbyUserListSuccess(res.nearby_list, res.distance_ctx);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as handleGetNearbyUserList for location updates: a null reply or listener means
     * no callback, 200 means onOpSuccess, and any other code goes to onOpFailed with a null second
     * argument.
     */
    private void handleUpdateLocation(PCS_UpdateLocationRes res, IResultListener listener) {
        if (res == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        try {
            if (res.resCode != 200) {
                listener.onOpFailed(res.resCode, null);
            } else {
                listener.onOpSuccess();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
