/*
 * Ping payload that holds one uid, encoded as a single 4-byte int in both directions, so size() is
 * 4 and marshall and unmarshall mirror each other.
 */
package com.yy.sdk.proto.linkd;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PSC_PingCheckConn implements Marshallable {

    public static final int mUri = 128279;

    public int m_uid = 0;

    public PSC_PingCheckConn() {
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {

        out.putInt(m_uid);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        // An under-length buffer is logged and then rethrown as InvalidProtocolData.
        try {

            m_uid = in.getInt();

        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
