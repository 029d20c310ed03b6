/*
 * Decodes the reply to a follow change: app id, sequence id, result code and a further int ts,
 * then a short string of information. size adds up those fields and toString prints them. rescode
 * has named constants for success (200) and for the errors 406, 414 and 415.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetSpecFollowAck implements ProtoMessage {

    public static final int URI = 0xf21d;
    
    public static final int RES_CODE_SUCCESS = 200;
    public static final int RES_CODE_ERROR_TOO_MANY = 406;
    
    public static final int RES_CODE_ERROR_NO_QUALIFICATION = 414;
    public static final int RES_CODE_ERROR_SERVER = 415;

    public int appid;
    public int seqid;
    public int rescode;
    public int ts;
    /**
     * Starts as an empty string so size and toString have a value before unmarshall replaces it.
     */
    public String information = "";

    @Override
    public int seq() {
        return seqid;
    }

    @Override
    public void setSeq(int seq) {
        this.seqid = seq;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        appid = inBuf.getInt();
        seqid = inBuf.getInt();
        rescode = inBuf.getInt();
        ts = inBuf.getInt();
        // The string follows all four ints and is read with the short-string reader.
        information = IProtoHelper.unMarshallShortString(inBuf);
    }

    @Override
    public int uri() {
        return PCS_SetSpecFollowAck.URI;
    }

    @Override
    public int size() {
        // The four ints give 16 bytes, and the string's encoded length is added.
        return 4 + 4 + 4 + 4 + IProtoHelper.calcMarshallSize(information);
    }

    @Override
    public String toString() {
        return "appid=" + appid + ", seqid=" + seqid + ", rescode=" + rescode + ", ts=" + ts + ", information=" + information;
    }
}
