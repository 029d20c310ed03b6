/*
 * Holds the reply to a status report: a sequence number and two counts, each a 4-byte int. They
 * are read and written in the order mySeq, femaleNum, maleNum, for a fixed 12-byte body.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ReportUserStatusRes implements ProtoMessage{
    public static final int URI = 2182;
    @Override
    public int size() {
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mySeq);
        out.putInt(this.femaleNum);
        out.putInt(this.maleNum);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A buffer shorter than 12 bytes stops partway through. The BufferUnderflowException is
        // rethrown as InvalidProtocolData, and the fields read before it stay overwritten.
        try {
            this.mySeq = in.getInt();
            this.femaleNum = in.getInt();
            this.maleNum = in.getInt();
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

    public int mySeq;
    public int femaleNum; // 女的数量
    public int maleNum; // 男的数量
}
