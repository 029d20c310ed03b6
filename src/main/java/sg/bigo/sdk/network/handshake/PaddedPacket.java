/*
 * Encode-only packet that writes the second constructor argument, then the first, then 0 to 3
 * random padding bytes. ProtoCodec writes each of the three as a length-prefixed array, and
 * unmarshall throws.
 */
package sg.bigo.sdk.network.handshake;

import java.nio.ByteBuffer;
import java.util.Random;

import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PaddedPacket implements Marshallable {
    public static final int TYPE_CODE = 5636;
    private byte[] header;
    private byte[] body;
    public byte[] padding;

    public PaddedPacket(byte[] head, byte[] data) {
        this.header = head;
        this.body = data;
        regeneratePadding();
    }

    private void regeneratePadding() {
        Random rand = new Random();
        // nextInt(4) gives 0 to 3 padding bytes, and new random contents are made for each packet.
        int paddingSize = rand.nextInt(4);
        this.padding = new byte[paddingSize];
        rand.nextBytes(this.padding);
    }

    @Override
    public final int size() {
        // Sums the same three arrays that marshall writes, so a buffer sized from it fits; order
        // does not affect the sum.
        return (((ProtoCodec.calcMarshallSize(this.header) + 0) + ProtoCodec.calcMarshallSize(this.body)) + ProtoCodec.calcMarshallSize(this.padding));
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        // body is written before header, and a decoder must read them in that order.
        ProtoCodec.marshall(out, this.body);
        ProtoCodec.marshall(out, this.header);
        ProtoCodec.marshall(out, this.padding);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) {
        // Encode-only, so decoding is refused.
        throw new UnsupportedOperationException();
    }
}
