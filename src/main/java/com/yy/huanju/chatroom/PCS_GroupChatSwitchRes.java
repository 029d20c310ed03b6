/*
 * Defines the response to the switch request. unmarshall reads three 4-byte ints, 12 bytes in all,
 * as seqId, uid and resCode. seq and setSeq map to seqId so that the reply can be paired with its
 * request.
 */
package com.yy.huanju.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GroupChatSwitchRes implements ProtoMessage {
    public static final int uri = 162441;

    int seqId = 0;
    int uid = 0;
    public int resCode = 0;

    public PCS_GroupChatSwitchRes() {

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
        // The field order here has to match the peer's layout, because each int is read in
        // sequence with no tags.
        seqId = byteBuffer.getInt();
        uid = byteBuffer.getInt();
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
        return "PCS_GroupChatSwitchRes " +
                "uid " + uid +
                "resCode " + resCode;
    }
}
