/*
 * Wraps each asynchronous gift, recharge, car and face request in a static call. Each call fetches
 * the shared IGiftManager from YYGlobals, forwards its arguments unchanged, and hands the manager
 * a fresh MyStub around the caller's IGiftResult. MyStub receives the manager's callbacks, which
 * as a Binder stub may arrive off the main thread, and re-posts each one to the main looper before
 * calling the wrapped result. A failure before or during the remote call is reported locally, in
 * most methods as code 9 through LetUtil.notifyGiftResultFailed, so callers get a callback rather
 * than an exception. Only the two registration methods return a value, telling whether the call
 * reached the manager.
 */
package com.yy.huanju.outlets;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.huanju.util.Log;
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftGroupInfo;
import com.yy.sdk.module.gift.GiftGroupInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.GiftRevAndSendInfo;
import com.yy.sdk.module.gift.IGiftManager;
import com.yy.sdk.module.gift.IGiftResult;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.module.gift.PremiumInfoV2;
import com.yy.sdk.module.gift.PromotionInfo;
import com.yy.sdk.module.gift.RechargeInfo;
import com.yy.sdk.module.gift.RequireCallMsg;
import com.yy.sdk.module.gift.WXChargeInfo;
import com.yy.sdk.util.YYDebug;

import java.util.Map;

/**
 * Holds no state besides the log tag. Every method is static and looks the manager up again on
 * each call, so a manager that becomes available later is used without any re-initialisation here.
 */
public class GiftLet {
    private static final String TAG = "GiftLet";

