/*
 * Sends one request for the phone binding information of the current account, with no parameters
 * besides a fresh sequence id. The reply goes to the caller's callback. The single instance is
 * created when the holder class first loads.
 */
package com.yy.huanju.commonModel.bbst;

import com.yy.sdk.protocol.userinfo.PCS_GetYyBindPhoneInfoReq;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class YYBindPhoneReqHelper {
    private static final String TAG = "YYBindPhoneReqHelper";

    /**
     * The private constructor keeps the holder from being instantiated; it exists only to create
     * the instance once, on first use.
     */
    static class Holder {
        private static YYBindPhoneReqHelper sInstance = new YYBindPhoneReqHelper();

        private Holder() {
        }
    }

    public static YYBindPhoneReqHelper getInstance() {
        return YYBindPhoneReqHelper.Holder.sInstance;
    }

    /**
     * 获取YY绑定手机信息
     * @param  callback
     */
    public void getYYBindPhoneInfo( RequestUICallback callback) {
        PCS_GetYyBindPhoneInfoReq pcsGetYyBindPhoneInfoReq = new PCS_GetYyBindPhoneInfoReq();
        pcsGetYyBindPhoneInfoReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        ProtoSourceHelper.getInstance().sendWithCallback(pcsGetYyBindPhoneInfoReq, callback);
    }
}
