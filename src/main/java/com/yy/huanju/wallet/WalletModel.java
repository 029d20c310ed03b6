/*
 * Process-wide singleton that sends recharge and gift-balance requests through GiftLet. It passes
 * each asynchronous result or failure to every registered IWalletModelCallback in registration
 * order. It also caches the latest PromotionInfo: getRechargeInfos replaces the cache only with a
 * non-empty list for the current uid, and the V2 and WeChat order replies replace it with any
 * non-null info. requestOrderV2 and requestWxOrder read this cache to check the promotion id and
 * to send the first-charge flag and promotion type id, so the cache has to be filled before those
 * orders go out. The two start methods then open Alipay by web page or client SDK.
 */
package com.yy.huanju.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.GiftResultWrapper;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.module.gift.PromotionInfo;
import com.yy.sdk.module.gift.RechargeInfo;
import com.yy.sdk.module.gift.WXChargeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于充值的api操作在此类
 */
public class WalletModel {

    /**
     * Created lazily by getInstance; reset clears it, so the next getInstance builds a fresh
     * object.
     */
    private static WalletModel mInstance;
    /**
     * Starts as a new, unfilled PromotionInfo so that reads never see null before the first fetch.
     */
    private PromotionInfo mPromotionInfo = new PromotionInfo();
    /**
     * Registered listeners, without duplicates or null. They are notified by index in the order
     * they were added.
     */
    private List<IWalletModelCallback> mWalletListeners = new ArrayList<>();

    private WalletModel() {
    }

    // 单例模式
    public static synchronized WalletModel getInstance() {
        if (mInstance == null) {
            mInstance = new WalletModel();
        }
        return mInstance;
    }

    // 释放资源
    public void reset() {
        // The cache is cleared before the singleton reference is dropped. The next getInstance
        // returns a new object with an empty listener list, so callers must register again.
        mPromotionInfo = new PromotionInfo();
        mInstance = null;
    }

    public synchronized void addWalletCallback(IWalletModelCallback listener) {
        // indexOf compares by equals, so adding the same listener twice has no effect and null is
        // ignored.
        if (listener != null && mWalletListeners.indexOf(listener) < 0) {
            mWalletListeners.add(listener);
        }
    }

    public synchronized void removeWalletCallback(IWalletModelCallback listener) {
        // Removing a null listener or one that was never added does nothing.
        if (listener != null && mWalletListeners.indexOf(listener) >= 0) {
            mWalletListeners.remove(listener);
        }
    }

    public void batchGetGiftsByUid(int appId) {
        // The gift and money arrays are passed to listeners unchanged. Both outcomes are
        // broadcast, and null entries are skipped.
        GiftLet.batchGetGiftsByUid(appId, new GiftResultWrapper() {
            @Override
            public void onBatchGetGiftByUid(int appId, GiftInfo[] giftInfos, MoneyInfo[] moneyInfos) throws RemoteException {
                for (int i = 0; i < mWalletListeners.size(); i++) {
                    if (mWalletListeners.get(i) != null) {
                        mWalletListeners.get(i).onBatchGetGiftReturn(giftInfos, moneyInfos);
                    }
                }
            }

            @Override
            public void onOpFailed(int errorCode) throws RemoteException {
                for (int i = 0; i < mWalletListeners.size(); i++) {
                    if (mWalletListeners.get(i) != null) {
                        mWalletListeners.get(i).onBatchGetGiftFailed();
                    }
                }
            }
        });
    }

    public void getRechargeInfos() {
        GiftLet.getRechargeInfos(ConfigLet.myUid(), new GiftResultWrapper() {
            @Override
            public void onGetRechargeInfos(int uid, PromotionInfo pInfo) throws RemoteException {
                // The cache changes only for a reply about the current uid with a non-empty list.
                // For example, an empty list from the server leaves the previous cache in place,
                // and listeners receive that older info.
                if (uid == ConfigLet.myUid() && pInfo != null && pInfo.rechargeInfos.isEmpty() == false) {
                    mPromotionInfo = pInfo;
                }
                for (int i = 0; i < mWalletListeners.size(); i++) {
                    if (mWalletListeners.get(i) != null) {
                        mWalletListeners.get(i).onGetRechargeInfos(mPromotionInfo);
                    }
                }
            }

            @Override
            public void onOpFailed(int errorCode) throws RemoteException {
                for (int i = 0; i < mWalletListeners.size(); i++) {
                    if (mWalletListeners.get(i) != null) {
                        mWalletListeners.get(i).onBatchGetGiftFailed();
                    }
                }
            }
        });
    }

    /**
     * Orders by diamond count. Unlike the V2 and WeChat orders, it does not check the promotion
     * cache first.
     */
    public void requestOrder(int appId, int mDiamondCount, String channelId) {
        GiftLet.rechargeOrder(appId, mDiamondCount, channelId, new GiftResultWrapper() {
            @Override
            public void onRechargeOrder(int appId, String orderId, RechargeInfo money, String raw_result,
                                        String result) throws RemoteException {
                for (int i = 0; i < mWalletListeners.size(); i++) {
                    if (mWalletListeners.get(i) != null) {
                        mWalletListeners.get(i).onRechargeOrderReturn(orderId, money, raw_result,
                                result);
                    }
                }
            }

            @Override
            public void onOpFailed(int errorCode) throws RemoteException {
                for (int i = 0; i < mWalletListeners.size(); i++) {
                    if (mWalletListeners.get(i) != null) {
                        mWalletListeners.get(i).onRechargeOrderFailed();
                    }
                }
            }
        });
    }

