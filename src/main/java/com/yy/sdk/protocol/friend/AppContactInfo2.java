/*
 * Fixed five-byte record that pairs a uid with a one-byte relation; marshall and unmarshall write
 * and read the two fields in the same order.
 */
package com.yy.sdk.protocol.friend;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class AppContactInfo2 implements Marshallable {
    public byte relation;
    public int uid;

    /**
     * The size is constant because both fields have fixed width: 4 bytes for the int uid plus 1
     * for the relation byte.
     */
    public int size() {
        return 5;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.put(this.relation);
        return out;
    }

    /**
     * Reading past the end of the buffer surfaces as InvalidProtocolData, so callers only handle
     * the protocol exception.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.relation = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