    /**
     * Asks the manager for the gift and money data of uid. The reply reaches giftresult through
     * MyStub on the main thread. A missing manager or a RemoteException reports code 9 instead.
     */
    public static void batchGetGiftsByUid(int uid, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        // With no manager no remote call can be made, so the request ends here with code 9 and
        // nothing is sent.
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            // A new MyStub is built for each request, so its one-shot release of giftresult
            // affects only this request and not others that share the same IGiftResult.
            mgr.batchGetGiftsByUid(uid, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Sends one gift from giveuid to touid, forwarding the type, type id, count and bTalkGift flag
     * exactly as given. Nothing is checked here, so for example a giftCount of 0 or a negative uid
     * reaches the manager unchanged.
     */
    public static void giveGift(int giveuid, int touid, int giftType, int giftTypeId, int giftCount, int bTalkGift, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.giveGift(giveuid, touid, giftType, giftTypeId, giftCount, bTalkGift, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Forwards an exchange request for uid in chat chatId. Like the other request methods it
     * returns at once, and the answer arrives later on the main thread, or as code 9 on a local
     * failure.
     */
    public static void exchangeGift(int uid, int giftType, int giftCount, int chatId, int bTalkGift, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.exchangeGift(uid, giftType, giftCount, chatId, bTalkGift, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Requests the gift groups for version. The version passes through untouched, so any
     * comparison with a cached version happens outside this method.
     */
    public static void getGiftGroup(int version, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getGiftGroup(version, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Same flow as getGiftGroup, with the extra giftType forwarded to the manager's
     * getGiftGroupV2.
     */
    public static void getGiftGroupV2(int version, int giftType, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getGiftGroupV2(version, giftType, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }


    /**
     * Registers giftresult, wrapped in MyStub, as the manager's notification handler. Returns true
     * once the remote call comes back without a RemoteException. False means either no manager or
     * a failed call, and in neither case is a failure callback sent.
     */
    public static boolean regNotificationHandler(IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            return false;
        }
        try {
            // A null giftresult is passed as null rather than as a stub wrapping null. The stub
            // keeps its target after onGiveGiftsNotification and onNewMsgNotify, so those keep
            // arriving. Any one-shot callback on it would release the target and silence the later
            // ones.
            mgr.regNotificationHandler((giftresult == null) ? null : new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * When channels is non-null the manager is never asked. giftresult is called directly on the
     * calling thread, bypassing MyStub, with vender in the first argument slot. Only a null
     * channels array leads to the remote query, whose reply then comes through MyStub on the main
     * thread.
     */
    public static void getRechargeChannels(String[] channels, int vender, IGiftResult giftresult) {
        if (channels != null) {
            try {
                giftresult.onGetRechargeChannels(vender, channels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Reached only with channels == null; from here on the flow is the standard lookup,
        // stub-wrapped call and code 9 on failure.
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getRechargeChannels(vender, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Requests recharge information for version, with the standard failure handling and the reply
     * delivered through MyStub.
     */
    public static void getRechargeInfos(int version, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getRechargeInfos(version, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Places a recharge order for productId within productGroup under orderName. When the manager
     * is missing the order is never sent and only code 9 is reported.
     */
    public static void rechargeOrder(int productId, int productGroup, String orderName, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.rechargeOrder(productId, productGroup, orderName, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Extends rechargeOrder with the bPerfereneceForRed flag and the visible value, both forwarded
     * unchanged to the manager's rechargeOrderV2.
     */
    public static void rechargeOrderV2(int productId, int productGroup, String orderName, boolean bPerfereneceForRed, int visible, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.rechargeOrderV2(productId, productGroup, orderName, bPerfereneceForRed, visible, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Forwards the long timeStamp, giftsCount and byte type as given. This method keeps no
     * position between calls, so any continuation point must be supplied by the caller on the next
     * call.
     */
    public static void getGiftHistoryList(long timeStamp, int giftsCount, byte type, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getGiftHistoryList(timeStamp, giftsCount, type, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Requests the require-call messages for an int timeStamp, which is forwarded as an int
     * without conversion, unlike the long used by getGiftHistoryList.
     */
    public static void getRequireCallMsg(int timeStamp, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getRequireCallMsg(timeStamp, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Reports acceptUid, KeyId and showMsg to the manager. KeyId is forwarded as given, null
     * included, because nothing here inspects it.
     */
    public static void reportOfflineMsg(int acceptUid, String KeyId, int showMsg, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.reportOfflineMsg(acceptUid, KeyId, showMsg, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Takes the same argument list as giveGift but calls the manager's giveGiftRequireForCall. The
     * failure handling is identical.
     */
    public static void giveGiftRequireForCall(int giveuid, int touid, int giftType, int giftTypeId, int giftCount, int bTalkGift, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.giveGiftRequireForCall(giveuid, touid, giftType, giftTypeId, giftCount, bTalkGift, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Adds the 64-bit callId to the giveGift arguments and calls giveGiftInChatroom on the
     * manager; the uids stay int.
     */
    public static void giveGiftInChatroom(int giveUid, int touid, int giftType, int giftTypeId, int giftCount, int bTalkGift, long callId, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.giveGiftInChatroom(giveUid, touid, giftType, giftTypeId, giftCount, bTalkGift, callId, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Sends one gift type to several recipients at once by calling the manager's giveGiftReqV2.
     * touids is forwarded as the same array, so an empty or null array reaches the manager
     * unchanged.
     */
    public static void giveGiftV2(int[] touids, int giftTypeId, int giftCount, long chatId, byte showFlag, byte sourceType, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.giveGiftReqV2(touids, giftTypeId, giftCount, chatId, showFlag, sourceType, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }


    /**
     * Registers giftresult with the manager directly, without MyStub. Its callbacks are therefore
     * not re-posted to the main thread by this class and are never released after one use. Returns
     * false on a missing manager or a RemoteException.
     */
    public static boolean regNewMsgHandler(IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            return false;
        }
        try {
            mgr.regNewMsgHandler(giftresult);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Asks the manager to inject a new gift message and reports nothing back. A missing manager is
     * only logged and a RemoteException only printed.
     */
    public static void injectNewGiftMsg() {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null:inject");
        }

        // The branch above does not return, so this second null check is what keeps the remote
        // call from running on a null manager.
        if (mgr != null) {
            try {
                mgr.injectNewGiftMsg();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a face from fromId to toIds with the buySelf flag in chat cId. Its failure paths do
     * not use LetUtil. Instead they call onSendFaceAck with code 9 and a fixed message through a
     * new MyStub, so even a local failure reaches giftresult through the main looper rather than
     * inline.
     */
    public static void giveFaceInChatroom(int fromId, int[] toIds, int buySelf, long cId, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            try {
                // MyStub is called directly here, not through the manager, so the ack is still
                // posted to the main thread. If giftresult is null, the stub's null check makes
                // this a no-op.
                new MyStub(giftresult).onSendFaceAck(9, "状态错误");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            // The stub created here is separate from the ones used for the failure acks, so each
            // delivery path has its own one-shot release.
            mgr.sendFace(fromId, toIds, buySelf, cId, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                // A fresh MyStub is used, so this report does not depend on the state of the stub
                // already handed to sendFace.
                new MyStub(giftresult).onSendFaceAck(9, "状态错误");
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Requests exchange information for uid through the standard flow: manager lookup, a
     * stub-wrapped remote call, and code 9 on a local failure.
     */
    public static void getHelloMoneyExchangeInfo(int uid, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getHelloMoneyExchangeInfo(uid, new MyStub(giftresult));
        } catch (RemoteException e) {
            // A failed remote call is printed and reported with failure code 9, like the
            // missing-manager path above.
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Starts the exchange for uid. The call returns before the exchange completes, and its outcome
     * is known only from the callback on giftresult.
     */
    public static void helloMoneyExchange(int uid, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.helloMoneyExchange(uid, new MyStub(giftresult));
        } catch (RemoteException e) {
            // As in getHelloMoneyExchangeInfo, a RemoteException here is printed and reported
            // with failure code 9.
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Requests every face packet for gameType. Failures come back as onGetAllFaceAck with a null
     * array rather than a failure code, so callers must handle null. A missing manager echoes
     * gameType, while a RemoteException puts 0 in that slot. For example, gameType 3 comes back as
     * 3 or 0 depending on which path failed.
     */
    public static void getAllFaces(int gameType, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            try {
                new MyStub(giftresult).onGetAllFaceAck(gameType, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            mgr.getAllFace(gameType, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                // The RemoteException path passes 0 as the first argument, not gameType; a caller
                // telling the two failures apart can use that difference.
                new MyStub(giftresult).onGetAllFaceAck(0, null);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Requests the purchased-car list for uid, with code 9 on a missing manager or a
     * RemoteException.
     */
    public static void getCBPurchasedCarList(int uid, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getCBPurchasedCarList(uid, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Forwards giftType to the manager's getGetGarageCarList; the failure handling matches every
     * other car request in this class.
     */
    public static void getGetGarageCarList(int giftType, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getGetGarageCarList(giftType, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Buys carId for duration. Both ints are forwarded without range checks, so whether a zero or
     * negative duration is accepted is left to the manager.
     */
    public static void buyCar(int carId, int duration, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.buyCar(carId, duration, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Switches the active car to carId; the reply is delivered through a fresh MyStub.
     */
    public static void switchCar(int carId, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.switchCar(carId, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Forwards the usePresent int unchanged to getPremiumList.
     */
    public static void getPremiumList(int usePresent, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getPremiumList(usePresent, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Requests received cars for the int timeStamp; only the remote method differs from the other
     * car requests.
     */
    public static void getCarReceived(int timeStamp, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getCarReceived(timeStamp, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Sends an answer for giveUid with the carList array. The array reference is forwarded
     * unchanged, so null or empty arrays are not filtered here.
     */
    public static void anwserGetCarReceived(int giveUid, int[] carList, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.anwserGetCarReceived(giveUid, carList, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Passes the int[] giveUid to getGetCar as one batch rather than one call per uid.
     */
    public static void getGetCar(int[] giveUid, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getGetCar(giveUid, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Suspends carId; the reply is delivered through a fresh MyStub, with code 9 on a local
     * failure.
     */
    public static void suspendCar(int carId, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.suspendCar(carId, new MyStub(giftresult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }

    }

    /**
     * Differs from the other request methods only in logging. The warning names the method, and
     * the RemoteException is logged with Log.e and its stack trace instead of printStackTrace;
     * code 9 is still reported.
     */
    public static void wxRechargeOrder(int productId, String orderName, boolean bPerfereneceForRed, int visible, IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "wxRechargeOrder mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.wxRechargeOrder(productId, orderName, bPerfereneceForRed, visible, new MyStub(giftresult));
        } catch (RemoteException e) {
            Log.e(TAG, "wxRechargeOrder RemoteException", e);
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    /**
     * Takes no request arguments and uses the same Log.e-based failure handling as
     * wxRechargeOrder.
     */
    public static void getRevGiftStatus(IGiftResult giftresult) {
        IGiftManager mgr = YYGlobals.giftManager();
        if (mgr == null) {
            Log.w(TAG, "getRevGiftStatus mgr is null ");
            LetUtil.notifyGiftResultFailed(giftresult, 9);
            return;
        }
        try {
            mgr.getRevGiftStatus(new MyStub(giftresult));
        } catch (RemoteException e) {
            Log.e(TAG, "getRevGiftStatus RemoteException", e);
            LetUtil.notifyGiftResultFailed(giftresult, 9);
        }
    }

    // Forwards each callback to the wrapped result on the main thread; one-shot callbacks release it afterwards.
    static class MyStub extends IGiftResult.Stub {
        /**
         * The caller's result, set once in the constructor. It is nulled on the main thread after
         * the first one-shot callback runs, after which every callback on this stub returns early.
         * If a caller passes null it is null from the start, which makes every callback a no-op.
         */
        private IGiftResult mGiftResult;
        /**
         * Each stub owns a Handler on the main looper, so every forwarded call runs on the main
         * thread in posting order, whichever Binder thread delivered it.
         */
        private Handler sUIHandler = new Handler(Looper.getMainLooper());

        /**
         * Stores the result without checking it, so null is accepted.
         */
        public MyStub(IGiftResult iGiftResult) {
            boolean assertValue = YYDebug.RELEASE_VERSION;
            mGiftResult = iGiftResult;
        }

        @Override
        public void onOpFailed(final int arg0) throws RemoteException {
            if (mGiftResult == null) return;
            // post returns immediately, so the Binder call finishes before the wrapped result is
            // invoked.
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mGiftResult == null) return;
                        mGiftResult.onOpFailed(arg0);
                        // Clearing the field after the call makes this a one-shot delivery. A
                        // RemoteException thrown by the call skips this line, leaving the stub
                        // unreleased.
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        /**
         * Forwards gameId and the face array, which is null when getAllFaces reports a failure,
         * then releases the result.
         */
        @Override
        public void onGetAllFaceAck(final int gameId, final FacePacketInfo[] facePacketInfos)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetAllFaceAck(gameId, facePacketInfos);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Also receives the local failure ack built by giveFaceInChatroom, code 9 with a fixed
         * message. It is forwarded and released like any other one-shot callback.
         */
        @Override
        public void onSendFaceAck(final int resCode, final String errMsg) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onSendFaceAck(resCode, errMsg);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The purchased-car array is passed on as the same reference; this stub neither copies nor
         * inspects it.
         */
        @Override
        public void onGetCBPurchasedCarListAck(final int uid, final CBPurchasedCarInfoV2[] carPurchased)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetCBPurchasedCarListAck(uid, carPurchased);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards resCode and the garage array, then releases the result.
         */
        @Override
        public void onGetGarageCarListAck(final int resCode, final GarageCarInfoV2[] garageCarInfos)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetGarageCarListAck(resCode, garageCarInfos);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * All four values are captured as finals when the Binder call arrives, so the main thread
         * sees exactly what the manager sent.
         */
        @Override
        public void onBuyCarAck(final int payType, final int giveUid, final int carId, final String msg)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onBuyCarAck(payType, giveUid, carId, msg);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards resCode, oldCarId and msg on the main thread, then releases the result.
         */
        @Override
        public void onSwitchCarAck(final int resCode, final int oldCarId, final String msg)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onSwitchCarAck(resCode, oldCarId, msg);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards the premium array by reference, then releases the result so later callbacks on
         * this stub are ignored.
         */
        @Override
        public void onGetPremiumListAck(final int resCode, final PremiumInfoV2[] premiumInfos)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetPremiumListAck(resCode, premiumInfos);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The raw Map is forwarded as the same reference with no copy or type check, then the
         * result is released.
         */
        @Override
        public void onGetCarReceivedAck(final int timeStamp, final Map carReceivedMap)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetCarReceivedAck(timeStamp, carReceivedMap);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards resCode and carId, then releases the result.
         */
        @Override
        public void onAnwserGetCarReceivedAck(final int resCode, final int carId) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onAnwserGetCarReceivedAck(resCode, carId);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Like onGetCarReceivedAck, the Map is passed through as the same reference, together with
         * resCode and msg.
         */
        @Override
        public void onPCS_GetCarRes(final int resCode, final String msg, final Map carGetMap) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onPCS_GetCarRes(resCode, msg, carGetMap);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards resCode; after this runs, any further callback on this stub is dropped.
         */
        @Override
        public void onSuspendCarAck(final int resCode) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onSuspendCarAck(resCode);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * All four values, including the PromotionInfo and WXChargeInfo objects, are captured as
         * finals and handed over on the main thread, then the result is released.
         */
        @Override
        public void onWxRechargeOrder(
                final String signInfo
                , final boolean bPreferenceForRed
                , final PromotionInfo info
                , final WXChargeInfo wxChargeInfo
        ) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onWxRechargeOrder(signInfo, bPreferenceForRed, info, wxChargeInfo);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The five ints are captured when the Binder call arrives, so the main thread receives the
         * values the manager sent even if another callback follows.
         */
        @Override
        public void onGiveGift(
                final int cookie, final int giftId, final int giftType
                , final int errCode, final int prinumCount) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGiveGift(cookie, giftId, giftType, errCode, prinumCount);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards the version and group array, then releases the result.
         */
        @Override
        public void onGetGiftGroup(
                final int version, final GiftGroupInfo[] giftGroupInfos) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetGiftGroup(version, giftGroupInfos);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards errCode, then releases the result, so this stub delivers at most one reply.
         */
        @Override
        public void onExchangeGift(final int errCode) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onExchangeGift(errCode);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            });
        }

        /**
         * Both arrays are passed by reference. Either may be null as far as this stub is
         * concerned, since nothing here inspects them.
         */
        @Override
        public void onBatchGetGiftByUid(final int errCode, final GiftInfo[] pGiftArr, final MoneyInfo[] pMoneyArr) throws
                RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onBatchGetGiftByUid(errCode, pGiftArr, pMoneyArr);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Unlike the one-shot callbacks, this one never nulls mGiftResult. A stub registered
         * through regNotificationHandler therefore keeps forwarding every notification, each
         * delivered in the order it was posted.
         */
        @Override
        public void onGiveGiftsNotification(
                final int fromUid, final int productType, final int productId
                , final int productCount, final int cookie, final long timeStamp) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // There is no null check inside run, so this relies on no one-shot
                        // callback on the same stub having released the result in between.
                        mGiftResult.onGiveGiftsNotification(fromUid, productType, productId, productCount, cookie, timeStamp);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reached only when getRechargeChannels went to the manager. The cached-channels path
         * calls the result directly and never reaches this stub.
         */
        @Override
        public void onGetRechargeChannels(final int errCode, final String[] strArr) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetRechargeChannels(errCode, strArr);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards flag and the PromotionInfo, then releases the result.
         */
        @Override
        public void onGetRechargeInfos(
                final int flag, final PromotionInfo info) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetRechargeInfos(flag, info);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards all five values of the order reply, including the string orderId and price,
         * then releases the result.
         */
        @Override
        public void onRechargeOrder(
                final int errCode, final String signInfo, final RechargeInfo info
                , final String orderId, final String price) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onRechargeOrder(errCode, signInfo, info, orderId, price);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Adds bPreferenceForRed and a PromotionInfo to the onRechargeOrder values; forwarding and
         * release are the same.
         */
        @Override
        public void onRechargeOrderV2(final int errCode, final String signInfo, final RechargeInfo info
                , final String orderId, final String price, final boolean bPreferenceForRed, final PromotionInfo pInfo) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onRechargeOrderV2(errCode, signInfo, info, orderId, price, bPreferenceForRed, pInfo);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards errCode and the message array by reference, then releases the result.
         */
        @Override
        public void onGetRequireCallMsg(
                final int errCode, final RequireCallMsg[] msgArr) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetRequireCallMsg(errCode, msgArr);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Also leaves mGiftResult in place, so it can fire repeatedly on a registered stub.
         */
        @Override
        public void onNewMsgNotify(final int msgcount) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Skips the call if a one-shot callback on the same stub released the
                        // result after this was posted.
                        if (mGiftResult != null) {
                            mGiftResult.onNewMsgNotify(msgcount);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards errCode from the offline-message report, then releases the result.
         */
        @Override
        public void onReportOfflineMsg(final int errCode) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onReportOfflineMsg(errCode);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards cookie and errMsg, then releases the result.
         */
        @Override
        public void onGiveGiftRequireForCall(final int cookie, final String errMsg) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGiveGiftRequireForCall(cookie, errMsg);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards cookie and errMsg for the chatroom gift, then releases the result.
         */
        @Override
        public void onGiveGiftInChatroom(final int cookie, final String errMsg) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGiveGiftInChatroom(cookie, errMsg);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards the reply to giveGiftV2, then releases the result.
         */
        @Override
        public void onGiveGiftV2(final int cookie, final String errMsg) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGiveGiftV2(cookie, errMsg);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The two totals are forwarded as ints, exactly as received, along with cookie and errMsg.
         */
        @Override
        public void onGetHelloMoneyExchangeInfo(
                final int cookie, final String errMsg, final int totalHellomoney
                , final int totalRedDiamond) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetHelloMoneyExchangeInfo(cookie, errMsg, totalHellomoney, totalRedDiamond);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards cookie and errMsg, then releases the result.
         */
        @Override
        public void onHelloMoneyExchange(final int cookie, final String errMsg) throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onHelloMoneyExchange(cookie, errMsg);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Forwards version, type and the group array, then releases the result.
         */
        @Override
        public void onGetGiftGroupV2(
                final int version, final int type, final GiftGroupInfoV2[] giftGroupInfos)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetGiftGroupV2(version, type, giftGroupInfos);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The byte option keeps its type across the post, and the array goes on by reference.
         */
        @Override
        public void onGetGiftHistoryListRes(
                final int result, final byte option, final GiftRevAndSendInfo[] infos)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetGiftHistoryListRes(result, option, infos);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The byte sw, long timestamp and int prismCount keep their types across the post. The
         * result is released afterwards, like every other one-shot callback here.
         */
        @Override
        public void onGetRevGiftStatusRes(final byte sw, final long timestamp, final int prismCount)
                throws RemoteException {
            if (mGiftResult == null)
                return;
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGiftResult.onGetRevGiftStatusRes(sw, timestamp, prismCount);
                        mGiftResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
