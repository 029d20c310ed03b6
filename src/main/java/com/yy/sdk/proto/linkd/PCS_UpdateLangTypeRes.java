/*
 * Reply to the language update that carries only a result code. It is receive-only: size() and
 * marshall() throw, and unmarshall is the only method that reads data. Its sequence number is
 * always 0, and setSeq ignores its argument.
 */
package com.yy.sdk.proto.linkd;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateLangTypeRes implements ProtoMessage {

    public static final int mUri = 513559;

    public int res;

    public PCS_UpdateLangTypeRes() {
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }


    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        // A buffer with fewer than 4 bytes left raises BufferUnderflowException, which becomes
        // InvalidProtocolData so callers handle a single checked protocol error.
        try {
            res = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return mUri;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Printed unsigned, so a res of -1 reads as 4294967295.
        sb.append("res(").append((long) res & 0xFFFFFFFFL).append(") ");

        return sb.toString();
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {

    }
}
