/*
 * Defines the response to the forbid request. unmarshall reads four 4-byte ints, 16 bytes in all,
 * as seqId, uid, forbid_uid and resCode. seq and setSeq map to seqId so that the response can be
 * matched to its request. Only resCode is public.
 */
package com.yy.huanju.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GroupChatForbidRes implements ProtoMessage {
    public static final int uri = 162953;

    int seqId = 0;
    int uid = 0;
    int forbid_uid = 0;
    public int resCode = 0;

    public PCS_GroupChatForbidRes() {

    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // The read order has to match the peer's layout exactly, because a misplaced int shifts
        // every field after it.
        seqId = byteBuffer.getInt();
        uid = byteBuffer.getInt();
        forbid_uid = byteBuffer.getInt();
        resCode = byteBuffer.getInt();
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int i) {
        seqId = i;
    }

    @Override
    public String toString() {
        return "PCS_GroupChatForbidRes " +
                "uid " + uid +
                "forbid_uid " + forbid_uid +
                "seqId " + seqId +
                "resCode " + resCode;
    }
}
