package com.yy.huanju.safe.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 实名认证状态与青少年模式开关的回包; rescode 200 为成功.
 * auth_status 取 RealNameAuthManager 的 REALNAME_AUTH_* 值, enabled_teenager_mode 为 1 表示开启.
 * @const URI 973341 (IProtoHelper.PCS_GetRealnameAuthInfoRes)
 */
public class PCS_GetRealnameAuthInfoRes implements ProtoMessage {
    public static final int URI = 973341;

    public int seqid;
    public int rescode;
    public int enabled_teenager_mode;
    public int auth_status;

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
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqid);
        out.putInt(rescode);
        out.putInt(enabled_teenager_mode);
        out.putInt(auth_status);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqid = in.getInt();
            rescode = in.getInt();
            enabled_teenager_mode = in.getInt();
            auth_status = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetRealnameAuthInfoRes{seqid=" + seqid + ", rescode=" + rescode
                + ", enabled_teenager_mode=" + enabled_teenager_mode + ", auth_status=" + auth_status + '}';
    }
}
