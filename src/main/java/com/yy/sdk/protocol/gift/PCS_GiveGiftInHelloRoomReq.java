/*
 * Builds the request to give a gift in a room. marshall writes the app id and sequence id, then
 * the sender, receiver, type, gift type, count and room id, then the extra message string and
 * finally a version int. size adds the string's helper-computed size to the fixed part, so the
 * buffer can be allocated before marshall runs.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GiveGiftInHelloRoomReq implements ProtoMessage {
    public static final int uri = 2437;
    public int appId;
    public String extraMessage;
    public int fromUid;
    public int giftCount;
    public int giftTypeId;
    public long roomId;
    public long seqId;
    public int toUid;
    public int type;
    public int version;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The fixed part is 4 (appId) + 8 (seqId) + 4×5 (fromUid, toUid, type, giftTypeId,
        // giftCount) + 8 (roomId) + 4 (version) = 44.
        return IProtoHelper.calcMarshallSize(this.extraMessage) + 44;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.seqId);
        byteBuffer.putInt(this.fromUid);
        byteBuffer.putInt(this.toUid);
        byteBuffer.putInt(this.type);
        byteBuffer.putInt(this.giftTypeId);
        byteBuffer.putInt(this.giftCount);
        byteBuffer.putLong(this.roomId);
        IProtoHelper.marshall(byteBuffer, this.extraMessage);
        // version follows the variable-length string, so its offset in the buffer depends on the
        // encoded length of extraMessage.
        byteBuffer.putInt(this.version);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return (int) this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int i) {
        // Widens the int with sign extension, so setSeq(-1) stores -1L and seq then returns -1
        // again.
        this.seqId = i;
    }
}
