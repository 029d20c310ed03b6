/*
 * Delivers the results of gift, car, face, recharge and message requests to a listener over
 * Binder. The sender gets an IGiftResult from Stub.asInterface. Inside the listener's own process
 * that is the Stub itself, and calls run directly; otherwise it is a Proxy. Each Proxy method
 * writes an interface token and its arguments into a Parcel and fires a one-way transaction. On
 * the receiving side, Stub.onTransact matches the transaction code, reads the arguments back in
 * the same order and calls the abstract method the listener implements. Every method pair
 * therefore depends on three shared facts: the token, the code and the field order.
 */
package com.yy.sdk.module.gift;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 礼物模块各请求的结果回调。
 */
public interface IGiftResult extends IInterface {
    /**
     * Every callback returns void and the Proxy sends it one-way, so data only flows toward the
     * listener and nothing comes back to the sender.
     */
    void onAnwserGetCarReceivedAck(int reason, int uid) throws RemoteException;

    void onBatchGetGiftByUid(int opCode, GiftInfo[] gifts, MoneyInfo[] moneyInfos) throws RemoteException;

    void onBuyCarAck(int reasonCode, int carId, int carTime, String errorMsg) throws RemoteException;

    void onExchangeGift(int getGiftPacketSuccess) throws RemoteException;

    void onGetAllFaceAck(int resCode, FacePacketInfo[] packetInfos) throws RemoteException;

    void onGetCBPurchasedCarListAck(int reasonCode, CBPurchasedCarInfoV2[] response) throws RemoteException;

    /**
     * response is a raw Map. Its keys and values must be types Parcel.writeMap can write, and on
     * arrival they are resolved with the Stub class loader.
     */
    void onGetCarReceivedAck(int reasonCode, Map response) throws RemoteException;

    void onGetGarageCarListAck(int reasonCode, GarageCarInfoV2[] response) throws RemoteException;

    void onGetGiftGroup(int reasonCode, GiftGroupInfo[] response) throws RemoteException;

    void onGetGiftGroupV2(int reasonCode, int operationCode, GiftGroupInfoV2[] response) throws RemoteException;

    /**
     * isLastGiftList travels as a single byte, not as a boolean.
     */
    void onGetGiftHistoryListRes(int reasonCode, byte isLastGiftList, GiftRevAndSendInfo[] presentredList) throws RemoteException;

    void onGetHelloMoneyExchangeInfo(int avgTime, String goodsName, int uid, int num) throws RemoteException;

    void onGetPremiumListAck(int reasonCode, PremiumInfoV2[] premium) throws RemoteException;

    void onGetRechargeChannels(int reasonCode, String[] response) throws RemoteException;

    void onGetRechargeInfos(int reasonCode, PromotionInfo response) throws RemoteException;

    void onGetRequireCallMsg(int reasonCode, RequireCallMsg[] response) throws RemoteException;

    /**
     * The wire order is the byte, then the long, then the int, the same as the parameter order.
     */
    void onGetRevGiftStatusRes(byte isActive, long timeStamp, int switchState) throws RemoteException;

    void onGiveGift(int giftId, int giftNum, int giftCost, int targetUId, int flags) throws RemoteException;

    void onGiveGiftInChatroom(int reasonCode, String errorMsg) throws RemoteException;

    void onGiveGiftRequireForCall(int reasonCode, String errorMsg) throws RemoteException;

    void onGiveGiftV2(int reasonCode, String errorMsg) throws RemoteException;

    void onGiveGiftsNotification(int giftId, int giftCount, int totalCount, int fromUid, int toUid, long timeStamp) throws RemoteException;

    void onHelloMoneyExchange(int rescode, String rescodeStr) throws RemoteException;

    void onNewMsgNotify(int msgCnt) throws RemoteException;

    void onOpFailed(int opCode) throws RemoteException;

    void onPCS_GetCarRes(int reasonCode, String errorMsg, Map receivedCars) throws RemoteException;

    void onRechargeOrder(int reasonCode, String errorMsg, RechargeInfo response, String orderId, String rmbAmount) throws RemoteException;

