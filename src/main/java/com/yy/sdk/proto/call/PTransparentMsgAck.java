/*
 * Acknowledgement whose body is only the 4-byte message id; marshall, unmarshall and size() all
 * agree on that fixed layout.
 */
package com.yy.sdk.proto.call;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PTransparentMsgAck implements Marshallable {
    /**
     * SIZE matches the 4 that size() returns.
     */
    static final int SIZE = 4;
    public static final int mUri = 10952;
    public int mMsgId;

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mMsgId);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            // A buffer with fewer than 4 bytes left ends up here and is reported as
            // InvalidProtocolData.
            this.mMsgId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData((Throwable) e);
        }
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        return 4;
    }
}
