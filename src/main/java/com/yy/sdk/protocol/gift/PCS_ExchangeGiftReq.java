/*
 * Request with an app id, an 8-byte sequence id, a uid, a money count and type id, and a gift
 * count and type id. marshall writes these fields in that order and unmarshall reads them back the
 * same way, which gives the fixed 32-byte body that size() reports.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ExchangeGiftReq implements ProtoMessage {
    public static final int uri = 1413;
    public int mAppId = 0;
    public int mGiftCount = 0;
    public int mGiftTypeId = 0;
    public int mMoneyCount = 0;
    public int mMoneyTypeId = 0;
    public long mSeqId = 0;
    public int mUid = 0;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        int appId = this.mAppId;
        long seqId = this.mSeqId;
        int uid = this.mUid;
        int moneyCount = this.mMoneyCount;
        int moneyTypeId = this.mMoneyTypeId;
        int giftCount = this.mGiftCount;
        int giftTypeId = this.mGiftTypeId;
        // The wire order is appId, seqId, uid, moneyCount, moneyTypeId, giftCount, giftTypeId,
        // with each count placed before its type id.
        byteBuffer.putInt(appId);
        byteBuffer.putLong(seqId);
        byteBuffer.putInt(uid);
        byteBuffer.putInt(moneyCount);
        byteBuffer.putInt(moneyTypeId);
        byteBuffer.putInt(giftCount);
        byteBuffer.putInt(giftTypeId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mAppId = byteBuffer.getInt();
            this.mSeqId = byteBuffer.getLong();
            this.mUid = byteBuffer.getInt();
            this.mMoneyCount = byteBuffer.getInt();
            this.mMoneyTypeId = byteBuffer.getInt();
            this.mGiftCount = byteBuffer.getInt();
            this.mGiftTypeId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int size() {
        // 32 = six 4-byte ints (24) plus the 8-byte seqId.
        return 32;
    }

    public int seq() {
        // Keeps only the low 32 bits of the long sequence id; a value above the int range wraps.
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return 1413;
    }
}
