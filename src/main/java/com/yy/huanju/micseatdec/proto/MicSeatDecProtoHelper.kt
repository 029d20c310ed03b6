/*
 * Builds and sends the avatar-frame protocol requests through ProtoSourceHelper. Each helper
 * creates a request, stamps it with a new sequence id from nextSeqId, fills its fields from the
 * arguments and passes it with the caller's RequestUICallback to sendWithCallback, so results come
 * back only through that callback. The helpers share no state and can be called in any order.
 * getMyDec and getMyDecInRoom send the same request type and differ only in operate and roomid.
 */
package com.yy.huanju.micseatdec.proto

import sg.bigo.sdk.network.ipc.ProtoSourceHelper
import sg.bigo.svcapi.RequestUICallback

class MicSeatDecProtoHelper {

    companion object {

        fun getMyDec(callback: RequestUICallback<PCS_GetUserAcquiredAFRes>) {
            val req = PCS_GetUserAcquiredAFReq()
            // Each request takes its own sequence id at build time, so two calls never share one.
            req.seqid = ProtoSourceHelper.nextSeqId()
            // 0:个人主页 1:房间
            req.operate = 0
            // The non-room query pairs operate 0 with room id 0 rather than a real room.
            req.roomid = 0L
            ProtoSourceHelper.getInstance().sendWithCallback(req, callback)
        }

        /**
         * page and psize are passed on unchecked, so any paging rules are left to the server.
         */
        fun getTotalDec(page: Int, psize: Int, callback: RequestUICallback<PCS_GetAvatarFrameListRes>) {
            val req = PCS_GetAvatarFrameListReq()
            req.seqid = ProtoSourceHelper.nextSeqId()
            req.page = page
            req.psize = psize
            ProtoSourceHelper.getInstance().sendWithCallback(req, callback)
        }

        /**
         * Both the old and the new frame id go in one request, together with the room id given by
         * the caller.
         */
        fun saveMyDec(oldAid: Int, newAid: Int, roomid: Long, callback: RequestUICallback<PCS_UpdateUsingAvatarFrameRes>) {
            val req = PCS_UpdateUsingAvatarFrameReq()
            req.seqid = ProtoSourceHelper.nextSeqId()
            req.oldAid = oldAid
            req.newAid = newAid
            req.roomid = roomid
            ProtoSourceHelper.getInstance().sendWithCallback(req, callback)
        }

        fun getSwitch(callback: RequestUICallback<PCS_GetAvatarFrameSwitchRes>) {
            val req = PCS_GetAvatarFrameSwitchReq()
            req.seqid = ProtoSourceHelper.nextSeqId()
            ProtoSourceHelper.getInstance().sendWithCallback(req, callback)
        }

        /**
         * The time argument is copied into the request as it is, with no unit conversion.
         */
        fun getRedPoint(time: Long, callback: RequestUICallback<PCS_GetLatestAFListRes>) {
            val req = PCS_GetLatestAFListReq()
            req.seqid = ProtoSourceHelper.nextSeqId()
            req.time = time
            ProtoSourceHelper.getInstance().sendWithCallback(req, callback)
        }

        /**
         * One request covers the whole uid list, so a single callback answers for every uid.
         */
        fun getTotalDecInRoom(uids: List<Int>, callback: RequestUICallback<PCS_BatchGetUserAvatarFrameRes>) {
            val req = PCS_BatchGetUserAvatarFrameReq()
            req.seqid = ProtoSourceHelper.nextSeqId()
            req.uids = uids
            ProtoSourceHelper.getInstance().sendWithCallback(req, callback)
        }

        fun getMyDecInRoom(roomid: Long, callback: RequestUICallback<PCS_GetUserAcquiredAFRes>) {
            val req = PCS_GetUserAcquiredAFReq()
            req.seqid = ProtoSourceHelper.nextSeqId()
            // 0:个人主页 1:房间
            req.operate = 1
            // Unlike getMyDec, this passes the caller's room id with operate 1.
            req.roomid = roomid
            ProtoSourceHelper.getInstance().sendWithCallback(req, callback)
        }
    }

}