    public void requestOrderV2(int appId) {
        requestOrderV2(ConfigLet.myUid(), appId, RechargeType.ZHIFUBAO_CLIENT.getStringValue());
    }

    public void requestOrderV2(int appId, int promtionId, String channelId) {
        // An id not found in the cache ends the call with no request and no callback, so listeners
        // hear nothing.
        if (mPromotionInfo.getPromotionType(promtionId) == null) {
            return;
        }
        // Sends the cached firstRechange flag and mPromotionTypeId along with the chosen promotion
        // id.
        GiftLet.rechargeOrderV2(appId, promtionId, channelId,
                mPromotionInfo.firstRechange, mPromotionInfo.mPromotionTypeId, new GiftResultWrapper() {
                    @Override
                    public void onRechargeOrderV2(int appId, String orderId, RechargeInfo money, String raw_result,
                                                  String result, boolean firstRecharge, PromotionInfo pInfo) throws RemoteException {
                        // A non-null reply replaces the cache before listeners run. Listeners
                        // receive pInfo as returned, so they may get null while the cache keeps
                        // its old value.
                        if (pInfo != null) {
                            mPromotionInfo = pInfo;
                        }
                        for (int i = 0; i < mWalletListeners.size(); i++) {
                            if (mWalletListeners.get(i) != null) {
                                mWalletListeners.get(i).onRechargeOrderV2Return(appId, orderId, money, raw_result,
                                        result, firstRecharge, pInfo);
                            }
                        }
                    }

                    @Override
                    public void onOpFailed(int errorCode) throws RemoteException {
                        for (int i = 0; i < mWalletListeners.size(); i++) {
                            if (mWalletListeners.get(i) != null) {
                                mWalletListeners.get(i).onRechargeOrderV2Failed();
                            }
                        }
                    }
                });
    }

    public void requestWxOrder(int rechargeId) {
        // Same guard as requestOrderV2: an unknown recharge id sends nothing and notifies no one.
        if (mPromotionInfo.getPromotionType(rechargeId) == null) {
            return;
        }
        // The channel id sent is the WX_CLIENT enum's description string.
        GiftLet.wxRechargeOrder(rechargeId,
                RechargeType.WX_CLIENT.getStringValue(), mPromotionInfo.firstRechange, mPromotionInfo.mPromotionTypeId, new GiftResultWrapper() {
                    @Override
                    public void onWxRechargeOrder(String orderId, boolean firstRecharge, PromotionInfo pInfo, WXChargeInfo wxChargeInfo)
                            throws RemoteException {
                        // As in requestOrderV2, only a non-null reply replaces the cache, and
                        // listeners receive pInfo unchanged.
                        if (pInfo != null) {
                            mPromotionInfo = pInfo;
                        }
                        for (int i = 0; i < mWalletListeners.size(); i++) {
                            if (mWalletListeners.get(i) != null) {
                                mWalletListeners.get(i).onWxRechargeOrderReturn(orderId, firstRecharge, pInfo, wxChargeInfo);
                            }
                        }
                    }

                    @Override
                    public void onOpFailed(int errorCode) throws RemoteException {
                        for (int i = 0; i < mWalletListeners.size(); i++) {
                            if (mWalletListeners.get(i) != null) {
                                mWalletListeners.get(i).onWxRechargeOrderFailed();
                            }
                        }
                    }
                });
    }

    public void startAlipayRechargeByWap(Context context, String url) {
        // The URL is passed to RechargeWebActivity under the "key_url" extra; the context must be
        // able to start activities.
        Intent intent = new Intent(context, RechargeWebActivity.class);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    public void startAlipayRechargeByClient(Activity activity, String raw_result, WrapAlipay.PayCallBack payCallback) {
        // A new WrapAlipay is made for each payment, so its Handler binds to the looper of the
        // calling thread, where payCallback will run.
        WrapAlipay wrapPay = new WrapAlipay();
        wrapPay.setPayCallBack(payCallback);
        wrapPay.pay(activity, raw_result);
    }

    /**
     * Listener contract for every request above. Failure methods carry no error code, even though
     * each onOpFailed receives one.
     */
    public interface IWalletModelCallback {
        public void onGetRechargeInfos(PromotionInfo pInfo);

        public void onRechargeOrderV2Return(int appId, String orderId, RechargeInfo money, String raw_result,
                                            String result, boolean firstRecharge, PromotionInfo pInfo);

        public void onRechargeOrderV2Failed();

        public void onRechargeOrderReturn(String orderId, RechargeInfo money, String raw_result,
                                          String result);

        public void onRechargeOrderFailed();

        public void onWxRechargeOrderReturn(String orderId, boolean firstRecharge, PromotionInfo pInfo, WXChargeInfo wxChargeInfo);

        public void onWxRechargeOrderFailed();

        public void onBatchGetGiftReturn(GiftInfo[] giftInfos, MoneyInfo[] moneyInfos);

        public void onBatchGetGiftFailed();
    }

    /**
     * getStringValue gives the description string that is sent as a channel id.
     */
    enum RechargeType {
        ZHIFUBAO_WAP("支付宝wap网页支付"),
        ZHIFUBAO_CLIENT("支付宝快捷支付"),
        WX_CLIENT("微信支付");

        private String mStrValue;

        private RechargeType(String pStrValue) {
            mStrValue = pStrValue;
        }

        public final String getStringValue() {
            return mStrValue;
        }
    }
}
