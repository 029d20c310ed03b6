/*
 * Request for promotion text laid out as mAppId (int), mSeqId (long) and mUid (int), so size is 4
 * + 8 + 4 = 16 bytes.
 */
package com.yy.sdk.protocol.promo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetADTextReq implements ProtoMessage {
    public static final int uri = 12932;
    public int mAppId;
    public long mSeqId;
    public int mUid;

    public PCS_GetADTextReq() {
        this.mAppId = 0;
        this.mSeqId = 0;
        this.mUid = 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mAppId = in.getInt();
        this.mSeqId = in.getLong();
        this.mUid = in.getInt();
    }

    @Override
    public String toString() {
        return "mAppId :" + this.mAppId + "; mSeqId :" + this.mSeqId + "; mUid :" + this.mUid + "; " + super.toString();
    }

    @Override
    public int uri() {
        return 12932;
    }

    @Override
    public int seq() {
        // The 64-bit field is narrowed to its low 32 bits, so a stored 4294967297 returns 1.
        return (int) this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        // The int is widened with sign extension, so setSeq(-1) stores -1L and seq() gives -1
        // back.
        this.mSeqId = seq;
    }

    @Override
    public int size() {
        return 16;
    }
}
