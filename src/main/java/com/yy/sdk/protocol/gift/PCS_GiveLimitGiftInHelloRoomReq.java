/*
 * Builds the request to give a limited gift in a room. marshall writes app id, long sequence id,
 * sender and receiver uids, type, gift type id, count, room id, the extra message string and then
 * version. This is the same layout as PCS_GiveGiftInHelloRoomReq under a different uri. size adds
 * the string's helper-computed size to 44 fixed bytes, and unmarshall throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GiveLimitGiftInHelloRoomReq implements ProtoMessage {
    public static final int URI = 771716;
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
        // 44 = 4 (appId) + 8 (seqId) + 4×5 ints + 8 (roomId) + 4 (version), and the string's size
        // is added on top.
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
        // Written after the variable-length string, so a reader has to decode extraMessage before
        // it can reach version.
        byteBuffer.putInt(this.version);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // This literal must stay equal to URI.
        return 771716;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return (int) this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        // Sign-extends the int into the long seqId.
        this.seqId = seq;
    }

    public String toString() {
        return "PCS_GiveLimitGiftInHelloRoomReq{appId=" + this.appId + ", seqId=" + this.seqId + ", fromUid=" + this.fromUid + ", toUid=" + this.toUid + ", type=" + this.type + ", giftTypeId=" + this.giftTypeId + ", giftCount=" + this.giftCount + ", roomId=" + this.roomId + ", extraMessage='" + this.extraMessage + '\'' + ", version=" + this.version + '}';
    }
}
