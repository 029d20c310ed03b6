/*
 * Carries a source uid, a message id and a free-text string, laid out as int, int, then a short
 * length followed by the string's bytes. marshall and unmarshall follow that exact order. size()
 * must equal the bytes marshall writes.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PTransparentMsg implements Marshallable {
    public static final int mUri = 10696;
    public int mMsgId;
    public int mSrcUid;
    public String mTransparentMsg;

    @Override // java.lang.Object
    public String toString() {
        return "mSrcUid:" + this.mSrcUid;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        // 8 covers the two ints, and the string part is whatever IProtoHelper counts for it.
        return IProtoHelper.calcMarshallSize(this.mTransparentMsg) + 8;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mSrcUid);
        byteBuffer.putInt(this.mMsgId);
        // A null or empty string is written as length 0, which unmarshall reads back as an empty
        // string, not null.
        if (this.mTransparentMsg != null && this.mTransparentMsg.length() > 0) {
            // getBytes() and new String(bytes) both use the platform default charset, so the
            // length prefix counts encoded bytes rather than chars.
            byteBuffer.putShort((short) this.mTransparentMsg.getBytes().length);
            byteBuffer.put(this.mTransparentMsg.getBytes());
        } else {
            byteBuffer.putShort((short) 0);
        }
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mSrcUid = byteBuffer.getInt();
            this.mMsgId = byteBuffer.getInt();
            short s = byteBuffer.getShort();
            // The length is a signed short, so a prefix of 0xFFFF reads as -1 and is rejected
            // before any array is allocated.
            if (s < 0) {
                throw new InvalidProtocolData("PTransparentMsg msg length invalid");
            }
            byte[] msgBytes = new byte[s];
            byteBuffer.get(msgBytes);
            this.mTransparentMsg = new String(msgBytes);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData((Throwable) e);
        }
    }
}
