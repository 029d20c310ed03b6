/*
 * Defines a request that carries a sequence id, the sender's uid, a room id and a one-byte open
 * flag. marshall writes int, int, long and byte, and unmarshall reads them back in the same order.
 * The size of 17 bytes has to match what marshall writes. seq and setSeq read and write seqId.
 */
package com.yy.huanju.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GroupChatSwitchReq implements ProtoMessage {
    public static final int uri = 162185;

    public int seqId = 0;
    public int uid = 0;
    public long room_id = 0;
    public byte is_open = 0;

    public PCS_GroupChatSwitchReq() {

    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(uid);
        byteBuffer.putLong(room_id);
        byteBuffer.put(is_open);
        return byteBuffer;
    }

    @Override
    public int size() {
        // Two ints, a long and a byte come to 4 + 4 + 8 + 1 = 17 bytes.
        return 4 + 4 + 8 + 1;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        seqId = byteBuffer.getInt();
        uid = byteBuffer.getInt();
        room_id = byteBuffer.getLong();
        is_open = byteBuffer.get();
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
        return "PCS_GroupChatSwitchReq " +
                "room_id " + room_id +
                "uid " + uid +
                "is_open " + is_open;
    }
}
