/*
 * Implements every IGiftResult callback with an empty body, so a subclass can override only the
 * results it handles and inherit no-ops for the rest. None of the methods reads its arguments,
 * keeps state or throws the declared RemoteException, and asBinder returns null. Any result
 * delivered to a callback that is not overridden is silently dropped.
 */
package com.yy.sdk.module.gift;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

/**
 * Holds no fields; every instance behaves the same until a subclass adds behaviour.
 */
public class GiftResultWrapper implements IGiftResult {
    /**
     * Empty, like every callback here: the request id and group array are dropped unless a
     * subclass overrides it.
     */
    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetGiftGroup(int reqId, GiftGroupInfo[] groups) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetGiftGroupV2(int reqId, int resCode, GiftGroupInfoV2[] groups) throws RemoteException {
    }

    /**
     * Receives the gift and money arrays together; a subclass that needs either must override this
     * method, since nothing here stores them.
     */
    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onBatchGetGiftByUid(int rescode, GiftInfo[] gifts, MoneyInfo[] money) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGiveGift(int reqId, int giftId, int count, int resCode, int giftCount) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGiveGiftInChatroom(int resCode, String info) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGiveGiftRequireForCall(int resCode, String giftInfo) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetRequireCallMsg(int resCode, RequireCallMsg[] msgs) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onReportOfflineMsg(int reqId) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetRechargeInfos(int resCode, PromotionInfo info) throws RemoteException {
    }

    /**
     * The two recharge-order callbacks differ only in the flag and PromotionInfo added by the V2
     * form; overriding one does not route calls to the other.
     */
    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onRechargeOrder(int resCode, String orderId, RechargeInfo info, String extraInfo, String gpRechargeChannel) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onRechargeOrderV2(int resCode, String orderId, RechargeInfo info, String extraInfo, String gpRechargeChannel, boolean isGold, PromotionInfo promotionInfo) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGiveGiftV2(int resCode, String info) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetAllFaceAck(int resCode, FacePacketInfo[] face) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetPremiumListAck(int result, PremiumInfoV2[] premiumlist) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetGarageCarListAck(int resCode, GarageCarInfoV2[] list) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onSwitchCarAck(int resCode, int carTypeId, String info) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onSuspendCarAck(int resCode) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onBuyCarAck(int resCode, int carTypeId, int days, String info) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetCBPurchasedCarListAck(int resCode, CBPurchasedCarInfoV2[] list) throws RemoteException {
    }

    /**
     * The Map parameter is raw, with no type arguments, so an override has to cast its keys and
     * values itself.
     */
    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetCarReceivedAck(int ret, Map carList) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onAnwserGetCarReceivedAck(int ret, int carMasterTypeId) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onExchangeGift(int result) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetHelloMoneyExchangeInfo(int result, String info, int exchangeDiamond, int exchangeGold) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onHelloMoneyExchange(int result, String desc) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetRechargeChannels(int res, String[] rechargeChannels) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onWxRechargeOrder(String orderId, boolean success, PromotionInfo promotionInfo, WXChargeInfo wxRechargeInfo) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onSendFaceAck(int resCode, String giftInfo) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGiveGiftsNotification(int reqId, int giftId, int count, int rescode, int giftCount, long uid) throws RemoteException {
    }

    /**
     * A no-op, so a failed operation goes unnoticed unless a subclass overrides this.
     */
    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onOpFailed(int reqId) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public IBinder asBinder() {
        // Any code that asks this object for a binder gets null, because it supplies no IBinder of
        // its own.
        return null;
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onPCS_GetCarRes(int resCode, String uids, Map carMap) throws RemoteException {
    }

    /**
     * resCode arrives as a byte here, unlike the int result codes of most other callbacks.
     */
    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetGiftHistoryListRes(int seqId, byte resCode, GiftRevAndSendInfo[] mGiftRevAndSendInfo) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onNewMsgNotify(int result) throws RemoteException {
    }

    @Override // com.yy.sdk.module.gift.IGiftResult
    public void onGetRevGiftStatusRes(byte resCode, long timeStamp, int accountNumber) throws RemoteException {
    }
}
