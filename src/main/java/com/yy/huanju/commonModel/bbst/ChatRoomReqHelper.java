/*
 * Builds and sends chat room and related requests through one lazily created, synchronized
 * singleton. Each method fills a new request, takes a fresh sequence id from the proto source, and
 * passes the request to sendWithCallback. Replies or timeouts reach the caller's
 * RequestUICallback.
 */
package com.yy.huanju.commonModel.bbst;

import com.yy.huanju.chatroom.PCS_GroupChatForbidReq;
import com.yy.huanju.chatroom.PCS_GroupChatSwitchReq;
import com.yy.huanju.chatroom.PCS_PullGroupChatForbidReq;
import com.yy.huanju.chatroom.PCS_PullGroupChatSwitchReq;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.sdk.proto.linkd.PCS_BugStatReport;
import com.yy.sdk.protocol.gift.PCS_GetRoomGiftDiamondReq;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class ChatRoomReqHelper {

    private static final String TAG = "ChatRoomReqHelper";
    private static ChatRoomReqHelper mInst;

    private ChatRoomReqHelper() {
    }

    public static synchronized ChatRoomReqHelper Inst() {
        if (mInst == null)
            mInst = new ChatRoomReqHelper();
        return mInst;
    }

    public void setRoomChatOpen(long roomId, int ownerId, boolean open, RequestUICallback callback) {
        PCS_GroupChatSwitchReq req = new PCS_GroupChatSwitchReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        req.room_id = roomId;
        req.uid = ownerId;
        // The switch is sent as a byte: 1 when open is true, 0 otherwise.
        req.is_open = (byte) (open ? 1 : 0);
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }

    public void forbidUserChat(long roomId, int ownerId, int targetUserId, boolean forbid, RequestUICallback callback) {
        PCS_GroupChatForbidReq req = new PCS_GroupChatForbidReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        req.room_id = roomId;
        req.uid = ownerId;
        req.forbid_uid = targetUserId;
        // The forbid flag travels in the is_open field, so forbid=true sends 1 and false sends 0.
        req.is_open = (byte) (forbid ? 1 : 0);
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }

    /**
     * This request carries only room and owner ids and gets a new sequence id like the other
     * requests.
     */
    public void pullRoomChatStatus(long roomId, int ownerId, RequestUICallback callback) {
        PCS_PullGroupChatSwitchReq req = new PCS_PullGroupChatSwitchReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        req.room_id = roomId;
        req.uid = ownerId;
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }

    public void pullUserForbidStatus(long roomId, int ownerId, RequestUICallback callback) {
        // This request has no target user; only the room and owner ids are sent.
        PCS_PullGroupChatForbidReq req = new PCS_PullGroupChatForbidReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        req.room_id = roomId;
        req.uid = ownerId;
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }

    public void getRoomGiftDiamond(long roomId, RequestUICallback callback) {
        PCS_GetRoomGiftDiamondReq req = new PCS_GetRoomGiftDiamondReq();
        // The app id and uid come from ConfigLet rather than from the caller, so the request is
        // always made as the current user.
        req.appId = ConfigLet.appId();
        req.roomId = roomId;
        req.uid = ConfigLet.myUid();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }

    public void sendFeedBack(PCS_BugStatReport req, RequestUICallback callback) {
        // The caller's request object is changed in place: any seqId it already held is
        // overwritten before sending.
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }
}
