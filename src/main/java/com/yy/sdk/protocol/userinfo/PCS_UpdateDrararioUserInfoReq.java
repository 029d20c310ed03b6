/*
 * Encodes a Drarario user-info update whose fixed part includes an 8-byte drararioId. marshall,
 * unmarshall and size agree on a 14-byte fixed prefix followed by two IProtoHelper strings. seqId
 * is exposed through seq and setSeq, and toString prints every field.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Body: seqId, drararioId and gender, then two strings, displayName and avatar.
 */
public class PCS_UpdateDrararioUserInfoReq implements ProtoMessage {
    public static final int URI = 0x5c84;

    public int seqId = 0;
    public long drararioId = 0;
    /**
     * gender defaults to 2 and is sent as a 2-byte short. displayName and avatar default to empty
     * strings rather than null.
     */
    public short gender = 2;
    public String displayName = "";
    public String avatar = "";
    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int ui) {
        this.seqId = ui;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 14 = seqId (4) + drararioId (8) + gender (2). Both string lengths are added to that.
        return 14 + IProtoHelper.calcMarshallSize(displayName) + IProtoHelper.calcMarshallSize(avatar);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer outBuf) {
        outBuf.putInt(this.seqId);
        // drararioId is the only 8-byte field, and it is what makes the fixed part 14 bytes rather
        // than 10.
        outBuf.putLong(this.drararioId);
        outBuf.putShort(this.gender);
        // The strings go displayName first, then avatar. If their encoded sizes were 6 and 10, the
        // message would total 14 + 6 + 10 = 30 bytes, matching what size() reports.
        IProtoHelper.marshall(outBuf, displayName);
        IProtoHelper.marshall(outBuf, avatar);
        return outBuf;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The reads mirror marshall exactly: int, long, short, then displayName before avatar.
            // Swapping the two string reads would still parse, but each value would land in the
            // other field.
            this.seqId = in.getInt();
            this.drararioId = in.getLong();
            this.gender = in.getShort();
            this.displayName = IProtoHelper.unMarshallShortString(in);
            this.avatar = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_UpdateDrararioUserInfoReq seqId=" + (this.seqId) + ", drararioId=" + (this.drararioId) +", gender="+gender
                +", displayName="+displayName+", avatar="+avatar;
    }
}
