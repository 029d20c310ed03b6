/*
 * Serves ILbs calls inside the service process. checkVersion and getGeePic build protocol requests
 * from app configuration and the caller's arguments, send them through the AccountService, and
 * turn the response or a timeout into calls on the caller's listener. selectLbs only logs, and
 * isConnecting forwards to the AccountService. The remaining methods report failure to their
 * listener at once, during the incoming call.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.config.AppVersion;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.service.IBytesResultListener;
import com.yy.sdk.service.IIntStringResultListener;
import com.yy.sdk.util.DeviceInfo;

import sg.bigo.sdk.network.hello.proto.lbs.AppCheckVersion;
import sg.bigo.sdk.network.hello.proto.lbs.AppCheckVersionRes;
import sg.bigo.sdk.network.hello.proto.lbs.GetGeePicReq;
import sg.bigo.sdk.network.hello.proto.lbs.GetGeePicRes;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.account.AccountService;

/**
 * 服务进程一侧的 ILbs 实现，经 AccountService（LBS 连接）收发请求。
 * 超时回调 13；本程序中没有协议的请求（选择 LBS、取验证码字节、短信取号、语音验证码、取盐）
 * 回调 ERR_NOT_SUPPORTED。
 */
public class LbsWrapper extends ILbs.Stub {
    private static final String TAG = "LbsWrapper";
    /**
     * Reported to listeners when sendRequest calls onTimeout instead of delivering a response.
     */
    private static final int ERR_TIMEOUT = 13;
    /** 本程序没有对应协议的请求 */
    public static final int ERR_NOT_SUPPORTED = 9;
    /**
     * Sent as osType in every GetGeePicReq.
     */
    private static final byte OS_TYPE_ANDROID = 2;

    private final AccountService mLbs;
    private final Context mContext;

    public LbsWrapper(AccountService lbs, Context context) {
        this.mLbs = lbs;
        this.mContext = context;
    }

    @Override
    public void selectLbs(int index) throws RemoteException {
        // The index is ignored: nothing changes and the caller gets no error.
        Log.w(TAG, "selectLbs(" + index + ") not supported: LBS addresses come from setLbsAddresses");
    }

    @Override
    public boolean isConnecting() throws RemoteException {
        return mLbs.isConnecting();
    }

    @Override
    public void getPin(long uid, int flag, IBytesResultListener listener) throws RemoteException {
        Log.w(TAG, "getPin not supported");
        if (listener != null) {
            // Called before this binder call returns. With a null listener, the call does nothing
            // beyond logging.
            listener.onGetBytesFailed(ERR_NOT_SUPPORTED);
        }
    }

    @Override
    public void retrievePhoneNo(String smsNo, String smsContent, IGetPhoneListener listener) throws RemoteException {
        Log.w(TAG, "retrievePhoneNo not supported");
        if (listener != null) {
            listener.onGetPhoneFailed(ERR_NOT_SUPPORTED);
        }
    }

    @Override
    public void checkVersion(int type, final ICheckVersionListener listener) throws RemoteException {
        AppCheckVersion req = new AppCheckVersion();
        req.appId = YYGlobals.APP_ID_GLOBALS;
        req.channel = YYConfig.getChannel(mContext);
        req.lang = YYConfig.getLangCountry();
        req.verName = YYConfig.getCurVersionName(mContext);
        req.verCode = YYConfig.getCurVersionCode(mContext);
        // Request fields come from YYGlobals and YYConfig for this context. The result arrives
        // through the callback, so this method can return before any listener call.
        mLbs.sendRequest(req, new RequestCallback<AppCheckVersionRes>() {
            @Override
            public void onResponse(AppCheckVersionRes res) {
                // A null response is dropped without any listener call, as is any response when no
                // listener was given.
                if (listener == null || res == null) {
                    return;
                }
                // Maps res.minimum to the minimum version code and res.extraData to the
                // explanation text before handing the AppVersion to the listener.
                AppVersion version = new AppVersion();
                version.setVersionCode(res.versionCode);
                version.setMiniVersionCode(res.minimum);
                version.setUrl(res.url);
                version.setExplain(res.extraData);
                try {
                    listener.onCheckVersionSuccess(version);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onCheckVersionFailed(ERR_TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getAudioAuthCode(long audioId, IGetAudioAuthCodeListener listener) throws RemoteException {
        Log.w(TAG, "getAudioAuthCode not supported");
        if (listener != null) {
            listener.onGetAudioAuthCodeFailed(ERR_NOT_SUPPORTED);
        }
    }

    @Override
    public void getSalt(String account, boolean isPhoneNumber, IGetSaltListener listener) throws RemoteException {
        Log.w(TAG, "getSalt not supported");
        if (listener != null) {
            // IGetSaltListener's Proxy sends one-way, so this call does not wait for the caller to
            // handle the failure.
            listener.onGetSaltFailed(ERR_NOT_SUPPORTED);
        }
    }

    /**
     * 取极验验证图片参数。
     * @param phone 账号（手机号等）
     * @param accountType 账号类型
     * @param version 新/旧版本标记
     */
    @Override
    public void getGeePic(String phone, int accountType, int version, final IIntStringResultListener listener) throws RemoteException {
        GetGeePicReq req = new GetGeePicReq();
        // Each request takes a fresh sequence id from the AccountService.
        req.seqId = mLbs.nextSeqId();
        req.appId = String.valueOf(YYGlobals.APP_ID_GLOBALS);
        req.userId = phone;
        req.deviceId = DeviceInfo.AndroidId(mContext);
        req.osType = OS_TYPE_ANDROID;
        req.accountType = accountType;
        req.uversion = version;
        mLbs.sendRequest(req, new RequestCallback<GetGeePicRes>() {
            @Override
            public void onResponse(GetGeePicRes res) {
                if (listener == null || res == null) {
                    return;
                }
                try {
                    // Only resCode 200 counts as success, and it passes the code together with
                    // res.response. Any other code, for example 500, goes to onGetIntStringFailed
                    // unchanged.
                    if (res.resCode == 200) {
                        listener.onGetIntStringSuccess(res.resCode, res.response);
                    } else {
                        listener.onGetIntStringFailed(res.resCode);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        // A timeout uses the same failure callback as a non-200 resCode, with
                        // ERR_TIMEOUT as the code.
                        listener.onGetIntStringFailed(ERR_TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
