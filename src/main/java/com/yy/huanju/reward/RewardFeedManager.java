package com.yy.huanju.reward;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.gift.WXChargeInfo;

/**
 * 通过微信客户端发起充值支付。支付结果由微信回到应用的支付结果页，再经 {@link #onWeixinPayResp(BaseResp)}
 * 交给发起时的回调；微信未安装或请求发送失败时直接以失败回调。
 */
public class RewardFeedManager {

    private static final String TAG = "RewardFeedManager";

    /** 请求没能交给微信客户端 */
    public static final int ERROR_SEND_FAILED = -1;
    /** 未安装微信或版本不支持支付 */
    public static final int ERROR_WEIXIN_NOT_SUPPORTED = 999;

    private static volatile RewardFeedManager sInstance;

    private final Context mContext;
    private VLResHandler mPendingHandler;

    public static RewardFeedManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RewardFeedManager.class) {
                if (sInstance == null) {
                    sInstance = new RewardFeedManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private RewardFeedManager(Context context) {
        mContext = context;
    }

    public void startWeixinRechargeByClient(WXChargeInfo info, VLResHandler handler) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, info.appId, false);
        if (!api.isWXAppInstalled()) {
            Log.w(TAG, "weixin not installed");
            handler.handlerError(ERROR_WEIXIN_NOT_SUPPORTED);
            return;
        }
        api.registerApp(info.appId);
        PayReq req = new PayReq();
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.packageValue = info.packageValue;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        req.sign = info.sign;
        synchronized (this) {
            mPendingHandler = handler;
        }
        if (!api.sendReq(req)) {
            Log.w(TAG, "weixin sendReq failed");
            synchronized (this) {
                mPendingHandler = null;
            }
            handler.handlerError(ERROR_SEND_FAILED);
        }
    }

    /**
     * 微信支付结果页收到结果后调用：errCode 为 0 表示支付成功，其余按失败回调（-2 为用户取消）。
     */
    public void onWeixinPayResp(BaseResp resp) {
        VLResHandler handler;
        synchronized (this) {
            handler = mPendingHandler;
            mPendingHandler = null;
        }
        if (handler == null) {
            return;
        }
        if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            handler.handlerSuccess();
        } else {
            handler.handlerError(resp == null ? ERROR_SEND_FAILED : resp.errCode);
        }
    }
}
