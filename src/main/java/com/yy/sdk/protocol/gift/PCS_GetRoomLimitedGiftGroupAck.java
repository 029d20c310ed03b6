/*
 * Decodes the server's reply carrying a room's limited gift groups. unmarshall reads, in fixed
 * order, the app id, sequence id, uid, room id, two diamond counts, a result code, an information
 * string and a list of GiftGroupInfoV2 entries. The class only decodes: size and marshall throw
 * UnsupportedOperationException. seq and setSeq share the decoded seqId field.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.GiftGroupInfoV2;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRoomLimitedGiftGroupAck implements ProtoMessage {
    public static final int URI = 771204;
    public int appId;
    public int diamondNum;
    public String information;
    public int limitedDiamondNum;
    public int rescode;
    public long roomId;
    public int seqId;
    public int uid;
    /**
     * Starts as an empty list, so toString and other readers see an empty list rather than null
     * before unmarshall has filled it.
     */
    public List<GiftGroupInfoV2> mGiftGroupInfoVec = new ArrayList<>();

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            // Read order is the wire layout: 4+4+4+8+4+4+4 = 32 fixed bytes come before the
            // string, so moving any read shifts every later field.
            this.appId = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.uid = byteBuffer.getInt();
            this.roomId = byteBuffer.getLong();
            this.diamondNum = byteBuffer.getInt();
            this.limitedDiamondNum = byteBuffer.getInt();
            this.rescode = byteBuffer.getInt();
            this.information = IProtoHelper.unMarshallShortString(byteBuffer);
            // The helper fills the existing list with entries of the class passed in, so this must
            // stay the last read.
            IProtoHelper.unMarshall(byteBuffer, this.mGiftGroupInfoVec, GiftGroupInfoV2.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public String toString() {
        return "PCS_GetRoomLimitedGiftGroupAck{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", roomId=" + this.roomId + ", diamondNum=" + this.diamondNum + ", limitedDiamondNum=" + this.limitedDiamondNum + ", rescode=" + this.rescode + ", information='" + this.information + '\'' + ", mGiftGroupInfoVec=" + this.mGiftGroupInfoVec + '}';
    }

    @Override
    public int uri() {
        // Returns the literal rather than URI, so the two must be changed together.
        return 771204;
    }
}
