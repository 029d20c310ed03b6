/*
 * An inbound message decoded from a buffer. Its body is a sender uid, a sequence id, a room id, an
 * int URI and a byte payload read by ProtoCodec. toString leaves out the payload and prints the
 * uid as an unsigned number.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PChatRoomBroadcastReq implements ProtoMessage {
    public static final int uri = 5001;
    public int from_uid;
    public int oriUri;
    public byte[] payload;
    public long room_id;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The fixed part is 20 bytes: 4 for from_uid, 4 for seqId, 8 for room_id and 4 for oriUri.
        // ProtoCodec.calcMarshallSize adds the size of the payload.
        return ProtoCodec.calcMarshallSize(this.payload) + 20;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The uid comes before seqId here, unlike the other chat-room messages. Reads must follow
        // this exact order or every later field is misaligned.
        this.from_uid = in.getInt();
        this.seqId = in.getInt();
        this.room_id = in.getLong();
        this.oriUri = in.getInt();
        this.payload = ProtoCodec.unMarshallByteArray(in);
    }

    @Override
    public String toString() {
        // Masking with 4294967295L prints the uid as unsigned, so a from_uid of -1 appears as
        // 4294967295.
        return "from_uid:" + (((long) this.from_uid) & 4294967295L) + ", seqId:" + this.seqId + ", room_id:" + this.room_id + ", oriUri:" + this.oriUri;
    }
}
