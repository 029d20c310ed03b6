/*
 * Sends the text-promotion request from the service side and reports the answer back to the
 * caller. It fills a PCS_GetADTextReq with the configured app id and uid, tags it with a new
 * sequence id from the linkd manager, and hands it to sendRequest together with a callback. That
 * callback later reports one of three outcomes to the caller's ITextPromotionListener across the
 * process boundary: the promotion list, the server's result code, or a timeout.
 */
package com.yy.sdk.module.promo;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.promo.PCS_GetADTextAck;
import com.yy.sdk.protocol.promo.PCS_GetADTextReq;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.linkd.LinkdManager;

/**
 * 服务进程一侧的推广信息模块：拉取首页文字推广列表。服务器返回失败码时原样回调失败，超时回调 13。
 */
public class PromotionInfoManager extends IPromotionManager.Stub {
    private static final String TAG = "PromotionInfoManager";

    private Context mContext;
    private YYConfig mConfig;
    private LinkdManager mLinkd;

    public PromotionInfoManager(Context context, YYConfig config, LinkdManager linkd) {
        this.mContext = context;
        this.mConfig = config;
        this.mLinkd = linkd;
    }

    @Override
    public void getTextPromotionInfo(final ITextPromotionListener listener) throws RemoteException {
        PCS_GetADTextReq req = new PCS_GetADTextReq();
        req.mAppId = mConfig.appId();
        req.mUid = mConfig.uid();
        req.mSeqId = mLinkd.nextSeqId();
        // The method returns as soon as the request is queued, and the outcome arrives only
        // through onResponse or onTimeout.
        mLinkd.sendRequest(req, new RequestCallback<PCS_GetADTextAck>() {
            @Override
            public void onResponse(PCS_GetADTextAck ack) {
                // If the ack is null, or the caller passed no listener, the callback ends here
                // without reporting anything.
                if (ack == null || listener == null) {
                    return;
                }
                try {
                    // Only result code 200 delivers mPromotionExtraInfos to the listener.
                    if (ack.mResCode == 200) {
                        listener.onOpSuccess(ack.mPromotionExtraInfos);
                    } else {
                        listener.onOpFail(ack.mResCode);
                    }
                } catch (RemoteException e) {
                    // The listener lives in the caller's process, so a dead caller shows up as a
                    // RemoteException. It is printed and then dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                Log.w(TAG, "getTextPromotionInfo timeout");
                try {
                    // Unlike onResponse, this path logs the timeout warning even when no listener
                    // was passed.
                    if (listener != null) {
                        listener.onOpFail(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
