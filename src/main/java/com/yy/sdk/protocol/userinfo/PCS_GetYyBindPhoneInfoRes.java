/*
 * Holds the bind-phone reply: a sequence id, a one-byte flag, a 64-bit phone number and a result
 * code, in that wire order. marshall, unmarshall and size all follow this layout, 17 bytes in
 * total. seqId links the reply back to its request through seq.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetYyBindPhoneInfoRes implements ProtoMessage {

    /*

            protocol PCS_GetYyBindPhoneInfoRes {
                uint32_t seqId;                             // 客户端维护的序列号, 用于匹配req
                uint8_t isYyUser;                       // 是否为duan信用户( 1为是 ;0为否 )
                uint64_t tel;                           // 绑定的手机号(isYyUser==0时为0)
                uint32_t resCode;                       // 200:成功,  其它:失败
            }

     */


    public static final int URI = 0x106E84;
    /**
     * A resCode equal to this value means success.
     */
    public static final int RES_RESULT_OK = 200;

    public int seqId = 0;
    /**
     * The flag is a signed byte, so code should compare it with 1 or 0 rather than treat it as a
     * boolean.
     */
    public byte isYyUser = 0;
    /**
     * The number is held as a 64-bit integer, so a leading zero in a phone number cannot be
     * represented.
     */
    public long tel = 0;
    public int resCode = 0;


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
        out.put(isYyUser);
        // The 1-byte flag sits between seqId and tel, so tel starts at offset 5 and resCode at
        // offset 13.
        out.putLong(tel);
        out.putInt(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try{
            seqId = in.getInt();
            isYyUser = in.get();
            tel = in.getLong();
            resCode = in.getInt();
        }catch (BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 4 + 1 + 8 + 4 = 17 bytes, matching the four writes in marshall.
        return 0x04 + 0x01 + 0x08 + 0x04;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return String.format("PCS_GetYyBindPhoneInfoRes {seqId=%s, isYyUser=%s, tel=%s, resCode=%s}",
                seqId,isYyUser,tel,resCode);
    }
}
