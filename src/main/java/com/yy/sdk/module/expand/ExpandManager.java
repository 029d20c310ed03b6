/*
 * Serves five binder calls, and each one builds a protocol request, stamps it with a new sequence
 * id and the configured app id, and sends it through the ServiceClient with an anonymous
 * RequestCallback. On a response the callback passes it to the matching private handle method.
 * That method reports success when resCode is 200 and otherwise forwards resCode as the failure
 * code. On a timeout the callback reports YYError.TIMEOUT instead. Every path skips the callback
 * when the listener is null, and a RemoteException thrown by a listener is printed and not
 * rethrown.
 */
package com.yy.sdk.module.expand;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.expand.PCS_GerUserUrlInviteGiftInfoReq;
import com.yy.sdk.protocol.expand.PCS_GerUserUrlInviteGiftInfoRes;
import com.yy.sdk.protocol.expand.PCS_GetHomePageRuleInfoReq;
import com.yy.sdk.protocol.expand.PCS_GetHomePageRuleInfoRes;
import com.yy.sdk.protocol.expand.PCS_GetInviteUserSwichInfoReq;
import com.yy.sdk.protocol.expand.PCS_GetInviteUserSwichInfoRes;
import com.yy.sdk.protocol.expand.PCS_ReportUrlInviteReq;
import com.yy.sdk.protocol.expand.PCS_ReportUrlInviteRes;
import com.yy.sdk.protocol.expand.PCS_SetHomePageInfoReq;
import com.yy.sdk.protocol.expand.PCS_SetHomePageInfoRes;
import com.yy.sdk.service.IIntResultListener;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.util.Daemon;

import java.util.Map;

import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;

/**
 * Extends the generated Stub so that onTransact decodes incoming parcels and calls the overrides
 * below. The proxy side sends these calls one-way, so each method's outcome reaches the caller
 * only through the listener it was given.
 */
public class ExpandManager extends IExpandManager.Stub {
    private static final String TAG = "ExpandManager";
    private Handler mHandler = Daemon.reqHandler();
    /**
     * Used only to look up the device id sent with reportUrlInvite.
     */
    private Context mContext;
    /**
     * Supplies appId for every request, and uid for the requests that take no uid argument.
     */
    private YYConfig mConfig;
    /**
     * Issues the sequence id and sends the request for each of the public methods below.
     */
    private ServiceClient mDataSource;

    public ExpandManager(Context context, YYConfig config, ServiceClient dataSource, EventListener listener) {
        this.mContext = context;
        this.mConfig = config;
        this.mDataSource = dataSource;
    }

