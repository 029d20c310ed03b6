/*
 * Bridges the gift, recharge, face-pack and car operations of a binder interface to a
 * ServiceClient. Each public request method fills a protocol object with a fresh sequence id from
 * mDataSource (most also add mConfig.appId()) and sends it. It hands the reply to a private handle
 * method, which turns it into a call on the caller's IGiftResult; most of them treat result code
 * 200 as success and send any other code to onOpFailed. Push callbacks registered in the
 * constructor forward gift and new-message notifications to the two handlers set by
 * regNotificationHandler and regNewMsgHandler. Gifts received by the local uid, successful sends
 * in calls and rooms, and cars bought for another uid are stored as GiftDao rows through
 * GiftUtils.insertGiftMsg.
 */
package com.yy.sdk.module.gift;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.huanju.content.util.GiftUtils;
import com.yy.huanju.content.util.GiftUtils.GiftDao;
import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.gift.PCS_BatchGetGiftsByUidAck;
import com.yy.sdk.protocol.gift.PCS_BatchGetGiftsByUidReq;
import com.yy.sdk.protocol.gift.PCS_BuyCarReq;
import com.yy.sdk.protocol.gift.PCS_BuyCarRes;
import com.yy.sdk.protocol.gift.PCS_ExchangeGiftAck;
import com.yy.sdk.protocol.gift.PCS_ExchangeGiftReq;
import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftAckV2;
import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftReqV2;
import com.yy.sdk.protocol.gift.PCS_GetCBPurchasedCarListReqV2;
import com.yy.sdk.protocol.gift.PCS_GetCBPurchasedCarListResV2;
import com.yy.sdk.protocol.gift.PCS_GetCarReceivedAck;
import com.yy.sdk.protocol.gift.PCS_GetCarReceivedAckRes;
import com.yy.sdk.protocol.gift.PCS_GetCarReceivedReq;
import com.yy.sdk.protocol.gift.PCS_GetCarReceivedRes;
import com.yy.sdk.protocol.gift.PCS_GetCarReqV2;
import com.yy.sdk.protocol.gift.PCS_GetCarResV2;
import com.yy.sdk.protocol.gift.PCS_GetFacePacketListReq;
import com.yy.sdk.protocol.gift.PCS_GetFacePacketListRes;
import com.yy.sdk.protocol.gift.PCS_GetGarageCarListReqV2;
import com.yy.sdk.protocol.gift.PCS_GetGarageCarListResV2;
import com.yy.sdk.protocol.gift.PCS_GetGiftGroupAck;
import com.yy.sdk.protocol.gift.PCS_GetGiftGroupReq;
import com.yy.sdk.protocol.gift.PCS_GetGiftGroupV2Ack;
import com.yy.sdk.protocol.gift.PCS_GetGiftGroupV2Req;
import com.yy.sdk.protocol.gift.PCS_GetGiftListReq;
import com.yy.sdk.protocol.gift.PCS_GetGiftListRes;
import com.yy.sdk.protocol.gift.PCS_GetHelloMoneyExchangeInfoAck;
import com.yy.sdk.protocol.gift.PCS_GetHelloMoneyExchangeInfoReq;
import com.yy.sdk.protocol.gift.PCS_GetPremiumListV2Req;
import com.yy.sdk.protocol.gift.PCS_GetPremiumListV2Res;
import com.yy.sdk.protocol.gift.PCS_GetRechargeChannelsAck;
import com.yy.sdk.protocol.gift.PCS_GetRechargeChannelsReq;
import com.yy.sdk.protocol.gift.PCS_GetRechargeInfosV2Ack;
import com.yy.sdk.protocol.gift.PCS_GetRechargeInfosV2Req;
import com.yy.sdk.protocol.gift.PCS_GetRecvGiftStatusReq;
import com.yy.sdk.protocol.gift.PCS_GetRecvGiftStatusRes;
import com.yy.sdk.protocol.gift.PCS_GetRequireCallMsgAck;
import com.yy.sdk.protocol.gift.PCS_GetRequireCallMsgReq;
import com.yy.sdk.protocol.gift.PCS_GiveGiftInHelloRoomAck;
import com.yy.sdk.protocol.gift.PCS_GiveGiftInHelloRoomReq;
import com.yy.sdk.protocol.gift.PCS_GiveGiftRequireForCallAck;
import com.yy.sdk.protocol.gift.PCS_GiveGiftRequireForCallReq;
import com.yy.sdk.protocol.gift.PCS_GiveGiftsAck;
import com.yy.sdk.protocol.gift.PCS_GiveGiftsNotification;
import com.yy.sdk.protocol.gift.PCS_GiveGiftsReq;
import com.yy.sdk.protocol.gift.PCS_HelloMoneyExchangeAck;
import com.yy.sdk.protocol.gift.PCS_HelloMoneyExchangeReq;
import com.yy.sdk.protocol.gift.PCS_NewMsgNotification;
import com.yy.sdk.protocol.gift.PCS_RechargeOrderAck;
import com.yy.sdk.protocol.gift.PCS_RechargeOrderReq;
import com.yy.sdk.protocol.gift.PCS_RechargeOrderV2Ack;
import com.yy.sdk.protocol.gift.PCS_RechargeOrderV2Req;
import com.yy.sdk.protocol.gift.PCS_ReportOfflineMsgAck;
import com.yy.sdk.protocol.gift.PCS_ReportOfflineMsgReq;
import com.yy.sdk.protocol.gift.PCS_SendFacePacketReq;
import com.yy.sdk.protocol.gift.PCS_SendFacePacketRes;
import com.yy.sdk.protocol.gift.PCS_SuspendCarReq;
import com.yy.sdk.protocol.gift.PCS_SuspendCarRes;
import com.yy.sdk.protocol.gift.PCS_SwitchCarReq;
import com.yy.sdk.protocol.gift.PCS_SwitchCarRes;
import com.yy.sdk.protocol.gift.PCS_WxRechargeOrderAck;
import com.yy.sdk.protocol.gift.PCS_WxRechargeOrderReq;
import com.yy.sdk.util.Daemon;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.ServiceClient;

