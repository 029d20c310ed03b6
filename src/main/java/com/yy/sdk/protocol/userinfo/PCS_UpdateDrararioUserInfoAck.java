/*
 * Holds the answer to a Drarario user-info update: a sequence number and a result code as 4-byte
 * ints, followed by an information string. IProtoHelper encodes and decodes the string, and both
 * codec methods use the same order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateDrararioUserInfoAck implements ProtoMessage {
    /**
     * URI is private, so other code reaches the message identifier only through uri().
     */
    private static final int URI = 0x5d84;

    public int seqId = 0;
    public int resCode = 0;
    public String information = "";


    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int ui) {
        this.seqId = ui;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 8 covers seqId and resCode; the string adds IProtoHelper.calcMarshallSize(information).
        return 8 + IProtoHelper.calcMarshallSize(information);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer outBuf) {
        outBuf.putInt(this.seqId);
        outBuf.putInt(this.resCode);
        IProtoHelper.marshall(outBuf, information);
        return outBuf;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // A buffer that ends before the string is complete yields InvalidProtocolData after
            // the stack trace is printed.
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.information = IProtoHelper.unMarshallShortString(in);

        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_UpdateDrararioUserInfoAck seqId=" + (this.seqId) + ", resCode=" + (this.resCode) +", information="+information;
    }


}
