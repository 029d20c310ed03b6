/*
 * Requests bind-phone info by sending only a 4-byte client sequence id. size is fixed at 4, and
 * seq and setSeq read and write that same field.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetYyBindPhoneInfoReq implements ProtoMessage {

    /*

        protocol PCS_GetYyBindPhoneInfoReq {
                uint32_t seqId;                       // 客户端维护的序列号
        }

     */

    public static final int URI = 0x106D84;
    public int seqId  ;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
        }catch (BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 0x04 is the single int seqId, the whole body.
        return 0x04;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        // %s prints the int seqId in decimal.
        return String.format("PCS_GetYyBindPhoneInfoReq{seqId=%s}",seqId);
    }
}
