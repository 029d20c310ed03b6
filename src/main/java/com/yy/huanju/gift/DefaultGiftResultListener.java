/*
 * Provides a no-op implementation of the IGiftResult callback interface by extending the generated
 * IGiftResult.Stub with an empty body in every override. These callbacks cover gift lists and
 * history, cars and garage, recharge and exchange, face packets and chat-room gifting. An
 * instance, or an anonymous subclass that overrides only the callbacks it needs, can be passed
 * wherever an IGiftResult is expected, and every callback left as is discards its arguments.
 * Because this is a Binder stub, calls coming from another process run on a Binder thread, so an
 * override that updates views must switch to the main thread itself.
 */
package com.yy.huanju.gift;

import android.os.RemoteException;

import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftGroupInfo;
import com.yy.sdk.module.gift.GiftGroupInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.GiftRevAndSendInfo;
import com.yy.sdk.module.gift.IGiftResult;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.module.gift.PremiumInfoV2;
import com.yy.sdk.module.gift.PromotionInfo;
import com.yy.sdk.module.gift.RechargeInfo;
import com.yy.sdk.module.gift.RequireCallMsg;
import com.yy.sdk.module.gift.WXChargeInfo;

import java.util.Map;

/**
 * Subclasses need no constructor arguments, and none of these defaults keeps state or throws.
 */
public class DefaultGiftResultListener extends IGiftResult.Stub {

    @Override
    public void onGetCarReceivedAck(int reasonCode, Map response) throws RemoteException {
    }

    @Override
    public void onGetCBPurchasedCarListAck(int reasonCode, CBPurchasedCarInfoV2[] response) throws RemoteException {
    }

    @Override
    public void onGetGiftGroup(int reasonCode, GiftGroupInfo[] response) throws RemoteException {
    }

    /**
     * Unlike onGetGiftGroup, this variant also carries an operationCode; the default ignores both
     * along with the V2 group array.
     */
    @Override
    public void onGetGiftGroupV2(int reasonCode, int operationCode, GiftGroupInfoV2[] response) throws RemoteException {
        
    }

    @Override
    public void onPCS_GetCarRes(int reasonCode, String errorMsg, Map receivedCars) throws RemoteException {
    }

    @Override
    public void onGetRechargeChannels(int reasonCode, String[] response) throws RemoteException {
    }

    /**
     * The default drops the order id, amount and error text; callers waiting on an order must
     * override this or onRechargeOrderV2.
     */
    @Override
    public void onRechargeOrder(int reasonCode, String errorMsg, RechargeInfo response, String orderId, String rmbAmount) throws RemoteException {
    }

    @Override
    public void onExchangeGift(int getGiftPacketSuccess) throws RemoteException {
    }

    @Override
    public void onAnwserGetCarReceivedAck(int reason, int uid) throws RemoteException {
    }

    /**
     * opCode is passed alongside the gifts and money arrays; the default ignores all three.
     */
    @Override
    public void onBatchGetGiftByUid(int opCode, GiftInfo[] gifts, MoneyInfo[] moneyInfos) throws RemoteException {
    }

    @Override
    public void onNewMsgNotify(int msgCnt) throws RemoteException {
    }

    @Override
    public void onGetGarageCarListAck(int reasonCode, GarageCarInfoV2[] response) throws RemoteException {
    }

    @Override
    public void onGiveGift(int giftId, int giftNum, int giftCost, int targetUId, int flags) throws RemoteException {
    }

    @Override
    public void onBuyCarAck(int reasonCode, int carId, int carTime, String errorMsg) throws RemoteException {
    }

    @Override
    public void onSwitchCarAck(int reasonCode, int carId, String errorMsg) throws RemoteException {
    }

    @Override
    public void onSuspendCarAck(int reasonCode) throws RemoteException {
    }

    /**
     * Only an operation code arrives here; without an override, failures reported this way go
     * unnoticed.
     */
    @Override
    public void onOpFailed(int opCode) throws RemoteException {
    }

    @Override
    public void onGetRechargeInfos(int reasonCode, PromotionInfo response) throws RemoteException {
    }

    /**
     * Extends onRechargeOrder with a recharge code, an exchange flag and promotion details.
     */
    @Override
    public void onRechargeOrderV2(int reasonCode, String rechargeCode, RechargeInfo response, String orderId,
            String rmbAmount, boolean needExchange, PromotionInfo promotionInfo) throws RemoteException {
    }

    @Override
    public void onHelloMoneyExchange(int rescode, String rescodeStr) throws RemoteException {
    }

    @Override
    public void onGetHelloMoneyExchangeInfo(int avgTime, String goodsName, int uid, int num) throws RemoteException {
    }

    @Override
    public void onSendFaceAck(int resCode, String errMsg) throws RemoteException {
    }

    @Override
    public void onGetAllFaceAck(int resCode, FacePacketInfo[] packetInfos) throws RemoteException {
    }

    @Override
    public void onGetRevGiftStatusRes(byte isActive, long timeStamp, int switchState) throws RemoteException {
    }

    @Override
    public void onGetGiftHistoryListRes(int reasonCode, byte isLastGiftList, GiftRevAndSendInfo[] presentredList) throws RemoteException {
    }

    /**
     * Carries sender and receiver uids, counts and a timestamp; the default drops them.
     */
    @Override
    public void onGiveGiftsNotification(int giftId, int giftCount, int totalCount, int fromUid, int toUid, long timeStamp)
            throws RemoteException {
    }

    @Override
    public void onReportOfflineMsg(int reason) throws RemoteException {
    }

    @Override
    public void onGetPremiumListAck(int reasonCode, PremiumInfoV2[] premium) throws RemoteException {
    }

    @Override
    public void onGiveGiftInChatroom(int reasonCode, String errorMsg) throws RemoteException {
    }

    @Override
    public void onGiveGiftRequireForCall(int reasonCode, String errorMsg) throws RemoteException {
    }

    @Override
    public void onGiveGiftV2(int reasonCode, String errorMsg) throws RemoteException {
    }

    @Override
    public void onGetRequireCallMsg(int reasonCode, RequireCallMsg[] response) throws RemoteException {

    }

    /**
     * WeChat recharge reply with an exchange flag and promotion data; empty like every other
     * default here.
     */
    @Override
    public void onWxRechargeOrder(String errorMsg, boolean needExchange, PromotionInfo promotionInfo,
            WXChargeInfo wxChargeInfo) throws RemoteException {
    }
}
