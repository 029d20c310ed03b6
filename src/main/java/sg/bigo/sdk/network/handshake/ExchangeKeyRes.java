/*
 * Holds the key bytes that a server sends back in a key-exchange reply; this class can only be
 * read from a buffer, because size and marshall both throw UnsupportedOperationException.
 */
package sg.bigo.sdk.network.handshake;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class ExchangeKeyRes implements Marshallable {
    public byte[] keyBytes = null;

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            // If the buffer runs out partway, the BufferUnderflowException is rethrown as
            // InvalidProtocolData, so callers only have to handle one failure type.
            keyBytes = ProtoCodec.unMarshallByteArray(buf);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
