/*
 * Request message that carries four fixed ints followed by a list of domain names. marshall and
 * unmarshall walk the fields in the same order, and size gives the byte count the caller needs
 * when allocating the buffer. seq and setSeq expose seqId so a request can be numbered and paired
 * with the PGetHostRsp that carries the same number.
 */
package com.yy.sdk.http.stat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 向服务器查询一批域名的 IP（HTTP DNS），回复为 PGetHostRsp。
 * 布局：appId、seqId、uid、clientIP、域名列表。
 */
public class PGetHostReq implements ProtoMessage {
    /** 本协议号在本程序中没有其他出处，取值须与服务端一致 */
    public static final int URI = 517832;

    public int appId;
    public int seqId;
    public int uid;
    public int clientIP;
    public List<String> domains = new ArrayList<>();

    @Override
    public int size() {
        // Four 4-byte ints (appId, seqId, uid, clientIP) give 16 bytes, plus the encoded size of
        // the domain list.
        return 16 + ProtoCodec.calcMarshallSize(domains);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(uid);
        out.putInt(clientIP);
        ProtoCodec.marshall(out, domains, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A short buffer makes getInt throw BufferUnderflowException, which is rewrapped so
        // callers see only InvalidProtocolData; the reads must keep the marshall order.
        try {
            appId = in.getInt();
            seqId = in.getInt();
            uid = in.getInt();
            clientIP = in.getInt();
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
        ProtoCodec.unMarshall(in, domains, String.class);
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PGetHostReq{appId=" + appId + ", seqId=" + seqId + ", uid=" + uid + ", domains=" + domains + '}';
    }
}
