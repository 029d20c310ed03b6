/*
 * Acknowledges a client-info push with a 4-byte sequence id and a 2-byte result code. marshall,
 * unmarshall and size agree on this fixed 6-byte body.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

//uint32_t seqId;  // 请求序列号
//uint16_t  resCode; // 200为正常响应
//// 非200为异常响应
public class PCS_PushClientInfoAck implements ProtoMessage {
    public static final int URI = 480456 ;
    public int seqId;
    /**
     * A Java short is signed, so a wire value above 32767 reads back negative; 200 fits either
     * way.
     */
    public short resCode;


    @Override
    public int seq() {
    return seqId;
    }

    @Override
    public void setSeq(int seq) {
    seqId =seq;
    }

    @Override
    public  String toString()
    {
    return  "PCS_PushClientInfoAck{"+
    "seqId="+seqId +",resCode=" + resCode +"}";

    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putShort(resCode);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        try{
            seqId = in.getInt() ;
            // getShort reads exactly 2 bytes, matching putShort in marshall and the 6 counted by
            // size.
            resCode = in.getShort() ;

        }catch (BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 4 bytes of seqId plus 2 bytes of resCode.
        return 6;
    }

    @Override
    public int uri() {
        return URI;
    }
}
