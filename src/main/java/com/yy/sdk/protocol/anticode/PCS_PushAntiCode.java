/*
 * Carries a byte array and a long ctx under type URI, with no sequence id: seq always returns 0
 * and setSeq discards its argument. The wire order is the byte array first and ctx second. size
 * adds the 8 bytes of the long to the helper's size for the array.
 */
package com.yy.sdk.protocol.anticode;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PushAntiCode implements ProtoMessage {

    public final static int URI = 531997;

    public byte[] anti_code;
    public long ctx;

    @Override public int seq() {
        return 0;
    }

    @Override public void setSeq(int seq) {

    }

    @Override public int size() {
        return 8 + IProtoHelper.calcMarshallSize(anti_code);
    }

    /**
     * Must stay in step with unmarshall: array first, then ctx. Swapping them would make the
     * reader take array bytes as ctx.
     */
    @Override public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, anti_code);
        out.putLong(ctx);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            anti_code = IProtoHelper.unMarshallByteArray(in);
            ctx = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes as a bracketed list of signed numbers, e.g. [1, -2],
        // and prints a null array as null.
        return "PCS_PushAntiCode{" +
                "anti_code='" + Arrays.toString(anti_code) + '\'' +
                ", ctx=" + ctx +
                '}';
    }
}
