/*
 * Encodes a status report as three 4-byte ints in the order myUid, mySeq, status, which is why
 * size is the constant 12.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ReportUserStatusReq implements ProtoMessage {
    public static final int URI = 1926;


    @Override
    public int size() {
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The uid comes before the sequence number here. The reply PCS_ReportUserStatusRes puts
        // its sequence first.
        out.putInt(this.myUid);
        out.putInt(this.mySeq);
        out.putInt(this.status);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A buffer holding fewer than 12 bytes surfaces as InvalidProtocolData, with any ints
        // already read kept.
        try {
            this.myUid = in.getInt();
            this.mySeq = in.getInt();
            this.status = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        return this.mySeq;
    }

    @Override
    public void setSeq(int ui) {
        this.mySeq = ui;
    }

    @Override
    public int uri() {
        return URI;
    }
    public int myUid;
    public int mySeq;
    public int status;
}
