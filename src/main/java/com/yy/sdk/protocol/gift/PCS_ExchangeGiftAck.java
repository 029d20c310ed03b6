/*
 * Reply with an app id, an 8-byte sequence id, a uid, a result code and a text message, laid out
 * in that order. Unlike the int-sequence messages in this package, the sequence id is a long on
 * the wire, while seq() and setSeq() expose it as an int.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ExchangeGiftAck implements ProtoMessage {
    public static final int uri = 1669;
    public int mAppId = 0;
    public String mInformation = "";
    public int mResCode = 0;
    public long mSeqId = 0;
    public int mUid = 0;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        int appId = this.mAppId;
        int resCode = this.mResCode;
        long seqId = this.mSeqId;
        int uid = this.mUid;
        byteBuffer.putInt(appId);
        byteBuffer.putLong(seqId);
        byteBuffer.putInt(uid);
        byteBuffer.putInt(resCode);
        IProtoHelper.marshall(byteBuffer, this.mInformation);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mAppId = byteBuffer.getInt();
            this.mSeqId = byteBuffer.getLong();
            this.mUid = byteBuffer.getInt();
            this.mResCode = byteBuffer.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(byteBuffer);
        } catch (BufferUnderflowException e) {
            // The stack trace is printed before the underflow is rethrown as InvalidProtocolData.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int size() {
        // 20 = appId 4 + seqId 8 + uid 4 + resCode 4; IProtoHelper adds the size of the string.
        return IProtoHelper.calcMarshallSize(this.mInformation) + 20;
    }

    public int seq() {
        // The cast keeps only the low 32 bits, so a mSeqId of 4294967297 yields 1.
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        // The int widens to long with sign extension, so a negative seq stays negative in mSeqId.
        this.mSeqId = seq;
    }

    public int uri() {
        // Returns the same value as the uri constant, so the two must be edited together.
        return 1669;
    }
}