    /**
     * Both object parameters may be null. Each is preceded on the wire by a 0 or 1 presence
     * marker, and needExchange travels as an int.
     */
    void onRechargeOrderV2(int reasonCode, String rechargeCode, RechargeInfo response, String orderId, String rmbAmount, boolean needExchange, PromotionInfo promotionInfo) throws RemoteException;

    void onReportOfflineMsg(int reason) throws RemoteException;

    void onSendFaceAck(int resCode, String errMsg) throws RemoteException;

    void onSuspendCarAck(int reasonCode) throws RemoteException;

    void onSwitchCarAck(int reasonCode, int carId, String errorMsg) throws RemoteException;

    /**
     * Unlike most callbacks here, this one starts with a String rather than a result code.
     */
    void onWxRechargeOrder(String errorMsg, boolean needExchange, PromotionInfo promotionInfo, WXChargeInfo wxChargeInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements IGiftResult {
        /**
         * Token written ahead of every argument list and checked on arrival. If it does not match,
         * enforceInterface throws instead of calling the listener.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.gift.IGiftResult";
        /**
         * Codes run from FIRST_CALL_TRANSACTION, which is 1. So onAnwserGetCarReceivedAck is 1,
         * and onWxRechargeOrder at offset 32 is 33. The onTransact switch and each Proxy method
         * use the same constant, and both processes must agree on the numbering or calls land on
         * the wrong method.
         */
        static final int TRANSACTION_onAnwserGetCarReceivedAck = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onBatchGetGiftByUid = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onBuyCarAck = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onExchangeGift = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onGetAllFaceAck = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onGetCBPurchasedCarListAck = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onGetCarReceivedAck = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onGetGarageCarListAck = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onGetGiftGroup = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onGetGiftGroupV2 = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onGetGiftHistoryListRes = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onGetHelloMoneyExchangeInfo = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onGetPremiumListAck = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onGetRechargeChannels = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onGetRechargeInfos = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onGetRequireCallMsg = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_onGetRevGiftStatusRes = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_onGiveGift = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_onGiveGiftInChatroom = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_onGiveGiftRequireForCall = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_onGiveGiftV2 = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_onGiveGiftsNotification = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_onHelloMoneyExchange = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_onNewMsgNotify = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_onOpFailed = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_onPCS_GetCarRes = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_onRechargeOrder = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_onRechargeOrderV2 = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_onReportOfflineMsg = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_onSendFaceAck = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_onSuspendCarAck = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_onSwitchCarAck = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_onWxRechargeOrder = IBinder.FIRST_CALL_TRANSACTION + 32;

        /**
         * attachInterface lets queryLocalInterface return this object, which is how asInterface
         * detects a listener in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * There are three outcomes. A null binder gives null. A binder whose local interface is an
         * IGiftResult is returned as is, so calls skip parceling and pass the caller's own
         * objects. Anything else is wrapped in a new Proxy on each call.
         */
        public static IGiftResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGiftResult) {
                return (IGiftResult) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Receiving half: it dispatches on code, reads the arguments in exactly the order the
         * matching Proxy method wrote them, and calls the abstract method. Returning true tells
         * Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query that asks a binder which interface it implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Two ints in the order reason, uid, matching the Proxy.
                case TRANSACTION_onAnwserGetCarReceivedAck: {
                    // Every case checks the token first. enforceInterface also consumes it, so
                    // reading any field before this call would take the token's bytes as data.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onAnwserGetCarReceivedAck(_arg0, _arg1);
                    // reply is null for one-way calls, which is how every Proxy method here sends.
                    // The status is still written if another client calls synchronously with a
                    // reply Parcel.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onBatchGetGiftByUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Two typed arrays follow the op code. Each is read with its own CREATOR, and
                    // either may arrive null if it was written as null.
                    GiftInfo[] _arg1 = data.createTypedArray(GiftInfo.CREATOR);
                    MoneyInfo[] _arg2 = data.createTypedArray(MoneyInfo.CREATOR);
                    onBatchGetGiftByUid(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onBuyCarAck: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    // readString returns null when a null String was written, so errorMsg may be
                    // null by the time the listener sees it.
                    String _arg3 = data.readString();
                    onBuyCarAck(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // Single-int callbacks read just one value after the token. Nothing here checks
                // that the Parcel is fully consumed, so the Proxy's writes must match these reads
                // exactly.
                case TRANSACTION_onExchangeGift: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onExchangeGift(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // resCode comes first, then the face packet array, which is passed to the listener
                // as received, including when it is null or empty.
                case TRANSACTION_onGetAllFaceAck: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    FacePacketInfo[] _arg1 = data.createTypedArray(FacePacketInfo.CREATOR);
                    onGetAllFaceAck(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetCBPurchasedCarListAck: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    CBPurchasedCarInfoV2[] _arg1 = data.createTypedArray(CBPurchasedCarInfoV2.CREATOR);
                    onGetCBPurchasedCarListAck(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetCarReceivedAck: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Rebuilds the Map written by writeMap, loading any class-typed values through
                    // the Stub class loader. A map written as null arrives as null.
                    Map _arg1 = data.readHashMap(Stub.class.getClassLoader());
                    onGetCarReceivedAck(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetGarageCarListAck: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    GarageCarInfoV2[] _arg1 = data.createTypedArray(GarageCarInfoV2.CREATOR);
                    onGetGarageCarListAck(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetGiftGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    GiftGroupInfo[] _arg1 = data.createTypedArray(GiftGroupInfo.CREATOR);
                    onGetGiftGroup(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // Two ints come before the array here, unlike the single int in onGetGiftGroup, so
                // the two layouts are not interchangeable.
                case TRANSACTION_onGetGiftGroupV2: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    GiftGroupInfoV2[] _arg2 = data.createTypedArray(GiftGroupInfoV2.CREATOR);
                    onGetGiftGroupV2(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetGiftHistoryListRes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // The byte is read between the int and the array, matching writeByte in the
                    // Proxy.
                    byte _arg1 = data.readByte();
                    GiftRevAndSendInfo[] _arg2 = data.createTypedArray(GiftRevAndSendInfo.CREATOR);
                    onGetGiftHistoryListRes(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // The order is int, String, int, int, matching the Proxy's avgTime, goodsName,
                // uid, num.
                case TRANSACTION_onGetHelloMoneyExchangeInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    onGetHelloMoneyExchangeInfo(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetPremiumListAck: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    PremiumInfoV2[] _arg1 = data.createTypedArray(PremiumInfoV2.CREATOR);
                    onGetPremiumListAck(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetRechargeChannels: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // createStringArray mirrors writeStringArray, and a null array comes back
                    // null.
                    String[] _arg1 = data.createStringArray();
                    onGetRechargeChannels(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetRechargeInfos: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // A leading int of 0 means null was sent. Any other value means a
                    // PromotionInfo follows, read with its CREATOR. For example, the ints 7 then 0
                    // give reasonCode 7 and a null response.
                    PromotionInfo _arg1 = data.readInt() != 0 ? PromotionInfo.CREATOR.createFromParcel(data) : null;
                    onGetRechargeInfos(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetRequireCallMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    RequireCallMsg[] _arg1 = data.createTypedArray(RequireCallMsg.CREATOR);
                    onGetRequireCallMsg(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetRevGiftStatusRes: {
                    data.enforceInterface(DESCRIPTOR);
                    byte _arg0 = data.readByte();
                    // The timestamp is a long and takes eight bytes. Reading it with readInt would
                    // shift switchState onto the wrong bytes.
                    long _arg1 = data.readLong();
                    int _arg2 = data.readInt();
                    onGetRevGiftStatusRes(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGiveGift: {
                    data.enforceInterface(DESCRIPTOR);
                    // Five ints in the order giftId, giftNum, giftCost, targetUId, flags. This
                    // flags is a callback argument, separate from onTransact's own flags
                    // parameter.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    onGiveGift(_arg0, _arg1, _arg2, _arg3, _arg4);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // This int-plus-String layout is identical to the next two cases, so only the
                // transaction code tells them apart.
                case TRANSACTION_onGiveGiftInChatroom: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onGiveGiftInChatroom(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGiveGiftRequireForCall: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onGiveGiftRequireForCall(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGiveGiftV2: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onGiveGiftV2(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGiveGiftsNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    // The long comes last, after five ints, in the parameter order of
                    // onGiveGiftsNotification.
                    long _arg5 = data.readLong();
                    onGiveGiftsNotification(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onHelloMoneyExchange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onHelloMoneyExchange(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // msgCnt is read as a plain int, and no range is enforced before the listener gets
                // it.
                case TRANSACTION_onNewMsgNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onNewMsgNotify(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onOpFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onOpFailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onPCS_GetCarRes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    // Same map handling as onGetCarReceivedAck, but after a reason code and an
                    // error string.
                    Map _arg2 = data.readHashMap(Stub.class.getClassLoader());
                    onPCS_GetCarRes(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onRechargeOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    // RechargeInfo uses the same presence marker. orderId and rmbAmount are read
                    // only after that optional object, so the marker must be present even when
                    // response is null.
                    RechargeInfo _arg2 = data.readInt() != 0 ? RechargeInfo.CREATOR.createFromParcel(data) : null;
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    onRechargeOrder(_arg0, _arg1, _arg2, _arg3, _arg4);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onRechargeOrderV2: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    RechargeInfo _arg2 = data.readInt() != 0 ? RechargeInfo.CREATOR.createFromParcel(data) : null;
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    // needExchange travels as an int, and any nonzero value reads as true. Trace:
                    // reasonCode, rechargeCode, marker 0, orderId, rmbAmount, 1, marker 0 yields a
                    // null response, needExchange true and a null promotionInfo.
                    boolean _arg5 = data.readInt() != 0;
                    PromotionInfo _arg6 = data.readInt() != 0 ? PromotionInfo.CREATOR.createFromParcel(data) : null;
                    onRechargeOrderV2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onReportOfflineMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onReportOfflineMsg(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSendFaceAck: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onSendFaceAck(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSuspendCarAck: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onSuspendCarAck(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // Two ints, then a String, in the order reasonCode, carId, errorMsg.
                case TRANSACTION_onSwitchCarAck: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    onSwitchCarAck(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onWxRechargeOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    // This case starts with a String, not an int, so the Proxy must write errorMsg
                    // first.
                    String _arg0 = data.readString();
                    boolean _arg1 = data.readInt() != 0;
                    // Two optional objects come in a row, each with its own marker. A 1 followed
                    // by promotionInfo's fields and then a 0 means promotionInfo is present and
                    // wxChargeInfo is null.
                    PromotionInfo _arg2 = data.readInt() != 0 ? PromotionInfo.CREATOR.createFromParcel(data) : null;
                    WXChargeInfo _arg3 = data.readInt() != 0 ? WXChargeInfo.CREATOR.createFromParcel(data) : null;
                    onWxRechargeOrder(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Codes outside this interface fall back to Binder's default handling, which
                    // returns false for codes it does not recognize.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending half, used when the listener lives in another process. Each method borrows a
         * Parcel, writes the token and arguments, sends a one-way transaction with no reply
         * Parcel, and recycles the Parcel in finally so it returns to the pool even if transact
         * throws.
         */
        private static class Proxy implements IGiftResult {
            /**
             * Binder of the remote Stub, and the target of every transaction sent here.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this Proxy, so it can be passed on or
                // compared with other references to the same listener.
                return mRemote;
            }

            /**
             * Not part of IGiftResult. It exposes the token this Proxy writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAnwserGetCarReceivedAck(int reason, int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    _data.writeInt(uid);
                    // With FLAG_ONEWAY, transact returns without waiting for the listener to run.
                    // Exceptions thrown by the listener are not reported back, though a dead
                    // remote can still surface as a RemoteException.
                    mRemote.transact(TRANSACTION_onAnwserGetCarReceivedAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBatchGetGiftByUid(int opCode, GiftInfo[] gifts, MoneyInfo[] moneyInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(opCode);
                    // writeTypedArray writes the length, or -1 for null, then each element with
                    // its own marker. The flag 0 asks for no special write behavior.
                    _data.writeTypedArray(gifts, 0);
                    _data.writeTypedArray(moneyInfos, 0);
                    mRemote.transact(TRANSACTION_onBatchGetGiftByUid, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBuyCarAck(int reasonCode, int carId, int carTime, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeInt(carId);
                    _data.writeInt(carTime);
                    // errorMsg may be null. writeString records that, and readString returns null
                    // on the other side.
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onBuyCarAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onExchangeGift(int getGiftPacketSuccess) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a bare int, and the receiver reads back exactly one int.
                    _data.writeInt(getGiftPacketSuccess);
                    mRemote.transact(TRANSACTION_onExchangeGift, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetAllFaceAck(int resCode, FacePacketInfo[] packetInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    // The shape shared by the list acks: a result code, then one typed array.
                    _data.writeTypedArray(packetInfos, 0);
                    mRemote.transact(TRANSACTION_onGetAllFaceAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetCBPurchasedCarListAck(int reasonCode, CBPurchasedCarInfoV2[] response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeTypedArray(response, 0);
                    mRemote.transact(TRANSACTION_onGetCBPurchasedCarListAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetCarReceivedAck(int reasonCode, Map response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    // writeMap fails at run time if a key or value is of a type Parcel cannot
                    // write, so response must hold only writable types.
                    _data.writeMap(response);
                    mRemote.transact(TRANSACTION_onGetCarReceivedAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetGarageCarListAck(int reasonCode, GarageCarInfoV2[] response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeTypedArray(response, 0);
                    mRemote.transact(TRANSACTION_onGetGarageCarListAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetGiftGroup(int reasonCode, GiftGroupInfo[] response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeTypedArray(response, 0);
                    mRemote.transact(TRANSACTION_onGetGiftGroup, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetGiftGroupV2(int reasonCode, int operationCode, GiftGroupInfoV2[] response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    // operationCode goes between reasonCode and the array, and the Stub reads two
                    // ints before the array.
                    _data.writeInt(operationCode);
                    _data.writeTypedArray(response, 0);
                    mRemote.transact(TRANSACTION_onGetGiftGroupV2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetGiftHistoryListRes(int reasonCode, byte isLastGiftList, GiftRevAndSendInfo[] presentredList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    // Written with writeByte and read back with readByte at the same position.
                    _data.writeByte(isLastGiftList);
                    _data.writeTypedArray(presentredList, 0);
                    mRemote.transact(TRANSACTION_onGetGiftHistoryListRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetHelloMoneyExchangeInfo(int avgTime, String goodsName, int uid, int num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(avgTime);
                    // goodsName sits between avgTime and uid, so the receiver reads int, String,
                    // int, int.
                    _data.writeString(goodsName);
                    _data.writeInt(uid);
                    _data.writeInt(num);
                    mRemote.transact(TRANSACTION_onGetHelloMoneyExchangeInfo, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetPremiumListAck(int reasonCode, PremiumInfoV2[] premium) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeTypedArray(premium, 0);
                    mRemote.transact(TRANSACTION_onGetPremiumListAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRechargeChannels(int reasonCode, String[] response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    // A null response is written as length -1 and read back as null.
                    _data.writeStringArray(response);
                    mRemote.transact(TRANSACTION_onGetRechargeChannels, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRechargeInfos(int reasonCode, PromotionInfo response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    // Presence marker: 1 followed by the object's own fields, or just 0 when
                    // response is null. onTransact checks this int before calling
                    // PromotionInfo.CREATOR.
                    if (response != null) {
                        _data.writeInt(1);
                        // Flag 0 here because the object is an argument, not a return value.
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onGetRechargeInfos, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRequireCallMsg(int reasonCode, RequireCallMsg[] response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeTypedArray(response, 0);
                    mRemote.transact(TRANSACTION_onGetRequireCallMsg, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRevGiftStatusRes(byte isActive, long timeStamp, int switchState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(isActive);
                    // timeStamp is written as a long in the middle position, between the byte and
                    // the int.
                    _data.writeLong(timeStamp);
                    _data.writeInt(switchState);
                    mRemote.transact(TRANSACTION_onGetRevGiftStatusRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGiveGift(int giftId, int giftNum, int giftCost, int targetUId, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(giftId);
                    _data.writeInt(giftNum);
                    _data.writeInt(giftCost);
                    _data.writeInt(targetUId);
                    // flags is the callback's argument, while the transaction itself always uses
                    // FLAG_ONEWAY.
                    _data.writeInt(flags);
                    mRemote.transact(TRANSACTION_onGiveGift, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGiveGiftInChatroom(int reasonCode, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeString(errorMsg);
                    // The layout matches onGiveGiftRequireForCall and onGiveGiftV2 exactly. Only
                    // the transaction code separates them, so the codes must not be swapped.
                    mRemote.transact(TRANSACTION_onGiveGiftInChatroom, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGiveGiftRequireForCall(int reasonCode, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onGiveGiftRequireForCall, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGiveGiftV2(int reasonCode, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onGiveGiftV2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGiveGiftsNotification(int giftId, int giftCount, int totalCount, int fromUid, int toUid, long timeStamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(giftId);
                    _data.writeInt(giftCount);
                    _data.writeInt(totalCount);
                    _data.writeInt(fromUid);
                    _data.writeInt(toUid);
                    // The long goes last, after the five ints.
                    _data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_onGiveGiftsNotification, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onHelloMoneyExchange(int rescode, String rescodeStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(rescode);
                    // rescodeStr may be null, which arrives as null after readString.
                    _data.writeString(rescodeStr);
                    mRemote.transact(TRANSACTION_onHelloMoneyExchange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNewMsgNotify(int msgCnt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // msgCnt is passed unchecked, and any int value, including negative ones,
                    // reaches the listener.
                    _data.writeInt(msgCnt);
                    mRemote.transact(TRANSACTION_onNewMsgNotify, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onOpFailed(int opCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(opCode);
                    mRemote.transact(TRANSACTION_onOpFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPCS_GetCarRes(int reasonCode, String errorMsg, Map receivedCars) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeString(errorMsg);
                    // receivedCars follows errorMsg and obeys the same writeMap rules as
                    // onGetCarReceivedAck.
                    _data.writeMap(receivedCars);
                    mRemote.transact(TRANSACTION_onPCS_GetCarRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRechargeOrder(int reasonCode, String errorMsg, RechargeInfo response, String orderId, String rmbAmount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeString(errorMsg);
                    // A null response still writes a 0 marker, so orderId and rmbAmount stay at
                    // the positions the receiver expects.
                    if (response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(orderId);
                    _data.writeString(rmbAmount);
                    mRemote.transact(TRANSACTION_onRechargeOrder, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRechargeOrderV2(int reasonCode, String rechargeCode, RechargeInfo response, String orderId, String rmbAmount, boolean needExchange, PromotionInfo promotionInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    _data.writeString(rechargeCode);
                    if (response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(orderId);
                    _data.writeString(rmbAmount);
                    // Booleans are written as a 1 or 0 int, and the receiver treats any nonzero
                    // value as true.
                    _data.writeInt(needExchange ? 1 : 0);
                    // Second presence marker. With promotionInfo null, this call ends with the int
                    // 0.
                    if (promotionInfo != null) {
                        _data.writeInt(1);
                        promotionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onRechargeOrderV2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReportOfflineMsg(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A single int after the token, read by the Stub with one readInt.
                    _data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onReportOfflineMsg, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSendFaceAck(int resCode, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    // errMsg follows resCode, in the same int-then-String order the Stub reads.
                    _data.writeString(errMsg);
                    mRemote.transact(TRANSACTION_onSendFaceAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSuspendCarAck(int reasonCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the reason code is sent, with no car id or message, unlike
                    // onSwitchCarAck.
                    _data.writeInt(reasonCode);
                    mRemote.transact(TRANSACTION_onSuspendCarAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSwitchCarAck(int reasonCode, int carId, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // reasonCode, carId, errorMsg: the Stub reads two ints and then a String.
                    _data.writeInt(reasonCode);
                    _data.writeInt(carId);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onSwitchCarAck, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onWxRechargeOrder(String errorMsg, boolean needExchange, PromotionInfo promotionInfo, WXChargeInfo wxChargeInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(errorMsg);
                    // needExchange comes before both optional objects here, whereas in
                    // onRechargeOrderV2 it follows the strings.
                    _data.writeInt(needExchange ? 1 : 0);
                    if (promotionInfo != null) {
                        _data.writeInt(1);
                        promotionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // wxChargeInfo is written last with its own marker. When both objects are
                    // null, the payload after errorMsg and needExchange is the ints 0, 0.
                    if (wxChargeInfo != null) {
                        _data.writeInt(1);
                        wxChargeInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onWxRechargeOrder, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