/**
 * The public methods return as soon as the request is handed to mDataSource. The result arrives
 * later, on whatever thread the ServiceClient uses for RequestCallback, through the IGiftResult
 * passed in. A RemoteException from that callback is printed and dropped, so the request is never
 * retried.
 */
public class GiftManager extends IGiftManager.Stub {
    private static final String TAG = "GiftManager";
    private Context mContext;
    /**
     * Transport for every request and source of the sequence id each request is stamped with; the
     * constructor also uses it to subscribe to the two push types.
     */
    private ServiceClient mDataSource;
    /**
     * Read for appId() on most requests and for uid(), the local user, which decides which pushed
     * gifts get stored and which uid the car requests and car records use.
     */
    private YYConfig mConfig;
    /**
     * Single slot: regNotificationHandler overwrites it, so only the most recent registrant hears
     * gift pushes, and passing null silences them without stopping the database write in
     * handleNotification.
     */
    private IGiftResult mNotificationHandler;
    /**
     * Single slot like mNotificationHandler; it receives both real new-message pushes and the ones
     * simulated by injectNewGiftMsg.
     */
    private IGiftResult mMsgNofifyHandler;
    private Handler mReqHandler;

    private EventListener mAlertEventManager;

    /**
     * Push subscriptions start here, before any handler can be registered. A gift push that
     * arrives in that window is still stored by handleNotification when it targets the local uid,
     * but nobody is told about it.
     */
    public GiftManager(Context context, YYConfig config, ServiceClient dataSource,
                       EventListener alertEventManager) {
        mContext = context;
        VLUtils.dummy(mContext);
        mConfig = config;
        mDataSource = dataSource;
        mAlertEventManager = alertEventManager;
        mReqHandler = Daemon.reqHandler();
        // Gift pushes go to handleNotification, which stores the gift if it targets the local user
        // and then forwards it to mNotificationHandler.
        mDataSource.registerPushCallback(new PushCallBack<PCS_GiveGiftsNotification>() {
            @Override
            public void onPush(final PCS_GiveGiftsNotification notification) {
                handleNotification(notification);
            }
        });
        // New-message pushes carry only a type, which handleNewMsgNotification passes to
        // mMsgNofifyHandler.
        mDataSource.registerPushCallback(new PushCallBack<PCS_NewMsgNotification>() {
            @Override
            public void onPush(final PCS_NewMsgNotification notification) {
                handleNewMsgNotification(notification);
            }
        });
    }

    @Override
    public void regNotificationHandler(IGiftResult notificationHandler) {
        mNotificationHandler = notificationHandler;
    }

    @Override
    public void regNewMsgHandler(IGiftResult notifyHandler) {
        mMsgNofifyHandler = notifyHandler;
    }

    @Override
    public void injectNewGiftMsg() {
        handleNewMsgNotification(new PCS_NewMsgNotification());
    }

