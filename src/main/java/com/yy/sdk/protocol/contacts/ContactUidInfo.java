/*
 * Decodes one contact entry from a received buffer: an 8-byte phone number and then a 4-byte uid,
 * read in the buffer's current byte order. Encoding is not supported and throws.
 */
package com.yy.sdk.protocol.contacts;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class ContactUidInfo implements Marshallable {
    public long phoneNo;
    public int uid;

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.phoneNo = buffer.getLong();
            this.uid = buffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // Fixed width: 8 bytes for the long phone number plus 4 for the int uid.
        return 12;
    }
}
