/*
 * Bridges gift and candy requests from a Binder client to the server. Each public method builds a
 * protocol request and stamps it with a fresh sequence id from the service client. It sends the
 * request and returns at once, and the result comes back later through a RequestCallback. A
 * response goes to a private handle method, where code 200 means success and any other code means
 * failure. A timeout reports YYError.TIMEOUT to the same listener. Every remote callback is
 * guarded so that a RemoteException is logged rather than passed up into the transport's callback.
 */
package com.yy.sdk.module.prop;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.yuanbao.PCS_GetUserYuanBaoInfoReq;
import com.yy.sdk.protocol.yuanbao.PCS_GetUserYuanBaoInfoRes;
import com.yy.sdk.protocol.yuanbao.PCS_GetYuanBaoGiftListReq;
import com.yy.sdk.protocol.yuanbao.PCS_GetYuanBaoGiftListRes;
import com.yy.sdk.protocol.yuanbao.PCS_SendYuanBaoGiftReq;
import com.yy.sdk.protocol.yuanbao.PCS_SendYuanBaoGiftRes;
import com.yy.sdk.protocol.yuanbao.PCS_SnatchCandyGiftReq;
import com.yy.sdk.protocol.yuanbao.PCS_SnatchCandyGiftRes;
import com.yy.sdk.util.Daemon;

import java.util.List;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;

public class PropManager extends IPropManager.Stub {
    private static final String TAG = "PropManager";

    private Context mContext;
    private YYConfig mConfig;
    /**
     * Supplies both the sequence ids and the transport, and each request takes its seqId from
     * nextSeqId just before sendRequest.
     */
    private ServiceClient mDataSource;
    private Handler mReqHandler;
    private EventListener mAlertManager;

    public PropManager(Context context, YYConfig config, ServiceClient dataSource, EventListener alertManager) {
        this.mContext = context;
        this.mConfig = config;
        this.mDataSource = dataSource;
        this.mReqHandler = Daemon.reqHandler();
        this.mAlertManager = alertManager;
    }
    
