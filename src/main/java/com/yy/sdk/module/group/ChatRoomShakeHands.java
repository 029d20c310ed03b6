/*
 * Connects the chat-room server protocol to app listeners in two directions. Pushes arrive wrapped
 * in a broadcast message whose payload is decoded as little-endian and dispatched on its inner URI
 * to a decoder, then to the group event listener or to a system broadcast Intent. Each request
 * carries the user's uid and a fresh sequence ID from the link manager and is sent through the
 * service client. Its response goes to a handler that checks a result code, and a timeout goes
 * straight to the caller's listener. The push handler is registered in the constructor, so pushes
 * can flow as soon as an instance exists.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.chatroom.IGetDefRoomListListener;
import com.yy.sdk.module.chatroom.IGetMyRoomListener;
import com.yy.sdk.module.chatroom.IGetRoomListListener;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener;
import com.yy.sdk.module.theme.ThemeStatus;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullDefRoomInfoReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullDefRoomInfoRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomInfosReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomInfosRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomListReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomListRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomsViaUsersReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomsViaUsersRes;
import com.yy.sdk.protocol.chatroom.PChatRoomBroadcastReq;
import com.yy.sdk.protocol.emotion.PCS_EmotionGroupNotify;
import com.yy.sdk.protocol.emotion.PCS_SendSlotMachineEmoticonNotify;
import com.yy.sdk.protocol.gift.GiveFaceNotification;
import com.yy.sdk.protocol.gift.LuckyGiftReturnMoneyNotification;
import com.yy.sdk.protocol.gift.PCS_RoomBroadcastNotification;
import com.yy.sdk.protocol.gift.UserLuckyGiftRewardNotification;
import com.yy.sdk.protocol.theme.PCS_OpenThemeNotify;
import com.yy.sdk.protocol.theme.PCS_UpdateThemeStatusNotify;
import com.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.proto.InvalidProtocolData;

class ChatRoomShakeHands {
    private static final String TAG = "ChatRoomShakeHands";
    /**
     * Sends each request and delivers its response or timeout to the RequestCallback passed with
     * it.
     */
    private ServiceClient mProtoSource;
    /**
     * Supplies the sequence ID for every request and the push registration used by regUriHandlers.
     */
    private LinkdManager mDataSource;
    /**
     * Source of the local uid stamped on every request and compared against lucky-gift refund
     * notices.
     */
    private YYConfig mConfig;
    /**
     * Used only to send the lucky-gift broadcast Intents.
     */
    private Context mContext;
    /**
     * Receiver of theme, emotion, face and room-broadcast pushes; each forwarder checks it for
     * null, so a null listener silently drops those pushes.
     */
    private IGroupEventListener mGroupEventListener;
    private EventListener mAlertManager;

    /**
     * Assigns every collaborator before registering the push handler, so the handler only ever
     * reads fields that are already set.
     */
    ChatRoomShakeHands(LinkdManager linkManager, ServiceClient protocolManager, YYConfig config,
                              Context context, IGroupEventListener groupListener, EventListener alertManager){
        this.mDataSource = linkManager;
        this.mProtoSource = protocolManager;
        this.mConfig = config;
        this.mContext = context;
        this.mGroupEventListener = groupListener;
        this.mAlertManager = alertManager;
        regUriHandlers();
    }

    /**
     * Subscribes to wrapped chat-room broadcasts; a push with a null payload is dropped before any
     * decoding.
     */
    private void regUriHandlers(){
        mDataSource.registerPushCallback(new PushCallBack<PChatRoomBroadcastReq>(){
            @Override
            public void onPush(PChatRoomBroadcastReq pushNote) {
                if (pushNote.payload != null) {
                    ByteBuffer byteBuffer = ByteBuffer.wrap(pushNote.payload);
                    // ByteBuffer defaults to big-endian, so without this call every multi-byte
                    // field the decoders read from the payload would come out byte-swapped.
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    handleChatRoomBroadcastReq(pushNote, byteBuffer);
                }
            }
        });
    }

    /**
     * Chooses a decoder by the inner URI carried in the wrapper. Theme and emotion cases decode
     * inside their own handlers, while the lucky-gift, face and room-broadcast cases decode here.
     * Unlisted URIs fall to default and are dropped. Example: oriUri 731529 decodes a
     * LuckyGiftReturnMoneyNotification and hands it to handleNotifyReturnLuckyGiftMoney, which
     * acts only for the local uid.
     */
    private void handleChatRoomBroadcastReq(PChatRoomBroadcastReq pushNoteReq, ByteBuffer byteBuffer) {
        switch (pushNoteReq.oriUri) {
            case 6284:
                handleOpenThemeNotify(byteBuffer);
                break;
            case 7564:
                handleUpdateThemeStatusNotify(byteBuffer);
                break;
            case 77705:
            case 78217:
            case 78473:
                // intentionally ignored here
                break;

            case 731529:
                LuckyGiftReturnMoneyNotification luckyGiftReturnMoneyNotification = new LuckyGiftReturnMoneyNotification();
                // Catching Exception rather than only InvalidProtocolData also covers runtime
                // errors during decoding, and break leaves the switch so a half-filled object is
                // never forwarded.
                try {
                    luckyGiftReturnMoneyNotification.unmarshall(byteBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                handleNotifyReturnLuckyGiftMoney(luckyGiftReturnMoneyNotification);
                break;

            case 732041:
                UserLuckyGiftRewardNotification userLuckyGiftRewardNotification = new UserLuckyGiftRewardNotification();
                try {
                    userLuckyGiftRewardNotification.unmarshall(byteBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                handleNotifyUserRewardLuckyGift(userLuckyGiftRewardNotification);
                break;

            case 735113:
                GiveFaceNotification giveFaceNotification = new GiveFaceNotification();
                try {
                    giveFaceNotification.unmarshall(byteBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                handleNotifyFacePacket(giveFaceNotification);
                break;

            case 740484:
                PCS_RoomBroadcastNotification pcsRoomBroadcastNotification = new PCS_RoomBroadcastNotification();
                try {
                    pcsRoomBroadcastNotification.unmarshall(byteBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                handleRoomBroadcastNotification(pcsRoomBroadcastNotification);
                break;

            case 1420:
                handleRecvEmotionNotify(byteBuffer);
                break;

            case 2188:
                handleRecvSlotMachineEmotionNotify(byteBuffer);
                break;

            default:
                break;
        }
    }

    /**
     * A nonzero opRes goes to the error callback and returns before the success callback, so the
     * listener gets at most one call per response. A null listener discards the response, and a
     * RemoteException from the listener is printed and swallowed.
     */
    private void handleHelloPullRoomsViaUsers(PCS_HelloPullRoomsViaUsersRes res,
                                                     IGetRoomListViaUserListener listener){
        if (listener != null){
            try {
                if (res.opRes != 0){
                    listener.onGetRoomListViaUserError(res.opRes);
                    return;
                }
                listener.onGetRoomListViaUserReturn(res.uidRoomMap);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns silently on a malformed notice, otherwise converts the raw status with
     * ThemeStatus.convertToThemeStatus and forwards room, theme, open flag and status.
     */
    private void handleOpenThemeNotify(ByteBuffer byteBuffer){
        PCS_OpenThemeNotify notify = new PCS_OpenThemeNotify();
        try {
            notify.unmarshall(byteBuffer);
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return;
        }
        if( mGroupEventListener != null ){
            try {
                Log.i(TAG, "shakehands handleOpenThemeNotify success");
                ThemeStatus themeStatus = ThemeStatus.convertToThemeStatus(notify.themeStatus);
                mGroupEventListener.onOpenThemeNotify( notify.roomId, notify.themeId,
                        notify.open, themeStatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same decode-then-forward pattern as handleOpenThemeNotify, minus the open flag.
     */
    private void handleUpdateThemeStatusNotify(ByteBuffer byteBuffer){
    	PCS_UpdateThemeStatusNotify notify = new PCS_UpdateThemeStatusNotify();
    	try{
    		notify.unmarshall(byteBuffer);
    	}catch(InvalidProtocolData e){
    		e.printStackTrace();
    		return;
    	}
    	if( mGroupEventListener != null ){
            try {
                ThemeStatus themeStatus = ThemeStatus.convertToThemeStatus(notify.themeStatus);
    			mGroupEventListener.onUpdateThemeStatusNotify(notify.roomId, notify.themeId, themeStatus );
    		} catch (RemoteException e) {
    			e.printStackTrace();
    		}
    	}
    }

    /**
     * A decode failure is logged and ends handling, so the listener only ever sees a fully decoded
     * notice, with the result count and both vectors passed through unchanged.
     */
    private void handleRecvSlotMachineEmotionNotify(ByteBuffer byteBuffer) {
        PCS_SendSlotMachineEmoticonNotify emotionNotify = new PCS_SendSlotMachineEmoticonNotify();
        try {
            emotionNotify.unmarshall(byteBuffer);
        } catch (InvalidProtocolData e) {
            Log.e("TAG", "unmarshall PCS_EmoticonNotify fail", e);
            return;
        }
        try {
            if (mGroupEventListener != null) {
                mGroupEventListener.onChatRoomSlotMachineEmotionNotify(emotionNotify.fromUid, emotionNotify.toUid, emotionNotify.roomId, emotionNotify.resultNum, emotionNotify.timeIntervalVec, emotionNotify.resultVec);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }

    /**
     * After a successful decode, forwards the emoticon id, type, both uids, result index and room
     * to the group listener.
     */
    private void handleRecvEmotionNotify(ByteBuffer byteBuffer) {

        PCS_EmotionGroupNotify emotionNotify = new PCS_EmotionGroupNotify();
        try {
            emotionNotify.unmarshall(byteBuffer);
        } catch (InvalidProtocolData e) {
            Log.e("TAG", "unmarshall PCS_EmotionGroupNotify fail", e);
            return;
        }
        try {
            if (mGroupEventListener != null) {
                mGroupEventListener.onChatRoomEmotionNotify(emotionNotify.id, emotionNotify.type, emotionNotify.mFromUid, emotionNotify.mToUid, emotionNotify.mResultIndex, emotionNotify.roomId);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }

    /**
     * Asks for the local user's rooms; the response goes to handlePullMyRoomInfoAck and a timeout
     * reports YYError.TIMEOUT. A null listener is allowed, and then both outcomes are ignored.
     */
    void reqPullMyRoomInfo(final IGetMyRoomListener listener) {
        PCS_HelloPullMyRoomInfoReq helloPullMyRoomReq = new PCS_HelloPullMyRoomInfoReq();
        int seq = mDataSource.nextSeqId();
        helloPullMyRoomReq.uid = mConfig.uid();
        helloPullMyRoomReq.seqid = seq;
        mProtoSource.sendRequest(helloPullMyRoomReq, new RequestCallback<PCS_HelloPullMyRoomInfoRes>(){
            @Override
            public void onResponse(PCS_HelloPullMyRoomInfoRes response) {
                handlePullMyRoomInfoAck(response, listener);
            }
            @Override
            public void onTimeout() {
                if (listener != null){
                    try {
                        listener.onGetMyRoomError(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Copies the caller's arguments into the request. The response goes to handlePullRoomListAck,
     * and a timeout reports YYError.TIMEOUT through onGetRoomListError.
     */
    void reqPullRoomList(int type, long lastRoomId, int roomNum, int version, IGetRoomWithExtraListListener listener) {
        PCS_HelloPullRoomListReq pullLiveRoomListReq = new PCS_HelloPullRoomListReq();
        pullLiveRoomListReq.uid = mConfig.uid();
        pullLiveRoomListReq.seqid = mDataSource.nextSeqId();
        pullLiveRoomListReq.sortType = type;
        pullLiveRoomListReq.lastRoomId = lastRoomId;
        // Narrowing to short keeps only the low 16 bits: 20 stays 20, but 70000 would arrive as
        // 4464, and the same holds for version below.
        pullLiveRoomListReq.num = (short) roomNum;
        pullLiveRoomListReq.version = (short) version;
        mProtoSource.sendRequest(pullLiveRoomListReq, new RequestCallback<PCS_HelloPullRoomListRes>() {
            @Override
            public void onResponse(PCS_HelloPullRoomListRes response) {
                handlePullRoomListAck(response, listener);
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    try {
                        listener.onGetRoomListError(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A nonzero resCode goes to onGetRoomListError. Otherwise the room infos, room flag and extras
     * map are returned together with resCode, which is 0 on that path.
     */
    private void handlePullRoomListAck(PCS_HelloPullRoomListRes res, IGetRoomWithExtraListListener listener) {
        if (listener != null){
            try {
                if (res.resCode != 0){
                    listener.onGetRoomListError(res.resCode);
                    return;
                }
                listener.onGetRoomListReturn(res.roomInfos, res.mRoomFlag, res.roomInfoExtraMap, res.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A nonzero resCode goes to onGetDefRoomListError; zero returns only the room infos.
     */
    private void handlePullDefRoomListAck(PCS_HelloPullDefRoomInfoRes res, IGetDefRoomListListener listener) {
        if (listener != null){
            try {
                if (res.resCode != 0){
                    listener.onGetDefRoomListError(res.resCode);
                    return;
                }
                listener.onGetDefRoomListReturn(res.roomInfos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same request, response and timeout flow as reqPullMyRoomInfo, routed to the
     * default-room callbacks.
     */
    void reqPullDefRoomList(final IGetDefRoomListListener listener) {
        PCS_HelloPullDefRoomInfoReq pullDefRoomListReq = new PCS_HelloPullDefRoomInfoReq();
        pullDefRoomListReq.uid = mConfig.uid();
        pullDefRoomListReq.seqid = mDataSource.nextSeqId();
        mProtoSource.sendRequest(pullDefRoomListReq, new RequestCallback<PCS_HelloPullDefRoomInfoRes>() {
            @Override
            public void onResponse(PCS_HelloPullDefRoomInfoRes response) {
                handlePullDefRoomListAck(response, listener);
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    try {
                        listener.onGetDefRoomListError(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Copies each room ID into the request list in array order, so an empty array sends an empty
     * list. Timeouts and listener failures here are logged with the array size instead of printed.
     */
    void pullRoomInfos(final long[] roomIds, final IGetRoomListListener listener) {
        Log.i(TAG, "pullRoomInfos roomIds size=" + roomIds.length);
        PCS_HelloPullRoomInfosReq pullRoomsReq = new PCS_HelloPullRoomInfosReq();
        pullRoomsReq.uid = mConfig.uid();
        pullRoomsReq.seqId = mDataSource.nextSeqId();
        for (long roomId : roomIds) {
            pullRoomsReq.roomIds.add(roomId);
        }
        mProtoSource.sendRequest(pullRoomsReq, new RequestCallback<PCS_HelloPullRoomInfosRes>() {
            @Override
            public void onResponse(PCS_HelloPullRoomInfosRes response) {
                handlePullRoomInfosRes(response, listener);
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    Log.w(TAG, "pullRoomInfos timeout roomIds size=" + roomIds.length);
                    try {
                        // A timeout reports code 21 through the same error callback that receives
                        // server result codes.
                        listener.onGetRoomListError(21);
                    } catch (RemoteException e) {
                        Log.w(TAG, "pullRoomInfos callback throws exception:" + e.getMessage());
                    }
                }
            }
        });
    }



    /**
     * Logs the whole response first. If opRes is 0, it returns the room infos with null for the
     * flag argument; a nonzero opRes goes to the error callback instead.
     */
    private void handlePullRoomInfosRes(PCS_HelloPullRoomInfosRes response, IGetRoomListListener listener) {
        Log.i(TAG, "pullRoomInfos result res=" + response);
        if (listener != null) {
            try {
                if (response.opRes != 0) {
                    listener.onGetRoomListError(response.opRes);
                    return;
                }
                listener.onGetRoomListReturn(response.roomInfos, null, response.opRes);
            } catch (RemoteException e) {
                Log.w(TAG, "handle pullRoomInfos callback throws exception:" + e.getMessage());
            }
        }
    }

    /**
     * A nonzero resCode goes to onGetMyRoomError; zero returns the room infos.
     */
    private void handlePullMyRoomInfoAck(PCS_HelloPullMyRoomInfoRes res, IGetMyRoomListener listener) {
        if (listener != null){
            try {
                if (res.resCode != 0){
                    listener.onGetMyRoomError(res.resCode);
                    return;
                }
                listener.onGetMyRoomReturn(res.roomInfos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds each uid to the request in array order. The response goes to
     * handleHelloPullRoomsViaUsers and a timeout reports YYError.TIMEOUT.
     */
    void reqPullRoomsViaUsers(int[] uids, final IGetRoomListViaUserListener listener) {
        PCS_HelloPullRoomsViaUsersReq pullRoomReq = new PCS_HelloPullRoomsViaUsersReq();
        pullRoomReq.seqId = mDataSource.nextSeqId();
        pullRoomReq.uid = mConfig.uid();
        for(int uid : uids) {
            pullRoomReq.uids.add(uid);
        }
        mProtoSource.sendRequest(pullRoomReq, new RequestCallback<PCS_HelloPullRoomsViaUsersRes>() {
            @Override
            public void onResponse(PCS_HelloPullRoomsViaUsersRes response) {
                handleHelloPullRoomsViaUsers(response, listener);
            }
            @Override
            public void onTimeout() {
                if (listener != null){
                    try {
                        listener.onGetRoomListViaUserError(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Broadcasts every reward notice with its uid and count, without comparing the uid to the
     * local user, unlike the refund handler below.
     */
    private void handleNotifyUserRewardLuckyGift(UserLuckyGiftRewardNotification dst) {
        Intent intent = new Intent("com.drarario.xiaozu.NOTIFY_USER_GET_LUCKY_GIFT_REWARD");
        intent.putExtra("user_get_lucky_gift_reward_uid", dst.uid);
        intent.putExtra("user_get_lucky_gift_reward_count", dst.vm_count);
        mContext.sendBroadcast(intent);
    }

    /**
     * Acts only when the notice targets the local uid and drops all others. The Intent is built
     * immediately and captured as final, so the delayed Runnable sends the amount read when the
     * notice arrived.
     */
    private void handleNotifyReturnLuckyGiftMoney(final LuckyGiftReturnMoneyNotification dst) {
        if (dst.uid == mConfig.uid()) {
            final Intent intent = new Intent("com.drarario.xiaozu.NOTIFY_RETURN_LUCKYGIFT_MONEY");
            intent.putExtra("return_luckygift_money", dst.vm_count);
            // broadcast after a delay of one second
            Daemon.handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.sendBroadcast(intent);
                }
            }, 1000);
        }
    }

    /**
     * Forwards both uids, the face id, the room, the nicknames and the head icon URLs unchanged.
     */
    private void handleNotifyFacePacket(GiveFaceNotification dst) {
        if (mGroupEventListener != null) {
            try {
                mGroupEventListener.onGiveFaceNotificationResult(dst.from_uid, dst.to_uid, dst.faceid, dst.room_id, dst.fromNickName,
                        dst.toNickName, dst.fromHeadIconUrl, dst.toHeadIconUrl);
            } catch (RemoteException re) {
                re.printStackTrace();
            }
        }
    }

    /**
     * Logs the whole notice, then forwards only its msg field.
     */
    private void handleRoomBroadcastNotification(PCS_RoomBroadcastNotification dst) {
        if (mGroupEventListener != null) {
            try {
                Log.i(TAG, "shakehands handleRoomBroadcastNotification success " + dst.toString());
                mGroupEventListener.onRoomBroadcastNotification(dst.msg);
            } catch (RemoteException re) {
                re.printStackTrace();
            }
        }
    }
}
