/*
 * Builds and sends three limited-gift requests for chat rooms: fetching a room's limited gift
 * group, giving a limited gift, and fetching limited-room info for several rooms at once. Each
 * request gets the global app id and a new sequence id from ProtoSourceHelper, and the reply is
 * handed to the caller's RequestUICallback. One shared instance is created lazily on the first
 * call to Inst.
 */
package com.yy.huanju.gift;

import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.protocol.gift.PCS_BatchGetLimitedRoomInfosByRoomidsReq;
import com.yy.sdk.protocol.gift.PCS_GetRoomLimitedGiftGroupReq;
import com.yy.sdk.protocol.gift.PCS_GiveLimitGiftInHelloRoomReq;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class GiftReqHelper {
    private static final String TAG = "GiftReqHelper";
    private static GiftReqHelper mInst;

    public static GiftReqHelper Inst() {
        if (mInst == null) {
            mInst = new GiftReqHelper();
        }
        return mInst;
    }

    public void getRoomLimitedGiftGroup(long roomId, RequestUICallback requestUICallback) {
        PCS_GetRoomLimitedGiftGroupReq pCS_GetRoomLimitedGiftGroupReq = new PCS_GetRoomLimitedGiftGroupReq();
        pCS_GetRoomLimitedGiftGroupReq.appId = YYGlobals.APP_ID_GLOBALS;
        pCS_GetRoomLimitedGiftGroupReq.roomId = roomId;
        // The sender uid is the current user's uid cached in ConfigCacheInRoom, not a caller
        // argument.
        pCS_GetRoomLimitedGiftGroupReq.uid = ConfigCacheInRoom.instance().myUid();
        ProtoSourceHelper.getInstance();
        pCS_GetRoomLimitedGiftGroupReq.seqId = ProtoSourceHelper.nextSeqId();
        ProtoSourceHelper.getInstance().sendWithCallback(pCS_GetRoomLimitedGiftGroupReq, requestUICallback);
    }

    public void giveLimitGiftInHelloRoom(long roomId, int fromUid, int toUid, int type, int giftTypeId, int giftCount, String extraMessage, int version, RequestUICallback requestUICallback) {
        PCS_GiveLimitGiftInHelloRoomReq pCS_GiveLimitGiftInHelloRoomReq = new PCS_GiveLimitGiftInHelloRoomReq();
        pCS_GiveLimitGiftInHelloRoomReq.appId = YYGlobals.APP_ID_GLOBALS;
        pCS_GiveLimitGiftInHelloRoomReq.roomId = roomId;
        ProtoSourceHelper.getInstance();
        pCS_GiveLimitGiftInHelloRoomReq.seqId = ProtoSourceHelper.nextSeqId();
        // Unlike the other two requests, the sender uid here is taken from the caller.
        pCS_GiveLimitGiftInHelloRoomReq.fromUid = fromUid;
        pCS_GiveLimitGiftInHelloRoomReq.toUid = toUid;
        pCS_GiveLimitGiftInHelloRoomReq.type = type;
        pCS_GiveLimitGiftInHelloRoomReq.giftTypeId = giftTypeId;
        pCS_GiveLimitGiftInHelloRoomReq.giftCount = giftCount;
        pCS_GiveLimitGiftInHelloRoomReq.extraMessage = extraMessage;
        pCS_GiveLimitGiftInHelloRoomReq.version = version;
        ProtoSourceHelper.getInstance().sendWithCallback(pCS_GiveLimitGiftInHelloRoomReq, requestUICallback);
    }

    public void batchGetLimitedRoomInfosByRoomids(List list, RequestUICallback requestUICallback) {
        PCS_BatchGetLimitedRoomInfosByRoomidsReq pCS_BatchGetLimitedRoomInfosByRoomidsReq = new PCS_BatchGetLimitedRoomInfosByRoomidsReq();
        pCS_BatchGetLimitedRoomInfosByRoomidsReq.appId = YYGlobals.APP_ID_GLOBALS;
        ProtoSourceHelper.getInstance();
        pCS_BatchGetLimitedRoomInfosByRoomidsReq.seqId = ProtoSourceHelper.nextSeqId();
        pCS_BatchGetLimitedRoomInfosByRoomidsReq.uid = ConfigCacheInRoom.instance().myUid();
        // Copies the ids into a new list, so changes the caller makes after this call do not alter
        // the request.
        pCS_BatchGetLimitedRoomInfosByRoomidsReq.roomIds = new ArrayList<>(list);
        ProtoSourceHelper.getInstance().sendWithCallback(pCS_BatchGetLimitedRoomInfosByRoomidsReq, requestUICallback);
    }
}