    /**
     * Delivers switchOpen as the int result on resCode 200 and passes any other code to
     * onGetIntFailed. A RemoteException from the success callback returns at once, so the failure
     * callback is not tried after it.
     */
    private void handleGetInviteUserSwichInfo(PCS_GetInviteUserSwichInfoRes res, IIntResultListener l) {
        if (l != null) {
            if (res.resCode == 200) {
                try {
                    l.onGetIntSuccess(res.switchOpen);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                l.onGetIntFailed(res.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps resCode 200 to onOpSuccess and anything else to onOpFailed with a null second argument;
     * for example, a response with resCode 500 yields onOpFailed(500, null).
     */
    private void handleSetHomePageInfo(PCS_SetHomePageInfoRes res, IResultListener l) {
        if (l != null) {
            if (res.resCode == 200) {
                try {
                    l.onOpSuccess();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                l.onOpFailed(res.resCode, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On 200, forwards the nine response fields positionally, so this argument order must stay in
     * step with the listener's parameter order. Any other code goes to the error callback as the
     * raw resCode.
     */
    private void handleGetUserUrlInviteGiftInfo(PCS_GerUserUrlInviteGiftInfoRes res, IGetUserUrlInviteGiftInfoListener l) {
        if (l != null) {
            if (res.resCode == 200) {
                try {
                    l.onGetUserUrlInviteGiftInfoReturn(res.vGiftTypeId, res.vmTypeId, res.vmExchangeRate, res.vGiftName, res.imgUrl, res.todayGiftNum, res.totalGiftNum, res.downloadUrl, res.information);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                l.onGetUserUrlInviteGiftInfoError(res.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On 200, passes information, ruleMsg and lastUpdateTime in that order; otherwise passes the
     * raw resCode as the error.
     */
    private void handleGetHomePageRuleInfo(PCS_GetHomePageRuleInfoRes res, IGetHomePageRuleInfoListener l) {
        if (l != null) {
            if (res.resCode == 200) {
                try {
                    l.onGetHomePageRuleInfoReturn(res.information, res.ruleMsg, res.lastUpdateTime);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                l.onGetHomePageRuleInfoError(res.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the report response type but maps codes exactly as handleSetHomePageInfo does: 200 to
     * onOpSuccess, anything else to onOpFailed(resCode, null).
     */
    private void handleReportUrlInvite(PCS_ReportUrlInviteRes res, IResultListener l) {
        if (l != null) {
            if (res.resCode == 200) {
                try {
                    l.onOpSuccess();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                l.onOpFailed(res.resCode, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * uid and app id come from config and the device id is looked up from mContext at send time.
     * inviteFromHelloId, installTime and extraMap are copied into the request as received.
     */
    @Override
    public void reportUrlInvite(int inviteFromHelloId, long installTime, Map extraMap, IResultListener listener) throws RemoteException {
        PCS_ReportUrlInviteReq req = new PCS_ReportUrlInviteReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = this.mConfig.uid();
        req.appId = this.mConfig.appId();
        req.inviteFromHelloId = inviteFromHelloId;
        req.installTime = installTime;
        req.deviceId = DeviceId.getDeviceId(this.mContext);
        req.extraMap = extraMap;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_ReportUrlInviteRes>() {
            @Override
            public void onResponse(PCS_ReportUrlInviteRes res) {
                ExpandManager.this.handleReportUrlInvite(res, listener);
            }

            @Override
            public void onTimeout() {
                // A timeout bypasses handleReportUrlInvite, so the failure code here is
                // YYError.TIMEOUT rather than a server resCode.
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

    /**
     * Unlike the config-based requests, this one sends whatever uid the caller supplies, so it can
     * name a uid other than the configured one.
     */
    @Override
    public void getHomePageRuleInfo(int uid, IGetHomePageRuleInfoListener listener) throws RemoteException {
        PCS_GetHomePageRuleInfoReq req = new PCS_GetHomePageRuleInfoReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = uid;
        req.appId = this.mConfig.appId();
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_GetHomePageRuleInfoRes>() {
            @Override
            public void onResponse(PCS_GetHomePageRuleInfoRes res) {
                ExpandManager.this.handleGetHomePageRuleInfo(res, listener);
            }

            // Reports the timeout through the same error callback that handles non-200 codes, so a
            // listener sees YYError.TIMEOUT and server codes alike as an int.
            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onGetHomePageRuleInfoError(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Also sends the caller's uid. The response is unpacked field by field in
     * handleGetUserUrlInviteGiftInfo.
     */
    @Override
    public void getUserUrlInviteGiftInfo(int uid, IGetUserUrlInviteGiftInfoListener listener) throws RemoteException {
        PCS_GerUserUrlInviteGiftInfoReq req = new PCS_GerUserUrlInviteGiftInfoReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = uid;
        req.appId = this.mConfig.appId();
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_GerUserUrlInviteGiftInfoRes>() {
            @Override
            public void onResponse(PCS_GerUserUrlInviteGiftInfoRes res) {
                ExpandManager.this.handleGetUserUrlInviteGiftInfo(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onGetUserUrlInviteGiftInfoError(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends homePageInfo unchanged as the home page value for the configured uid.
     */
    @Override
    public void setHomePageInfo(String homePageInfo, IResultListener listener) throws RemoteException {
        PCS_SetHomePageInfoReq req = new PCS_SetHomePageInfoReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = this.mConfig.uid();
        req.appId = this.mConfig.appId();
        req.homePage = homePageInfo;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_SetHomePageInfoRes>() {
            @Override
            public void onResponse(PCS_SetHomePageInfoRes res) {
                ExpandManager.this.handleSetHomePageInfo(res, listener);
            }

            @Override
            public void onTimeout() {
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

    /**
     * Takes only the listener: uid and app id both come from config, and the int delivered on
     * success is the response's switchOpen value.
     */
    @Override
    public void getInviteUserSwichInfo(IIntResultListener listener) throws RemoteException {
        PCS_GetInviteUserSwichInfoReq req = new PCS_GetInviteUserSwichInfoReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = this.mConfig.uid();
        req.appId = this.mConfig.appId();
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_GetInviteUserSwichInfoRes>() {
            @Override
            public void onResponse(PCS_GetInviteUserSwichInfoRes res) {
                ExpandManager.this.handleGetInviteUserSwichInfo(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onGetIntFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
