/*
 * Decode-only packet that reads one length-prefixed byte array into data; size and marshall throw.
 */
package sg.bigo.sdk.network.handshake;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class RawPacket implements Marshallable {
    public byte[] data = null;

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // A truncated buffer raises BufferUnderflowException, which is rethrown as
            // InvalidProtocolData so callers handle it like other protocol errors.
            this.data = ProtoCodec.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
