/*
 * Reply to sending a gift. It echoes appId, seqId, Id and roomId, then adds a result code and an
 * information string. The fixed part is 24 bytes, and the string, encoded through IProtoHelper, is
 * always last so that its variable length does not shift the other fields.
 */
package com.yy.sdk.protocol.yuanbao;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendYuanBaoGiftRes implements ProtoMessage {
    public static final int URI = 779140;
    public int Id;
    public int appId;
    public String information;
    public int resCode;
    public long roomId;
    public int seqId;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public int size() {
        // The size is four 4-byte ints (appId, seqId, Id and resCode) plus the 8-byte roomId,
        // giving 24, plus the helper-computed size of information; the + 0 adds nothing.
        return ((24 + IProtoHelper.calcMarshallSize(this.information)) + 0);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.Id);
        out.putLong(this.roomId);
        // resCode follows roomId on the wire, not the other ints, so unmarshall reads it only
        // after the long.
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.information);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.Id = in.getInt();
            this.roomId = in.getLong();
            this.resCode = in.getInt();
            this.information = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            // Truncation in either the fixed fields or the string is reported as
            // InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_SendYuanBaoGiftRes{appId=" + this.appId + ", seqId=" + this.seqId + ", Id=" + this.Id + ", roomId=" + this.roomId + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + '}';
    }
}
