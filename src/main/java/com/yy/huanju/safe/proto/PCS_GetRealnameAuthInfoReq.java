package com.yy.huanju.safe.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 拉取实名认证状态与青少年模式开关
 * @const URI 973085 (IProtoHelper.PCS_GetRealnameAuthInfoReq)
 */
public class PCS_GetRealnameAuthInfoReq implements ProtoMessage {
    public static final int URI = 973085;

    public int seqid;

    @Override
    public int seq() {
        return seqid;
    }

    @Override
    public void setSeq(int seq) {
        seqid = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetRealnameAuthInfoReq{seqid=" + seqid + '}';
    }
}
