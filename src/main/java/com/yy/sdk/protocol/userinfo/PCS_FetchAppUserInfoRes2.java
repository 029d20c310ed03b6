/*
 * Encodes a 14-byte reply of appId, seqId, a short resCode and uVersion, written and read in that
 * order. Named short constants 0 to 5 are provided for result codes.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_FetchAppUserInfoRes2 implements ProtoMessage {
    /**
     * These short values have the same type as resCode, so comparing them needs no cast.
     */
    public static final short FWD_RES_QUERY_TIMEOUT = (short) 3;
    public static final short FWD_RES_USER_ACCESSIBLE = (short) 4;
    public static final short FWD_RES_USER_NO_REGISTER = (short) 2;
    public static final short FWD_RES_USER_OFFLINE = (short) 1;
    public static final short FWD_RES_USER_REGISTERED = (short) 0;
    public static final short FWD_RES_USER_SLEEP = (short) 5;
    public static final int URI = 513828;
    public int appId;
    public short resCode;
    public int seqId;
    public int uVersion;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 14 = appId (4) + seqId (4) + resCode (2) + uVersion (4).
        return 14;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        // resCode takes only 2 bytes, so uVersion starts at byte 10 of the message (4 + 4 + 2).
        out.putShort(this.resCode);
        out.putInt(this.uVersion);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            // getShort reads back the two bytes that putShort wrote, keeping the sign.
            this.resCode = in.getShort();
            this.uVersion = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
