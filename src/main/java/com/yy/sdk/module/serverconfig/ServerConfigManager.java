/*
 * Serves the server-config calls in the service process. Each call becomes a protocol request, is
 * sent through the ServiceClient, and the answer is relayed to the client's listener. Every
 * request takes a sequence id from the same ServiceClient. The module-entry and app-config
 * requests also carry the app id, uid and client version from YYConfig and the Context. A response
 * either hands its payload to the listener or passes a failure code. A null response or a null
 * listener produces no callback, and RemoteException from the listener is printed and dropped.
 */
package com.yy.sdk.module.serverconfig;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.serverconfig.PCS_PullAppConfigReq;
import com.yy.sdk.protocol.serverconfig.PCS_PullAppConfigRes;
import com.yy.sdk.protocol.serverconfig.PCS_PullAppModuleEntryReq;
import com.yy.sdk.protocol.serverconfig.PCS_PullAppModuleEntryRes;
import com.yy.sdk.protocol.serverconfig.PCS_PullBackupDomainReq;
import com.yy.sdk.protocol.serverconfig.PCS_PullBackupDomainRes;
import com.yy.sdk.service.IListResultListener;
import com.yy.sdk.service.IMapResultListener;
import com.yy.sdk.service.IStringResultListener;

import java.util.List;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;

/**
 * 服务进程一侧的服务器配置模块：拉取功能模块开关、应用配置与备用域名。
 * 服务器返回失败码时原样回调失败，超时回调 13。
 */
public class ServerConfigManager extends IServerConfigManager.Stub {
    private static final String TAG = "ServerConfigManager";

    /**
     * In the shown methods this is used only to read the client version name and the channel.
     */
    private Context mContext;
    private YYConfig mConfig;
    private ServiceClient mDataSource;
    private EventListener mAlertManager;

    public ServerConfigManager(Context context, YYConfig config, ServiceClient dataSource, EventListener alertManager) {
        this.mContext = context;
        this.mConfig = config;
        this.mDataSource = dataSource;
        this.mAlertManager = alertManager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void pullAppModuleEntry(List keyList, String name, final IMapResultListener listener) throws RemoteException {
        PCS_PullAppModuleEntryReq req = new PCS_PullAppModuleEntryReq();
        req.appId = mConfig.appId();
        req.uid = mConfig.uid();
        req.seqId = mDataSource.nextSeqId();
        req.clientVer = YYConfig.getCurVersionName(mContext);
        // The name argument travels in externalData.
        req.externalData = name;
        // A null keyList is skipped, since addAll(null) throws. The request then goes out with
        // whatever modules holds by default.
        if (keyList != null) {
            req.modules.addAll(keyList);
        }
        mDataSource.sendRequest(req, new RequestCallback<PCS_PullAppModuleEntryRes>() {
            @Override
            public void onResponse(PCS_PullAppModuleEntryRes res) {
                // With no response or no listener there is nobody to report to, so the method
                // returns and the caller gets no callback at all.
                if (res == null || listener == null) {
                    return;
                }
                try {
                    // resCode 只有一个字节：0 或 200（按无符号读）表示成功
                    int resCode = res.resCode & 0xFF;
                    // For example, a stored resCode of -56 masks to 200 and counts as success,
                    // while -1 masks to 255 and is reported as failure 255.
                    if (resCode == 0 || resCode == 200) {
                        listener.onGetSuccess(res.modulesOpen);
                    } else {
                        listener.onGetFailed(resCode);
                    }
                } catch (RemoteException e) {
                    // A RemoteException here means the listener's process could not be reached. It
                    // is printed and dropped so that the response handler itself completes.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                Log.w(TAG, "pullAppModuleEntry timeout");
                try {
                    if (listener != null) {
                        // A timeout goes through the same failure path as a server error, with
                        // YYError.TIMEOUT as the code.
                        listener.onGetFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void pullAppConfig(List keyList, final IStringResultListener listener) throws RemoteException {
        PCS_PullAppConfigReq req = new PCS_PullAppConfigReq();
        req.appId = mConfig.appId();
        req.uid = mConfig.uid();
        req.seqId = mDataSource.nextSeqId();
        req.clientVer = YYConfig.getCurVersionName(mContext);
        // Unlike the module-entry request, this one also carries the channel.
        req.channel = YYConfig.getChannel(mContext);
        if (keyList != null) {
            req.config_items.addAll(keyList);
        }
        mDataSource.sendRequest(req, new RequestCallback<PCS_PullAppConfigRes>() {
            @Override
            public void onResponse(PCS_PullAppConfigRes res) {
                if (res == null || listener == null) {
                    return;
                }
                try {
                    // Here only 200 counts as success, and the code is compared without masking,
                    // so a resCode of 0 is reported through onGetFailed.
                    if (res.resCode == 200) {
                        listener.onGetSuccess(res.config_content);
                    } else {
                        listener.onGetFailed(res.resCode);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                Log.w(TAG, "pullAppConfig timeout");
                try {
                    if (listener != null) {
                        listener.onGetFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void pullBackupDomain(String localZone, final IListResultListener listener) throws RemoteException {
        PCS_PullBackupDomainReq req = new PCS_PullBackupDomainReq();
        // This request carries only a sequence id and the zone, which is sent as failDomainName;
        // it has no app id, uid or version.
        req.seqId = mDataSource.nextSeqId();
        req.failDomainName = localZone;
        mDataSource.sendRequest(req, new RequestCallback<PCS_PullBackupDomainRes>() {
            @Override
            public void onResponse(PCS_PullBackupDomainRes res) {
                if (res == null || listener == null) {
                    return;
                }
                try {
                    // Same success rule as pullAppConfig: only resCode 200 hands backupDomains to
                    // the listener.
                    if (res.resCode == 200) {
                        listener.onGetListSuccess(res.backupDomains);
                    } else {
                        listener.onGetListFailed(res.resCode);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                Log.w(TAG, "pullBackupDomain timeout");
                try {
                    if (listener != null) {
                        listener.onGetListFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
