/*
 * Reply to the user yuanbao query. It is four ints (appId, seqId, yuanbao_num and resCode)
 * followed by an information string encoded through IProtoHelper. The string has variable length,
 * so size asks the helper for its encoded size, and unmarshall reads it only after the fixed ints.
 */
package com.yy.sdk.protocol.yuanbao;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUserYuanBaoInfoRes implements ProtoMessage {
    public static final int URI = 778628;
    public int appId;
    public String information;
    public int resCode;
    public int seqId;
    public int yuanbao_num;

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
        // The size is 16 bytes for the four ints plus the helper-computed size of information; the
        // trailing + 0 adds nothing.
        return ((16 + IProtoHelper.calcMarshallSize(this.information)) + 0);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.yuanbao_num);
        out.putInt(this.resCode);
        // The string comes last on the wire; moving it ahead of the ints would shift every fixed
        // offset that unmarshall relies on.
        IProtoHelper.marshall(out, this.information);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.yuanbao_num = in.getInt();
            this.resCode = in.getInt();
            this.information = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetUserYuanBaoInfoRes{appId=" + this.appId + ", seqId=" + this.seqId + ", yuanbao_num=" + this.yuanbao_num + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + '}';
    }
}