    @Override
    public void batchGetGiftsByUid(int uid, final IGiftResult giftResult) {
        final PCS_BatchGetGiftsByUidReq req = new PCS_BatchGetGiftsByUidReq();
        req.mAppId = mConfig.appId();
        // Each request takes its own sequence id from mDataSource rather than reusing one, so two
        // overlapping calls of the same kind carry different ids.
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_BatchGetGiftsByUidAck>() {
            @Override
            public void onResponse(final PCS_BatchGetGiftsByUidAck res) {
                handleBatchGetGiftsByUidAck(res, giftResult);
            }

            // A timeout reaches the caller through the same onOpFailed method as a server error
            // code, and YYError.TIMEOUT is the only way to tell the two apart; a null giftResult
            // means the timeout is simply ignored.
            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void giveGift(int version, int fromUid, int toUid, int type, int giftTypeId, int count,
                         final IGiftResult giftResult) {
        final PCS_GiveGiftsReq req = new PCS_GiveGiftsReq();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mFromUid = fromUid;
        req.mToUid = toUid;
        req.mType = type;
        req.mGiftTypeId = giftTypeId;
        req.mGiftCount = count;
        req.version = version;
        // Logs the whole request through its toString before sending, which is useful when
        // matching a reply to what was asked for.
        Log.i(TAG, "giveGift req = " + req.toString());
        mDataSource.sendRequest(req, new RequestCallback<PCS_GiveGiftsAck>() {
            @Override
            public void onResponse(PCS_GiveGiftsAck res) {
                handleGiveGiftsAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void exchangeGift(int uid, int moneyTypeId, int moneyCount, int giftTypeId, int giftCount,
                             final IGiftResult giftResult) {
        final PCS_ExchangeGiftReq req = new PCS_ExchangeGiftReq();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        req.mMoneyTypeId = moneyTypeId;
        req.mMoneyCount = moneyCount;
        req.mGiftTypeId = giftTypeId;
        req.mGiftCount = giftCount;
        mDataSource.sendRequest(req, new RequestCallback<PCS_ExchangeGiftAck>() {
            @Override
            public void onResponse(PCS_ExchangeGiftAck res) {
                handleExchangeGiftAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getGiftGroup(int uid, final IGiftResult giftResult) {
        final PCS_GetGiftGroupReq req = new PCS_GetGiftGroupReq();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetGiftGroupAck>() {
            @Override
            public void onResponse(PCS_GetGiftGroupAck res) {
                handleGetGiftGroupAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getRechargeChannels(int uid, final IGiftResult giftResult) {
        final PCS_GetRechargeChannelsReq req = new PCS_GetRechargeChannelsReq();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetRechargeChannelsAck>() {
            @Override
            public void onResponse(PCS_GetRechargeChannelsAck res) {
                handleGetRechargeChannels(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getRechargeInfos(int uid, final IGiftResult giftResult) {
        final PCS_GetRechargeInfosV2Req req = new PCS_GetRechargeInfosV2Req();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        // Every call sends os_type 1; there is no parameter to choose another value.
        req.os_type = 1;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetRechargeInfosV2Ack>() {
            @Override
            public void onResponse(PCS_GetRechargeInfosV2Ack res) {
                handleGetRechargeInfos(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void rechargeOrder(int uid, int rechargeId, String channel,
                              final IGiftResult giftResult) {
        final PCS_RechargeOrderReq req = new PCS_RechargeOrderReq();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        req.mRechargeId = rechargeId;
        req.mRechargeChannel = channel;
        mDataSource.sendRequest(req, new RequestCallback<PCS_RechargeOrderAck>() {
            @Override
            public void onResponse(PCS_RechargeOrderAck res) {
                handleRechargeOrderAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void rechargeOrderV2(int uid, int rechargeId, String channel, boolean isFirstRecharge,
                                int promotionTypeId, final IGiftResult giftResult) {
        final PCS_RechargeOrderV2Req req = new PCS_RechargeOrderV2Req();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        req.mRechargeId = rechargeId;
        req.mRechargeChannel = channel;
        // The request field is spelled isFirstRechange and receives the isFirstRecharge argument
        // unchanged.
        req.isFirstRechange = isFirstRecharge;
        req.promotionTypeId = promotionTypeId;
        mDataSource.sendRequest(req, new RequestCallback<PCS_RechargeOrderV2Ack>() {
            @Override
            public void onResponse(PCS_RechargeOrderV2Ack res) {
                handleRechargeOrderV2Ack(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getRequireCallMsg(int uid, final IGiftResult giftResult) {
        final PCS_GetRequireCallMsgReq req = new PCS_GetRequireCallMsgReq();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetRequireCallMsgAck>() {
            @Override
            public void onResponse(PCS_GetRequireCallMsgAck res) {
                handleGetRequireCallMsgAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void reportOfflineMsg(int uid, String msgId, int type, final IGiftResult giftResult) {
        final PCS_ReportOfflineMsgReq req = new PCS_ReportOfflineMsgReq();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        req.mMsgId = msgId;
        req.mType = type;
        mDataSource.sendRequest(req, new RequestCallback<PCS_ReportOfflineMsgAck>() {
            @Override
            public void onResponse(PCS_ReportOfflineMsgAck res) {
                handleReportOfflineMsgAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getCarReceived(int uid, final IGiftResult giftResult) {
        final PCS_GetCarReceivedReq req = new PCS_GetCarReceivedReq();
        req.uid = uid;
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetCarReceivedRes>() {
            @Override
            public void onResponse(PCS_GetCarReceivedRes res) {
                handleGetCarReceivedRes(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void anwserGetCarReceived(int uid, int[] ids, final IGiftResult giftResult) {
        final PCS_GetCarReceivedAck req = new PCS_GetCarReceivedAck();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        req.uid = uid;
        List<Integer> uids = new ArrayList<>();
        for (int id : ids) uids.add(id);
        req.ids = uids;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetCarReceivedAckRes>() {
            @Override
            public void onResponse(PCS_GetCarReceivedAckRes res) {
                handleAnwserGetCarReceivedRes(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void giveGiftRequireForCall(int version, int fromUid, int toUid, int type, int giftType,
                                       int giftCount, final IGiftResult giftResult) {
        final PCS_GiveGiftRequireForCallReq req = new PCS_GiveGiftRequireForCallReq();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mFromUid = fromUid;
        req.mToUid = toUid;
        req.mType = type;
        req.mGiftType = giftType;
        req.mGiftCount = giftCount;
        req.version = version;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GiveGiftRequireForCallAck>() {
            @Override
            public void onResponse(PCS_GiveGiftRequireForCallAck res) {
                // Passes the original request, not just the reply, because the stored row is built
                // from the values that were sent.
                handleGiveGiftRequireForCallAck(req, res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void giveGiftInChatroom(int version, final int fromUid, int toUid, int type, int giftTypeId, int count,
                                   long roomId, IGiftResult giftResult) {
        final PCS_GiveGiftInHelloRoomReq giveGiftReq = new PCS_GiveGiftInHelloRoomReq();
        giveGiftReq.appId = mConfig.appId();
        giveGiftReq.seqId = mDataSource.nextSeqId();
        giveGiftReq.fromUid = fromUid;
        giveGiftReq.toUid = toUid;
        giveGiftReq.type = type;
        giveGiftReq.giftTypeId = giftTypeId;
        giveGiftReq.giftCount = count;
        giveGiftReq.roomId = roomId;
        giveGiftReq.version = version;
        mDataSource.sendRequest(giveGiftReq, new RequestCallback<PCS_GiveGiftInHelloRoomAck>() {
            @Override
            public void onResponse(PCS_GiveGiftInHelloRoomAck res) {
                handleGiveGiftInHelloRoomAck(giveGiftReq, res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void giveGiftReqV2(int[] toUids, int vgiftTypeId, int vgiftCount, long roomId, byte entrance,
                              byte usePackage, final IGiftResult giftResult) {
        PCS_DrararioGiveGiftReqV2 request = new PCS_DrararioGiveGiftReqV2();
        request.seqId = mDataSource.nextSeqId();
        List<Integer> uids = new ArrayList<Integer>();
        for (int uid : toUids) uids.add(uid);
        request.toUids = uids;
        request.vgiftTypeId = vgiftTypeId;
        request.vgiftCount = vgiftCount;
        request.roomId = roomId;
        // entrance and usePackage are passed through as raw bytes; this method gives them no
        // meaning and does no check.
        request.entrance = entrance;
        request.usePackage = usePackage;
        mDataSource.sendRequest(request, new RequestCallback<PCS_DrararioGiveGiftAckV2>() {
            @Override
            public void onResponse(PCS_DrararioGiveGiftAckV2 res) {
                try {
                    if (giftResult != null) {
                        if (res.resCode == 200) {
                            giftResult.onGiveGiftV2(res.resCode, res.information);
                        } else {
                            giftResult.onOpFailed(res.resCode);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleWxRechargeOrderAck(PCS_WxRechargeOrderAck res, IGiftResult giftResult) {
        // Success hands four reply fields to onWxRechargeOrder in a single call; any other code
        // goes to onOpFailed.
        if (giftResult == null) return;
        if (res.resCode == 200) {
            try {
                giftResult.onWxRechargeOrder(res.information, res.isRefresh, res.promotionInfo, res.wxChargeInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleHelloMoneyExchangeAck(PCS_HelloMoneyExchangeAck res, IGiftResult giftResult) {
        // This reply names its code field rescode, not resCode; 200 reports the code and
        // information, anything else goes to onOpFailed.
        if (giftResult == null) return;
        if (res.rescode == 200) {
            try {
                giftResult.onHelloMoneyExchange(res.rescode, res.information);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.rescode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetHelloMoneyExchangeInfoAck(PCS_GetHelloMoneyExchangeInfoAck res, IGiftResult giftResult) {
        if (giftResult == null) return;
        // Two codes count as a result here: 200 and 504 both deliver the information and both
        // diamond counts to the callback, so the caller must look at the code it is given. Every
        // other code goes to onOpFailed.
        if (res.rescode == 200 || res.rescode == 504) {
            try {
                giftResult.onGetHelloMoneyExchangeInfo(res.rescode, res.information, res.red_diamond_count,
                        res.remain_red_diamond_count);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.rescode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleNotification(
            PCS_GiveGiftsNotification notification) {
        Log.i(TAG, "handleNotification() PCS_GiveGiftsNotification called with: notification = ["
                + notification + "]");

        try {
            // Only the receiver's copy is stored. For example, a push with mToUid equal to
            // mConfig.uid() is inserted, while one sent to a different uid is only forwarded.
            if (mConfig.uid() == notification.mToUid) {
                insertReceiveGiftToDB(notification);
            }
            if (mNotificationHandler != null) {
                mNotificationHandler.onGiveGiftsNotification(notification.mFromUid,
                        notification.mToUid, notification.mType, notification.mGiftTypeId,
                        notification.mGiftCount, notification.mReceiveTime);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleGetRechargeChannels(PCS_GetRechargeChannelsAck res,
                                           IGiftResult giftResult) {
        if (giftResult == null)
            return;
        if (res.mResCode == 200) {
            try {
                // The reply list becomes a String array of the same length and order; an empty
                // list gives an empty array, not null.
                String[] channels = res.mRechargeChannels.toArray(new String[]{});
                giftResult.onGetRechargeChannels(res.mUid, channels);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetRechargeInfos(PCS_GetRechargeInfosV2Ack res,
                                        IGiftResult giftResult) {
        if (giftResult == null) {
            return;
        }
        if (res.mResCode == 200) {
            try {
                giftResult.onGetRechargeInfos(res.mUid, res.promotionInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetGiftListRes(PCS_GetGiftListRes res,
                                      IGiftResult giftResult) {
        if (giftResult == null) {
            return;
        }
        if (res.mResCode == 200) {
            try {
                giftResult.onGetGiftHistoryListRes(res.mResCode, res.mOption, res.mList.toArray(new GiftRevAndSendInfo[]{}));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetRequireCallMsgAck(PCS_GetRequireCallMsgAck res,
                                            IGiftResult giftResult) {
        if (giftResult == null)
            return;
        if (res.mResCode == 200) {
            try {
                giftResult.onGetRequireCallMsg(res.mResCode, res.mRequireCallMsgs.toArray(new RequireCallMsg[]{}));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleRechargeOrderAck(PCS_RechargeOrderAck res,
                                        IGiftResult giftResult) {
        if (giftResult == null) return;

        if (res.mResCode == 200) {
            try {
                giftResult.onRechargeOrder(res.mUid, res.mOrderId, res.mRechargeInfo,
                        res.mRechargeChannel, res.mUrl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleRechargeOrderV2Ack(PCS_RechargeOrderV2Ack res, IGiftResult giftResult) {
        // Same mapping as handleRechargeOrderAck with two more reply fields, isRefresh and
        // promotionInfo, added to the success call.
        if (giftResult == null) return;

        if (res.mResCode == 200) {
            try {
                giftResult.onRechargeOrderV2(res.mUid, res.mOrderId, res
                                .mRechargeInfo, res.mRechargeChannel, res.mUrl, res.isRefresh,
                        res.promotionInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetRecvGiftStatusRes(PCS_GetRecvGiftStatusRes res,
                                            IGiftResult giftResult) {
        if (giftResult == null) return;
        if (res.mResCode == 200) {
            try {
                giftResult.onGetRevGiftStatusRes(res.mStatus, res.mRecentGiftTime, res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleBatchGetGiftsByUidAck(PCS_BatchGetGiftsByUidAck res,
                                             IGiftResult giftResult) {
        if (giftResult == null) return;
        if (res.mResCode == 200) {
            try {
                GiftInfo[] giftid = res.mGiftInfos.toArray(new GiftInfo[]{});
                MoneyInfo[] moneyid = res.mMoneyInfos.toArray(new MoneyInfo[]{});
                giftResult.onBatchGetGiftByUid(res.mUid, giftid, moneyid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGiveGiftsAck(PCS_GiveGiftsAck res,
                                    IGiftResult giftResult) {
        Log.i(TAG, "handleGiveGiftsAck res:" + res);
        if (giftResult == null)
            return;
        if (res.mResCode == 200) {
            try {
                giftResult.onGiveGift(res.mFromUid, res.mToUid, res.mType,
                        res.mGiftTypeId, res.mGiftCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleExchangeGiftAck(PCS_ExchangeGiftAck res,
                                       IGiftResult giftResult) {
        if (giftResult == null)
            return;
        if (res.mResCode == 200) {
            try {
                giftResult.onExchangeGift(res.mUid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetGiftGroupAck(PCS_GetGiftGroupAck res,
                                       IGiftResult giftResult) {
        if (giftResult == null)
            return;
        if (res.mResCode == 200) {
            try {
                GiftGroupInfo[] infos = res.mGiftGroups.toArray(new GiftGroupInfo[]{});
                giftResult.onGetGiftGroup(res.mUid, infos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetGiftGroupV2Ack(PCS_GetGiftGroupV2Ack res,
                                         IGiftResult giftResult) {
        if (giftResult == null) return;

        if (res.mResCode == 200) {
            try {
                GiftGroupInfoV2[] infos = res.mGiftGroups.toArray(new GiftGroupInfoV2[res
                        .mGiftGroups.size()]);
                giftResult.onGetGiftGroupV2(res.mUid, res.type, infos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleReportOfflineMsgAck(PCS_ReportOfflineMsgAck res,
                                           IGiftResult giftResult) {
        if (giftResult == null)
            return;
        if (res.mResCode == 200) {
            try {
                giftResult.onReportOfflineMsg(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGiveGiftRequireForCallAck(PCS_GiveGiftRequireForCallReq req, PCS_GiveGiftRequireForCallAck res,
                                                 IGiftResult giftResult) {
        if (res.mResCode == 200) {
            try {
                // The row records the sender, receiver, gift type and count from the request, with
                // the local clock as the time.
                if (req != null) saveGiveGiftDao(req);
                if (giftResult != null) giftResult.onGiveGiftRequireForCall(res.mResCode, res.mInformation);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            if (giftResult != null) {
                try {
                    giftResult.onOpFailed(res.mResCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleNewMsgNotification(
            PCS_NewMsgNotification notification) {
        try {
            if (mMsgNofifyHandler != null) {
                mMsgNofifyHandler.onNewMsgNotify(notification.mType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleGiveGiftInHelloRoomAck(PCS_GiveGiftInHelloRoomReq req, PCS_GiveGiftInHelloRoomAck res,
                                              final IGiftResult giftResult) {
        if (res.resCode == 200) {
            try {
                if (req != null) saveGiveGiftDao(req);
                if (giftResult != null) giftResult.onGiveGiftInChatroom(res.resCode, res.information);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            if (giftResult != null) {
                try {
                    giftResult.onOpFailed(res.resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleGetFaceAck(PCS_GetFacePacketListRes res, IGiftResult giftResult) {
        // On 200 the face packs become an array sized to the list and go out with the reply uid.
        if (giftResult == null) return;
        if (res.mResCode == 200) {
            try {
                FacePacketInfo[] infos = res.mFacePacketInfo.toArray(new FacePacketInfo[res
                        .mFacePacketInfo.size()]);
                giftResult.onGetAllFaceAck(res.mUid, infos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGiveFaceAck(PCS_SendFacePacketRes res, IGiftResult giftResult) {
        // No code check here: the result code and information go to onSendFaceAck as they are, and
        // the caller tells success from failure by the code.
        if (giftResult == null) return;
        try {
            giftResult.onSendFaceAck(res.resCode, res.information);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleGetCBPurchasedCarList(PCS_GetCBPurchasedCarListResV2 res, IGiftResult giftResult) {
        // On 200 the purchased cars become an array sized to the list before the callback; other
        // codes go to onOpFailed.
        if (giftResult == null) return;

        if (res.resCode == 200) {
            try {
                if (res.mCarInfos != null) {
                    CBPurchasedCarInfoV2[] infos = res.mCarInfos.toArray(new CBPurchasedCarInfoV2[res.mCarInfos.size()]);
                    giftResult.onGetCBPurchasedCarListAck(res.resCode, infos);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                giftResult.onOpFailed(res.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetGarageCarList(PCS_GetGarageCarListResV2 res, IGiftResult giftResult) {
        // No code check: the code is forwarded with the cars, and a null car list is sent as an
        // empty array so the caller never receives null here.
        if (giftResult == null) return;

        try {
            GarageCarInfoV2[] infos = new GarageCarInfoV2[0];
            if (res.mCarInfos != null) infos = res.mCarInfos.toArray(new GarageCarInfoV2[res.mCarInfos.size()]);
            giftResult.onGetGarageCarListAck(res.resCode, infos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleBuyCarAck(PCS_BuyCarReq req, PCS_BuyCarRes res, IGiftResult giftResult) {
        // Runs for every reply, with or without a callback. A row is written whenever the reply's
        // giveUid is not the local uid, meaning a car bought for someone else; a purchase for
        // oneself is not recorded. The code goes to onBuyCarAck for the caller to judge.
        try {
            if (req != null && res.giveUid != mConfig.uid()) saveGiveCarDao(req);
            if (giftResult != null) giftResult
                    .onBuyCarAck(res.resCode, res.giveUid, res.carId, res.information);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    private void handleSwitchCarAck(PCS_SwitchCarRes res, IGiftResult giftResult) {
        // Forwards code, car id and information without checking the code.
        if (giftResult == null) return;
        try {
            giftResult.onSwitchCarAck(res.resCode, res.carId, res.information);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleSuspendCarAck(PCS_SuspendCarRes res, IGiftResult giftResult) {
        // Forwards only the code; the timeout path in suspendCar uses this same callback with
        // YYError.TIMEOUT.
        if (giftResult == null) return;
        try {
            giftResult.onSuspendCarAck(res.resCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleGetPreminuListRes(PCS_GetPremiumListV2Res res, IGiftResult giftResult) {
        // Forwards the code and the premium list as an array sized to the list, without checking
        // the code first.
        if (giftResult == null) return;
        try {
            giftResult.onGetPremiumListAck(res.mResCode, res.mPremiumInfoV2s.toArray(new PremiumInfoV2[res.mPremiumInfoV2s
                    .size()]));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleGetCarReceivedRes(PCS_GetCarReceivedRes res, IGiftResult giftResult) {
        // The received-car map from the reply goes to the caller as it is, without conversion.
        if (giftResult == null) return;
        try {
            giftResult.onGetCarReceivedAck(res.uid, res.mCarReceivedMap);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleAnwserGetCarReceivedRes(PCS_GetCarReceivedAckRes res, IGiftResult giftResult) {
        // Reports the uid and code of the answer sent by anwserGetCarReceived.
        if (giftResult == null) return;
        try {
            giftResult.onAnwserGetCarReceivedAck(res.uid, res.resCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single-row list for GiftUtils.insertGiftMsg. giftTime is the local clock in
     * milliseconds as a decimal string, for example 12345 ms becomes "12345", and giftIsCalled
     * starts at 0.
     */
    private void saveGiveGiftDao(PCS_GiveGiftRequireForCallReq req) {
        List<GiftDao> list = new ArrayList<>();
        GiftDao dao = new GiftDao();
        dao.fromUid = req.mFromUid;
        dao.toUid = req.mToUid;
        dao.giftTypeId = req.mGiftType;
        dao.giftTime = String.valueOf(System.currentTimeMillis());
        dao.giftIsCalled = 0;
        dao.count = req.mGiftCount;
        list.add(dao);
        GiftUtils.insertGiftMsg(mContext, list);
    }

    /**
     * Same row layout as the call variant, read from the lowercase fields of the room request.
     */
    private void saveGiveGiftDao(PCS_GiveGiftInHelloRoomReq req) {
        List<GiftDao> list = new ArrayList<>();
        GiftDao dao = new GiftDao();
        dao.fromUid = req.fromUid;
        dao.toUid = req.toUid;
        dao.giftTypeId = req.giftTypeId;
        dao.giftTime = String.valueOf(System.currentTimeMillis());
        dao.giftIsCalled = 0;
        dao.count = req.giftCount;
        list.add(dao);
        GiftUtils.insertGiftMsg(mContext, list);
    }

    /**
     * Same row layout, read from a plain gift request.
     */
    private void saveGiveGiftDao(PCS_GiveGiftsReq req) {
        List<GiftDao> list = new ArrayList<>();
        GiftDao dao = new GiftDao();
        dao.fromUid = req.mFromUid;
        dao.toUid = req.mToUid;
        dao.giftTypeId = req.mGiftTypeId;
        dao.giftTime = String.valueOf(System.currentTimeMillis());
        dao.giftIsCalled = 0;
        dao.count = req.mGiftCount;
        list.add(dao);
        GiftUtils.insertGiftMsg(mContext, list);
    }

    /**
     * Synchronized on this instance, so two pushes cannot interleave their inserts through this
     * method. giftTime comes from the server's mReceiveTime, not the local clock, so received rows
     * keep the server's time.
     */
    public synchronized void insertReceiveGiftToDB(PCS_GiveGiftsNotification notification) {
        List<GiftDao> list = new ArrayList<>();
        GiftDao dao = new GiftDao();
        dao.fromUid = notification.mFromUid;
        dao.toUid = notification.mToUid;
        dao.giftTypeId = notification.mGiftTypeId;
        dao.giftTime = String.valueOf(notification.mReceiveTime);
        dao.giftIsCalled = 0;
        dao.count = notification.mGiftCount;
        list.add(dao);
        GiftUtils.insertGiftMsg(mContext, list);
    }

    /**
     * Records a car as a gift: the local uid as sender, giveUid as receiver, carId in giftTypeId
     * and a fixed count of 1.
     */
    private void saveGiveCarDao(PCS_BuyCarReq req) {
        List<GiftDao> list = new ArrayList<>();
        GiftDao dao = new GiftDao();
        dao.fromUid = mConfig.uid();
        dao.toUid = req.giveUid;
        dao.giftTypeId = req.carId;
        dao.giftTime = String.valueOf(System.currentTimeMillis());
        dao.giftIsCalled = 0;
        dao.count = 1;
        list.add(dao);
        GiftUtils.insertGiftMsg(mContext, list);
    }

    @Override
    public void getHelloMoneyExchangeInfo(int uid, final IGiftResult giftResult) throws RemoteException {
        final PCS_GetHelloMoneyExchangeInfoReq req = new PCS_GetHelloMoneyExchangeInfoReq();
        req.appid = mConfig.appId();
        req.seqid = mDataSource.nextSeqId();
        req.uid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetHelloMoneyExchangeInfoAck>() {
            @Override
            public void onResponse(PCS_GetHelloMoneyExchangeInfoAck res) {
                handleGetHelloMoneyExchangeInfoAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void helloMoneyExchange(int uid, final IGiftResult giftResult) throws RemoteException {
        final PCS_HelloMoneyExchangeReq req = new PCS_HelloMoneyExchangeReq();
        req.appid = mConfig.appId();
        req.seqid = mDataSource.nextSeqId();
        req.uid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_HelloMoneyExchangeAck>() {
            @Override
            public void onResponse(PCS_HelloMoneyExchangeAck res) {
                handleHelloMoneyExchangeAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getAllFace(int uid, final IGiftResult giftResult) throws RemoteException {
        final PCS_GetFacePacketListReq req = new PCS_GetFacePacketListReq();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetFacePacketListRes>() {
            @Override
            public void onResponse(PCS_GetFacePacketListRes res) {
                handleGetFaceAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onGetAllFaceAck(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sendFace(int fromUid, int[] toUids, int giftTypeId, long roomId,
                         final IGiftResult giftResult) throws RemoteException {

        PCS_SendFacePacketReq request = new PCS_SendFacePacketReq();
        request.appId = mConfig.appId();
        request.seqId = mDataSource.nextSeqId();
        request.fromUid = fromUid;
        List<Integer> uids = new ArrayList<Integer>();
        for (int uid : toUids) uids.add(uid);
        request.toUids = uids;
        request.giftTypeId = giftTypeId;
        request.roomId = roomId;
        mDataSource.sendRequest(request, new RequestCallback<PCS_SendFacePacketRes>() {
            @Override
            public void onResponse(PCS_SendFacePacketRes res) {
                handleGiveFaceAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        // A timeout arrives through the same onSendFaceAck used for replies, with
                        // YYError.TIMEOUT and a fixed message string, not through onOpFailed.
                        giftResult.onSendFaceAck(YYError.TIMEOUT, "请求超时");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getGiftGroupV2(int uid, int type, final IGiftResult giftResult) throws RemoteException {
        final PCS_GetGiftGroupV2Req req = new PCS_GetGiftGroupV2Req();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        req.type = type;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetGiftGroupV2Ack>() {
            @Override
            public void onResponse(PCS_GetGiftGroupV2Ack res) {
                handleGetGiftGroupV2Ack(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getCBPurchasedCarList(int type, final IGiftResult giftResult) throws RemoteException {
        PCS_GetCBPurchasedCarListReqV2 req = new PCS_GetCBPurchasedCarListReqV2();
        req.uid = mConfig.uid();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        // The int type is narrowed to a byte, so values outside -128 to 127 wrap: 300 is sent as
        // 44.
        req.type = (byte) type;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetCBPurchasedCarListResV2>() {
            @Override
            public void onResponse(PCS_GetCBPurchasedCarListResV2 res) {
                handleGetCBPurchasedCarList(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getGetGarageCarList(int uid, final IGiftResult giftResult) throws RemoteException {
        PCS_GetGarageCarListReqV2 req = new PCS_GetGarageCarListReqV2();
        req.uid = uid;
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetGarageCarListResV2>() {
            @Override
            public void onResponse(PCS_GetGarageCarListResV2 res) {
                handleGetGarageCarList(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void buyCar(int giveUid, int carId, final IGiftResult giftResult) {
        final PCS_BuyCarReq req = new PCS_BuyCarReq();
        req.giveUid = giveUid;
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        req.carId = carId;
        mDataSource.sendRequest(req, new RequestCallback<PCS_BuyCarRes>() {
            @Override
            public void onResponse(PCS_BuyCarRes res) {
                handleBuyCarAck(req, res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void switchCar(int carId, final IGiftResult callback) {
        PCS_SwitchCarReq req = new PCS_SwitchCarReq();
        req.uid = mConfig.uid();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        req.carId = carId;
        mDataSource.sendRequest(req, new RequestCallback<PCS_SwitchCarRes>() {
            @Override
            public void onResponse(PCS_SwitchCarRes res) {
                handleSwitchCarAck(res, callback);
            }

            @Override
            public void onTimeout() {
                try {
                    if (callback != null) {
                        callback.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getPremiumList(int uid, final IGiftResult giftResult) throws RemoteException {
        PCS_GetPremiumListV2Req req = new PCS_GetPremiumListV2Req();
        req.mAppId = mConfig.appId();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetPremiumListV2Res>() {
            @Override
            public void onResponse(PCS_GetPremiumListV2Res res) {
                handleGetPreminuListRes(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getGetCar(int[] uids, final IGiftResult giftResult) throws RemoteException {
        PCS_GetCarReqV2 req = new PCS_GetCarReqV2();
        req.setUids(uids);
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetCarResV2>() {
            @Override
            public void onResponse(PCS_GetCarResV2 res) {
                handlePCS_GetCarRes(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handlePCS_GetCarRes(PCS_GetCarResV2 res, IGiftResult giftResult) {
        // No code check: the code, information and car list go to onPCS_GetCarRes as they arrived.
        if (giftResult == null) return;
        try {
            giftResult.onPCS_GetCarRes(res.resCode, res.information, res.mCarInfos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void suspendCar(int carId, final IGiftResult giftResult) {
        PCS_SuspendCarReq req = new PCS_SuspendCarReq();
        req.uid = mConfig.uid();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        mDataSource.sendRequest(req, new RequestCallback<PCS_SuspendCarRes>() {
            @Override
            public void onResponse(PCS_SuspendCarRes res) {
                handleSuspendCarAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onSuspendCarAck(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void wxRechargeOrder(int rechargeId, String channel, boolean isFirstRecharge,
                                int promotionTypeId, final IGiftResult giftResult) throws RemoteException {
        final PCS_WxRechargeOrderReq req = new PCS_WxRechargeOrderReq();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        req.rechargeId = rechargeId;
        req.rechargeChannel = channel;
        req.isFirstRecharge = isFirstRecharge;
        req.promotionTypeId = promotionTypeId;
        mDataSource.sendRequest(req, new RequestCallback<PCS_WxRechargeOrderAck>() {
            @Override
            public void onResponse(PCS_WxRechargeOrderAck res) {
                handleWxRechargeOrderAck(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getGiftHistoryList(long timeStamp, int count, byte option,
                                   final IGiftResult giftResult) throws RemoteException {
        final PCS_GetGiftListReq req = new PCS_GetGiftListReq();
        req.mSeqId = mDataSource.nextSeqId();
        req.mTimeStamp = timeStamp;
        req.mCount = count;
        req.mOption = option;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetGiftListRes>() {
            @Override
            public void onResponse(PCS_GetGiftListRes res) {
                handleGetGiftListRes(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getRevGiftStatus(final IGiftResult giftResult) throws RemoteException {
        final PCS_GetRecvGiftStatusReq req = new PCS_GetRecvGiftStatusReq();
        req.mSeqId = mDataSource.nextSeqId();
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetRecvGiftStatusRes>() {
            @Override
            public void onResponse(PCS_GetRecvGiftStatusRes res) {
                handleGetRecvGiftStatusRes(res, giftResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (giftResult != null) {
                        giftResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