    /**
     * Gives each snatch response exactly one callback. For example, resCode 200 forwards orderId,
     * room_id and the SnatchInfo list, while 403 goes to onSnatchCandyGiftFailed(403) unchanged. A
     * null response or a null listener ends the request with no callback at all.
     */
    private void handleSnatchCandyGift(PCS_SnatchCandyGiftRes res, ISnatchCandyGiftListener listener) {
        if (res == null) {
            return;
        }

        if (listener == null) {
            return;
        }
        try {
            if (res.resCode == 200) {
                listener.onSnatchCandyGiftSuccess(res.orderId, res.room_id, res.snatch_info);
            } else  {
                listener.onSnatchCandyGiftFailed(res.resCode);
            } 
            return;
        } catch (RemoteException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * On success this passes back the gift Id and roomId carried in the response, and on failure
     * the code together with the server's information text.
     */
    private void handleSendPropGift(PCS_SendYuanBaoGiftRes res, ISendPropGiftListener listener) {
        if (res == null) {
            return;
        }

        if (listener == null) {
            return;
        }
        try {
            if (res.resCode == 200) {
                listener.onSendPropGiftListSuccess(res.Id, res.roomId);
            } else  {
                listener.onSendPropGiftListFailed(res.resCode, res.information);
            } 
            return;
        } catch (RemoteException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * On success the gift vector and the information text go to the listener, and on failure only
     * the result code.
     */
    private void handleGetPropGiftList(PCS_GetYuanBaoGiftListRes res, IGetPropGiftListListener listener) {
        if (res == null) {
            return;
        }

        if (listener == null) {
            return;
        }
        try {
            if (res.resCode == 200) {
                listener.onGetPropGiftListSuccess(res.yuanbao_gift_vec, res.information);
            } else  {
                listener.onGetPropGiftListFailed(res.resCode);
            } 
            return;
        } catch (RemoteException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * On success the listener gets the balance in yuanbao_num and the information text, and on
     * failure only the code.
     */
    private void handleGetUserYuanBaoInfo(PCS_GetUserYuanBaoInfoRes res, IGetUserYuanBaoInfoListener listener) {
        if (res == null) {
            return;
        }

        if (listener == null) {
            return;
        }
        try {
            if (res.resCode == 200) {
                listener.onGetUserYuanBaoInfoSuccess(res.yuanbao_num, res.information);
            } else  {
                listener.onGetUserYuanBaoInfoFailed(res.resCode);
            } 
            return;
        } catch (RemoteException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Sends the request with this app's id and returns before any reply. The listener hears
     * exactly once, through the response handler or onTimeout, unless the listener or the response
     * is null.
     */
    @Override
    public void getUserYuanBaoInfo(final IGetUserYuanBaoInfoListener getUserYuanBaoInfoListener) throws RemoteException {
        PCS_GetUserYuanBaoInfoReq req = new PCS_GetUserYuanBaoInfoReq();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetUserYuanBaoInfoRes>() {
            @Override
            public void onResponse(PCS_GetUserYuanBaoInfoRes res) {
                PropManager.this.handleGetUserYuanBaoInfo(res, getUserYuanBaoInfoListener);
            }

            // A timeout reuses the failure callback with YYError.TIMEOUT, so listeners handle
            // server errors and timeouts on one path.
            @Override
            public void onTimeout() {
                try {
                    if (getUserYuanBaoInfoListener != null) {
                        getUserYuanBaoInfoListener.onGetUserYuanBaoInfoFailed(YYError.TIMEOUT);
                    }
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getPropGiftList(final IGetPropGiftListListener getPropGiftListListener) throws RemoteException {
        PCS_GetYuanBaoGiftListReq req = new PCS_GetYuanBaoGiftListReq();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetYuanBaoGiftListRes>() {
            @Override
            public void onResponse(PCS_GetYuanBaoGiftListRes res) {
                PropManager.this.handleGetPropGiftList(res, getPropGiftListListener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (getPropGiftListListener != null) {
                        getPropGiftListListener.onGetPropGiftListFailed(YYError.TIMEOUT);
                    }
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The caller's gift id and room id go into the request as given, and no local check is made on
     * either value.
     */
    @Override
    public void sendPropGift(int id, long roomId, final ISendPropGiftListener sendPropGiftListener) throws RemoteException {
        PCS_SendYuanBaoGiftReq req = new PCS_SendYuanBaoGiftReq();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        req.Id = id;
        req.roomId = roomId;
        mDataSource.sendRequest(req, new RequestCallback<PCS_SendYuanBaoGiftRes>() {
            @Override
            public void onResponse(PCS_SendYuanBaoGiftRes res) {
                PropManager.this.handleSendPropGift(res, sendPropGiftListener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (sendPropGiftListener != null) {
                        // A timeout has no server information text, so a fixed message string is
                        // passed in its place.
                        sendPropGiftListener.onSendPropGiftListFailed(YYError.TIMEOUT, "请求超时，请重试");
                    }
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The candyInfo and bombIdx lists are placed into the request by reference, not copied, so a
     * caller that changes them before sending changes what goes out.
     */
    @Override
    public void snatchCandyGift(int orderId, long roomId, List candyInfo, List bombIdx, final ISnatchCandyGiftListener snatchCandyGiftListener) throws RemoteException {
        PCS_SnatchCandyGiftReq req = new PCS_SnatchCandyGiftReq();
        req.seqId = mDataSource.nextSeqId();
        req.orderId = orderId;
        req.roomId = roomId;
        req.candy_info = candyInfo;
        req.bomb_idx = bombIdx;
        mDataSource.sendRequest(req, new RequestCallback<PCS_SnatchCandyGiftRes>() {
            @Override
            public void onResponse(PCS_SnatchCandyGiftRes res) {
                PropManager.this.handleSnatchCandyGift(res, snatchCandyGiftListener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (snatchCandyGiftListener != null) {
                        snatchCandyGiftListener.onSnatchCandyGiftFailed(YYError.TIMEOUT);
                    }
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
