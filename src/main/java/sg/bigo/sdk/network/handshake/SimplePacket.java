/*
 * Encode-only packet that writes the second constructor argument and then the first, each as a
 * ProtoCodec length-prefixed array; size sums both, and unmarshall throws.
 */
package sg.bigo.sdk.network.handshake;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class SimplePacket implements Marshallable {
    public static final int TYPE_CODE = 4356;
    private byte[] first;
    private byte[] second;

    public SimplePacket(byte[] header, byte[] body) {
        this.first = header;
        this.second = body;
    }

    @Override
    public final int size() {
        return ((0 + ProtoCodec.calcMarshallSize(this.first)) + ProtoCodec.calcMarshallSize(this.second));
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        // second is written before first, and a decoder must read them in that order.
        ProtoCodec.marshall(out, this.second);
        ProtoCodec.marshall(out, this.first);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) {
        // Encode-only, so decoding is refused.
        throw new UnsupportedOperationException();
    }
}
