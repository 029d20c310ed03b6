/*
 * Request message for pulling whether a room has group chat switched on. It uses the same 16-byte
 * layout as the forbid request, seqId, uid and then room_id, and differs only in its uri.
 */
package com.yy.huanju.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 拉取房间是否开启群聊的协议。
 */

public class PCS_PullGroupChatSwitchReq implements ProtoMessage {
    /**
     * Distinct protocol id; this is what tells this request apart from the forbid request, which
     * has the same body.
     */
    public static final int uri = 163209;
    public int seqId;
    public int uid;
    public long room_id;//房间ID

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.uid);
        out.putLong(this.room_id);
        return out;
    }

    @Override
    public int size() {
        // Fixed length of 4 + 4 + 8 bytes, matching the three puts in marshall.
        return 4 + 4 + 8;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seqId = in.getInt();
        this.uid = in.getInt();
        this.room_id = in.getLong();
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public String toString() {
        return "PCS_PullGroupChatSwitchReq{" +
                "seqId=" + seqId +
                ", uid=" + uid +
                ", room_id=" + room_id +
                "}";
    }
}
